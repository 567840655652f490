/*
 * Shows the PraktijkVisieData vision and approach text plus one video block, loaded through
 * VisionPresenter and rendered by the inherited LCE flow. When data arrives, showData passes it to
 * setInfo, which fills the text views and then picks one of three video cases: a raw resource
 * bundled with the build played in an ExoPlayer, a YouTube thumbnail that opens the URL in another
 * app, or hiding the video card. The single player field is released before each replacement and
 * in onDestroy.
 */
package weldetro.netpoint.weldetro.ui.vision;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.gms.common.util.Strings;

import weldetro.netpoint.weldetro.BuildConfig;
import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.VideoPlayerActivity;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkVisieData;
import weldetro.netpoint.weldetro.databinding.FragmentVisionBinding;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.utility.ImageLoader;
import weldetro.netpoint.weldetro.utility.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class VisionFragment extends StrLcePersonalFragment<PraktijkVisieData, VisionView, VisionPresenter, FragmentVisionBinding> implements VisionView {

    @Inject
    VisionPresenter visionPresenter;
    @Inject
    ImageLoader imageLoader;

    /**
     * Holds at most one player at a time; it stays null until a bundled video is shown.
     */
    private ExoPlayer player = null;

    public static VisionFragment newInstance() {
        return new VisionFragment();
    }

    @Override
    public VisionPresenter getPresenter() {
        // Returns the injected instance, so it is null until injectDependencies has run.
        return visionPresenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.vision_title));
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadData(pullToRefresh);
    }

    @Override
    protected void injectDependencies() {
        DaggerVisionComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected boolean needAuthentication() {
        return false;
    }

    @Override
    protected FragmentVisionBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentVisionBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void showData(PraktijkVisieData data) {
        super.showData(data);

        setInfo(data);
    }

    /**
     * Swaps the thumbnail image for the player view, so the two are not shown together.
     */
    private void showVideoPlayer() {
        binding.imageVideoview.setVisibility(View.GONE);
        binding.videoview.setVisibility(View.VISIBLE);
    }

    private void setInfo(PraktijkVisieData praktijkVisieData) {
        if (praktijkVisieData != null) {
            binding.txtVision.setText(Utility.TrimNewlines(praktijkVisieData.getVision()));
            binding.txtApproach.setText(Utility.TrimNewlines(praktijkVisieData.getApproach()));

            // A non-null EMBEDDED_VIDEO_NAME takes priority over any video URL in the data.
            if (BuildConfig.EMBEDDED_VIDEO_NAME != null) {
                String videoStringURI = String.format("android.resource://%s/raw/%s", BuildConfig.APPLICATION_ID, BuildConfig.EMBEDDED_VIDEO_NAME);

                // The first tap reveals the controls and opens VideoPlayerActivity; a tap while
                // the controls are visible does nothing here.
                binding.videoview.setOnClickListener(view -> {
                    if (!binding.videoview.isControllerVisible()) {
                        binding.videoview.showController();
                        startActivity(VideoPlayerActivity.CreateIntent(getContext(), videoStringURI));
                    }
                });

                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(Uri.parse(videoStringURI))
                        .build();

                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                        new DefaultDataSource.Factory(getContext()))
                        .createMediaSource(mediaItem);

                // setInfo can run again on refresh, so the previous player is released before a
                // new one replaces it, freeing its resources.
                if (player != null) player.release();
                player = new ExoPlayer.Builder(getContext()).build();
                binding.videoview.setPlayer(player);
                player.setMediaSource(mediaSource);
                // prepare() loads the media, but playback only starts if playWhenReady is set,
                // which is not done here.
                player.prepare();

                showVideoPlayer();
            } else if (praktijkVisieData.getVideoUrl() != null) {
                // Captures the YouTube video id from the supported URL forms
                String pattern = "(?:(?:.be/|embed/|v/|\\?v=|&v=|/videos/)|(?:[\\w+]+#\\w/\\w(?:/[\\w]+)?/\\w/))([\\w-_]+)";
                // CASE_INSENSITIVE lets prefixes such as EMBED/ or ?V= match as well.
                Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

                // Turns an empty URL into null, so the check below skips both null and empty
                // strings.
                String url = Strings.emptyToNull(praktijkVisieData.getVideoUrl());

                if (url != null) {
                    Matcher matcher = compiledPattern.matcher(url);

                    if (matcher.find()) {
                        String thumbnailUrl = "https://img.youtube.com/vi/" + matcher.group(1) + "/hqdefault.jpg";
                        thumbnailUrl = thumbnailUrl.replace("?v=", "");

                        imageLoader.loadImage(thumbnailUrl, binding.imageVideoview);
                        binding.imageVideoview.setOnClickListener(view -> {
                            // Tapping the thumbnail opens the original URL with ACTION_VIEW,
                            // leaving it to whichever installed app handles that link.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(praktijkVisieData.getVideoUrl()));
                            startActivity(i);
                        });

                        binding.videoview.setVisibility(View.GONE);
                        binding.imageVideoview.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // There is neither a bundled video nor a URL, so the whole card is hidden.
                binding.videoCard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the last player so it does not keep its resources after the fragment is
        // destroyed.
        if (player != null) player.release();
        super.onDestroy();
    }
}
