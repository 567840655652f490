package weldetro.netpoint.weldetro.activities.accountSetup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import weldetro.netpoint.weldetro.R;

/**
 * Hosts SetupAccountFragment: logs in a new patient, or edits the active one when the intent
 * extra "isForEditing" is true.
 */
public class SetupAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After recreation, the FragmentManager restores the fragment that was already added.
        if (savedInstanceState != null) {
            return;
        }
        boolean isForEditing = getIntent().getBooleanExtra("isForEditing", false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, SetupAccountFragment.newInstance(isForEditing))
                .commit();
    }
}
