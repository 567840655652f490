/*
 * Hosts the PIN screen of LoginCheckFragment as the only content, in setup or turn-off mode chosen
 * by the intent's PIN_CONFIGURATION_KEY. The activity adds one PincodeFragment, which reads that
 * mode on each query and closes the activity when asked to unhide content.
 */
package weldetro.netpoint.weldetro.ui.pincode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.databinding.ViewNeedAuthBinding;
import weldetro.netpoint.weldetro.ui.base.LoginCheckFragment;

/**
 * Sets up a new PIN (PIN_CONFIGURATION_KEY 1) or turns the PIN off (2) with the PIN screen of
 * LoginCheckFragment.
 */
public class PincodeActivity extends AppCompatActivity {
    public static final String PIN_CONFIGURATION_KEY = "pin_configuration";
    public static final int SETUP_PIN = 1;
    public static final int TURN_OFF_PIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        // The toolbar from activity_default becomes the action bar so setTitle shows on it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_authentication);

        // After recreation the fragment manager restores the existing PincodeFragment, so adding
        // another would stack two.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, new PincodeFragment()).commit();
    }

    /** Only the PIN view: its flow follows the activity's PIN_CONFIGURATION_KEY. */
    public static class PincodeFragment extends LoginCheckFragment<ViewNeedAuthBinding> {

        private int getConfiguration() {
            // A missing extra defaults to setup; any other value, e.g. 3, makes both isForSetup
            // and isForTurnOff false.
            return requireActivity().getIntent().getIntExtra(PIN_CONFIGURATION_KEY, SETUP_PIN);
        }

        @Override
        protected boolean isForSetup() {
            return getConfiguration() == SETUP_PIN;
        }

        @Override
        protected boolean isForTurnOff() {
            return getConfiguration() == TURN_OFF_PIN;
        }

        @Override
        protected void injectDependencies() {
            // No module of its own: the application component injects it directly.
            getApplicationComponent().inject(this);
        }

        @Override
        protected ViewNeedAuthBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
            return ViewNeedAuthBinding.inflate(inflater, container, attachToParent);
        }

        @Override
        public void hideContent() {
        }

        @Override
        public void unhideContent() {
            // There is no content behind the PIN view, e.g. when no PIN is stored to turn off.
            requireActivity().finish();
        }
    }
}
