/*
 * Hosts FullscreenViewFragment in a layout without a toolbar and switches the window to
 * fullscreen. The photo list and the index of the photo to open arrive as intent extras under
 * PHOTOS_KEY and CURRENT_PHOTO.
 */
package weldetro.netpoint.weldetro.ui.photos.detailed;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalActivity;

public class FullscreenViewActivity extends PersonalActivity {

    public static final String PHOTOS_KEY = "photos";
    public static final String CURRENT_PHOTO = "current_photo";

    @Override
    protected int getContentView() {
        return R.layout.activity_default_no_toolbar;
    }

    @Override
    protected Fragment getFragment() {
        // When CURRENT_PHOTO is absent the fragment receives -1, and a missing PHOTOS_KEY extra
        // gives null.
        return FullscreenViewFragment.newInstance(getIntent().getParcelableArrayListExtra(PHOTOS_KEY), getIntent().getIntExtra(CURRENT_PHOTO, -1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the same flag as value and mask sets FLAG_FULLSCREEN without touching other
        // window flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
