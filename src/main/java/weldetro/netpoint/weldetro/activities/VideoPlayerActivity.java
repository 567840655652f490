/*
 * Plays the video whose URI comes in the launching intent. CreateIntent stores the URI under the
 * key that onCreate reads back. onCreate builds a player, binds it to the layout's view and starts
 * loading, and onDestroy frees the player.
 */
package weldetro.netpoint.weldetro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import weldetro.netpoint.weldetro.R;

/**
 * Plays one video full screen. The player is released when the activity ends.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * CreateIntent writes this key and onCreate reads it; if the two keys differed, the URI extra
     * would come back null.
     */
    private static final String VIDEO_URI_KEY = "video_uri";

    private ExoPlayer player;

    public static Intent CreateIntent(Context context, String videoUri) {
        return new Intent(context, VideoPlayerActivity.class).putExtra(VIDEO_URI_KEY, videoUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        player = new ExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.videoview);
        playerView.setPlayer(player);

        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra(VIDEO_URI_KEY)));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Each onCreate, including one after a configuration change, builds a new player, so each
        // destroyed instance must release its own.
        player.release();
        super.onDestroy();
    }
}
