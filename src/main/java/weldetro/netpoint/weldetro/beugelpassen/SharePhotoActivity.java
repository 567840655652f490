/*
 * Shows the picture whose path arrives in the PHOTO_PATH extra. The share menu item sends that
 * picture to another app through a chooser. The file resolved in onCreate is kept in photo, so the
 * share handler can turn it into a content URI.
 */
package weldetro.netpoint.weldetro.beugelpassen;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.databinding.BeugelSharePhotoBinding;

import java.io.File;

/**
 * Shows the saved braces picture and shares it through the share menu item.
 */
public class SharePhotoActivity extends AppCompatActivity {

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeugelSharePhotoBinding binding = BeugelSharePhotoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        setTitle(R.string.result_beugelpassen);

        // Requires the extra to be present: new File throws NullPointerException for a null path.
        photo = new File(getIntent().getStringExtra(DrawingViewActivity.PHOTO_PATH));
        // Decodes the whole file at full size. decodeFile returns null for a file it cannot
        // decode, which leaves the image view empty.
        binding.imageview.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.beugelpassen_photoshare_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Uses the same provider authority as the camera step, and grants the receiving app
            // read access to the URI.
            Uri uri = FileProvider.getUriForFile(this, BeugelPassenPhotoFragment.PROVIDER_AUTHORITY, photo);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick the target app on every share.
            startActivity(Intent.createChooser(share, getString(R.string.btn_share_other)));
            return true;
        }
        // Any other menu item falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
