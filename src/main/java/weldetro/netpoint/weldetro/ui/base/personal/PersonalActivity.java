package weldetro.netpoint.weldetro.ui.base.personal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import weldetro.netpoint.weldetro.R;

/**
 * Hosts the fragment from {@link #getFragment()} in R.id.container of {@link #getContentView()}.
 */
public abstract class PersonalActivity extends AppCompatActivity {

    protected abstract int getContentView();

    protected abstract Fragment getFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, getFragment()).commit();
        }
    }
}
