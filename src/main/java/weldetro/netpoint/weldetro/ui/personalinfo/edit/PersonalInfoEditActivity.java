package weldetro.netpoint.weldetro.ui.personalinfo.edit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalActivity;

/**
 * Hosts PersonalInfoEditFragment, which reads the data from this activity's intent.
 */
public class PersonalInfoEditActivity extends PersonalActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment sets the title on this toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override
    protected Fragment getFragment() {
        return new PersonalInfoEditFragment();
    }
}
