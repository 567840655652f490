package weldetro.netpoint.weldetro.ui;

import android.text.Editable;
import android.text.TextWatcher;

import weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountFragment;
import weldetro.netpoint.weldetro.misc.PatientInfo;
import weldetro.netpoint.weldetro.misc.TestPatients;

/**
 * Watches the name field: typing the name of a test patient fills in its login data.
 */
public class SetupAccountTextHandler implements TextWatcher {
    private final SetupAccountFragment fragment;
    // SetInputs sets the name again, which calls this watcher again.
    private boolean busy = false;

    public SetupAccountTextHandler(SetupAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        PatientInfo info = TestPatients.TestPatientMap.get(name);
        if (info == null || busy) {
            return;
        }
        busy = true;
        fragment.SetInputs(info.DateOfBirth, info.ZipCode, info.OnlineCode, name);
        busy = false;
    }
}
