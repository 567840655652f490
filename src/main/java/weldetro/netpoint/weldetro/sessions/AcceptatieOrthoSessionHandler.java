/*
 * Hands out the test patient token instead of the practice's own token while a login is in
 * progress and the supplied postcode, birth date and online code all match a TestPatients entry,
 * ignoring case. A match needs onLoggingIn to have set the flag and SetUserCredentials to have
 * supplied the values before the practice is read. realToken remembers the last non-default stored
 * token, so setActivePraktijk can swap the test token back before storing. onLoginFinished or
 * onLoggingOut ends the matching window.
 */
package weldetro.netpoint.weldetro.sessions;

import android.content.SharedPreferences;

import weldetro.netpoint.weldetro.api.Data.ActivePraktijk;
import weldetro.netpoint.weldetro.misc.PatientInfo;
import weldetro.netpoint.weldetro.misc.TestPatients;

import java.util.Map;
import java.util.Objects;

public class AcceptatieOrthoSessionHandler extends OrthoSessionHandlerImpl {

    private final PatientSessionHandler patientSessionHandler;
    /**
     * Only while this is true can a credential match hand out the test token.
     */
    boolean loggingIn = false;
    /**
     * Stays empty until getActivePraktijk reads a stored token other than the default one. While
     * it is empty, setActivePraktijk stores a test token unchanged.
     */
    private String realToken = "";

    private String lastName = "";
    private String postcode = "";
    private String geboorteDatum = "";
    private String onlineCode = "";

    public AcceptatieOrthoSessionHandler(SharedPreferences sharedPreferences, PatientSessionHandler patientSessionHandler) {
        super(sharedPreferences);

        this.patientSessionHandler = patientSessionHandler;
    }

    @Override
    public void setActivePraktijk(ActivePraktijk activePraktijk) {
        // A test token returned by getActivePraktijk never reaches storage: the real token is
        // persisted instead. Any other token (a newly chosen practice) is stored as given.
        if (Objects.equals(activePraktijk.getAccessToken(), "YOUR_TEST_PATIENT_TOKEN")) {
            if (!realToken.isEmpty()) {
                activePraktijk.setAccessToken(realToken);
            }
        }
        super.setActivePraktijk(activePraktijk);
    }

    @Override
    public ActivePraktijk getActivePraktijk() {
        ActivePraktijk activePraktijk = super.getActivePraktijk();
        if (activePraktijk == null) {
            return null;
        }

        // not using test patients?
        if (!Objects.equals(activePraktijk.getAccessToken(), "YOUR_DEFAULT_PRACTICE_TOKEN")) {
            // Reading the practice also refreshes realToken, so it tracks the practice-specific
            // token that was stored last.
            realToken = activePraktijk.getAccessToken();
        }

        for (Map.Entry<String, PatientInfo> entry : TestPatients.TestPatientMap.entrySet()) {
            // Example: after onLoginFinished, loggingIn is false, so even matching credentials
            // fall through to the real token.
            if (entry.getValue().ZipCode.equalsIgnoreCase(postcode)
                    && entry.getValue().DateOfBirth.equalsIgnoreCase(geboorteDatum)
                    && entry.getValue().OnlineCode.equalsIgnoreCase(onlineCode)
                    && loggingIn) {
                activePraktijk.setAccessToken("YOUR_TEST_PATIENT_TOKEN");
                return activePraktijk;
            }
        }

        // Fall back to the real practice token
        activePraktijk.setAccessToken(realToken);
        return activePraktijk;
    }

    @Override
    public void onLoggingIn(String userName) {
        clearCache();
        lastName = userName;
        loggingIn = true;
    }

    @Override
    public void SetUserCredentials(String lastName, String birthDate, String postcode, String onlineCode) {
        this.lastName = lastName;

        geboorteDatum = birthDate;
        this.postcode = postcode;

        this.onlineCode = onlineCode;
    }

    @Override
    public void onLoginFinished(String userName) {
        // Only lastName and the flag are reset. The postcode, birth date and online code stay
        // until the next SetUserCredentials call.
        lastName = "";
        loggingIn = false;
    }

    @Override
    public void onLoggingOut() {
        clearCache();
        // Holds no patient data so clear it as well
        onLoginFinished("");
    }
}
