/*
 * Hosts IntroductionFragment in the default container layout under a toolbar. onCreate fills the
 * injected fields from the application component before it uses them. It then makes the
 * notification permission request on Android 13 and later. The fragment is added only on a fresh
 * start. Leaving with back gives the caller RESULT_CANCELED; the fragment sets RESULT_OK itself
 * before finishing the activity.
 */
package weldetro.netpoint.weldetro.ui.introduction;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import weldetro.netpoint.weldetro.WeldeTroApplication;
import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.sessions.MiscSettingsHandler;

import javax.inject.Inject;

/**
 * Hosts the introduction screen and asks for the notification permission.
 */
public class IntroductionActivity extends AppCompatActivity {
    /**
     * A new fragment is made on every onCreate, but it is added to the container only when there
     * is no saved state.
     */
    IntroductionFragment _fragment;

    @Inject
    MiscSettingsHandler miscSettingsHandler;

    /**
     * Tags the notification request so its answer can be told apart in onRequestPermissionsResult.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        WeldeTroApplication app = (WeldeTroApplication) getApplication();
        // Injection must come before the settings handler is used two lines below.
        app.getApplicationComponent().inject(this);

        setTitle(R.string.app_name);

        _fragment = new IntroductionFragment();

        miscSettingsHandler.hasShownReLoginMessage();
        askNotificationPermission();

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // would put two in the container.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, _fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Marks the introduction as not completed for whoever started this activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The request is made only when the permission is not yet granted; the answer comes
            // back through onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Request the missing notifications permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE);
            }
         }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Answers for other request codes are only passed to the superclass.
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }
}
