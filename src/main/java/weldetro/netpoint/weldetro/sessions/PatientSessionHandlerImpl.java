/*
 * Keeps every logged-in patient as a Gson JSON array in SharedPreferences and marks one as active
 * by storing its online code. Each read of the list reparses it, drops patients that fail Validate
 * and rewrites the store without them. A store that fails to parse is wiped and a toast is shown.
 * Patients are matched and removed by online code. Logging out the active patient activates the
 * first remaining one. When none remains, it clears the active marker, the caches, the
 * notification opt-in and the pincode.
 */
package weldetro.netpoint.weldetro.sessions;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PatientSessionHandlerImpl implements PatientSessionHandler {
    private static final String ACTIVE_PATIENTS_KEY = "active_patients";

    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    /**
     * Held only in memory, so it is false again in every new instance.
     */
    private boolean hasPincodeUnlocked = false;

    public PatientSessionHandlerImpl(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    public void clearCache() {
        sharedPreferences.edit()
                .remove("appointment_cache")
                .remove("behandelvoortgang_cache")
                .remove("personal_info_cache")
                .remove("debtor_info_cache")
                .remove("photos_cache")
                .remove("files_cache")
                .apply();
    }

    public Patient getActivePatient() {
        for (Patient curPatient : getAvailablePatients()) {
            // If two stored patients share an online code, the first one in the list is returned.
            if (Objects.equals(curPatient.getOnlineCode(), getActivePatientOnlineCode())) {
                return curPatient;
            }
        }
        return null;
    }

    /**
     * Returning early when no online code is stored avoids parsing the patient list.
     */
    public boolean hasActivePatient() {
        // No active patient no matter what if there is no online code set.
        if (Objects.equals(getActivePatientOnlineCode(), ""))
            return false;

        return getActivePatient() != null;
    }

    public long getActiveUserCode() {
        // Yields -1 when there is no active patient. Otherwise the id passes through a string, so
        // it must print as a plain number for parseLong. The list is parsed twice here.
        return Long.parseLong(hasActivePatient() ? String.valueOf(getActivePatient().getPatientId()) : "-1");
    }

    public void setUserReceivesNotifications(boolean receivesNotifications) {
        sharedPreferences.edit()
                .putBoolean("user_receives_notifications", receivesNotifications)
                .apply();
    }

    public boolean userReceivesNotifications() {
        return sharedPreferences.getBoolean("user_receives_notifications", false);
    }

    public boolean isPincodeUnlocked() {
        return hasPincodeUnlocked;
    }

    public void setPincodeUnlocked(boolean unlocked) {
        hasPincodeUnlocked = unlocked;
    }

    public boolean hasPincode() {
        // Only a stored value of exactly four characters counts, so "123" or an empty value gives
        // false.
        return sharedPreferences.getString("preference_auth_key", "").length() == 4;
    }

    public String getPincode() {
        return sharedPreferences.getString("preference_auth_key", "");
    }

    public void setPincode(String pincode) {
        sharedPreferences.edit()
                .putString("preference_auth_key", pincode)
                .apply();
    }

    public void clearPincode() {
        sharedPreferences.edit()
                .remove("preference_auth_key")
                .apply();
    }

    public String getActivePatientOnlineCode() {
        return sharedPreferences.getString("active_user_name", "");
    }

    public void setActivePatient(Patient patient) {
        setActivePatientOnlineCode(patient.getOnlineCode());
    }

    public void setActivePatientOnlineCode(String onlineCode) {
        // Caches are cleared even when the same online code is set again.
        sharedPreferences.edit()
                .putString("active_user_name", onlineCode)
                .apply();

        // Clear cache when switching patients.
        clearCache();
    }

    public void addPatient(Patient patient) {
        List<Patient> savedPatients = getAvailablePatients();
        // There is no duplicate check, so adding a patient whose online code is already stored
        // keeps both entries.
        savedPatients.add(patient);
        saveActivePatients(savedPatients);
    }

    public void updatePatient(Patient newPatient) {
        // Removal is by online code and the patient is then appended. An updated patient therefore
        // moves to the end of the list, which changes who activateNextPatient picks.
        removePatient(newPatient);
        addPatient(newPatient);
    }

    public List<Patient> getAvailablePatients() {
        Patient[] activePatients = null;
        try {
            // An empty store parses to null and yields an empty list.
            activePatients = gson.fromJson(sharedPreferences.getString(ACTIVE_PATIENTS_KEY, ""), Patient[].class);
        } catch (Exception e) {
            // Store has somehow corrupted so delete it.
            if (context != null)
                Toast.makeText(context, R.string.patients_store_corrupted, Toast.LENGTH_LONG).show();

            // Wiping also clears the active marker, the caches, the notification opt-in and the
            // pincode.
            removeAllPatients();
        }

        if (activePatients == null) {
            return new ArrayList<>();
        }

        // removeInvalidPatients returns a new ArrayList, which is why addPatient can append to the
        // result.
        return removeInvalidPatients(Arrays.asList(activePatients));
    }

    public String GetPatientNameFromToken(String token) {
        for (Patient curPatient : getAvailablePatients()) {
            // Returns an empty string when no stored patient has this bearer token.
            if (Objects.equals(curPatient.getBearerToken(), token)) {
                return curPatient.getUserName();
            }
        }
        return "";
    }

    private void removePatient(Patient patientToBeRemoved) {
        List<Patient> savedPatients = getAvailablePatients();
        if (savedPatients.isEmpty() || patientToBeRemoved == null)
            return;

        // Remove the stored patient with the same online code.
        int toBeRemovedIndex = -1;
        for (Patient currentPatient : savedPatients) {
            if (Objects.equals(currentPatient.getOnlineCode(), patientToBeRemoved.getOnlineCode()))
                toBeRemovedIndex = savedPatients.indexOf(currentPatient);
        }

        // Patient is not stored, nothing to remove.
        if (toBeRemovedIndex < 0)
            return;

        // Removes by position, so only one entry goes per call even if several entries share the
        // online code.
        savedPatients.remove(toBeRemovedIndex);

        saveActivePatients(savedPatients);
    }

    public void removeAllPatients() {
        sharedPreferences.edit()
                .remove(ACTIVE_PATIENTS_KEY)
                .apply();

        clearActivePatientPreference();
    }

    public void logPatientOut() {
        logPatientOut(getActivePatient());
    }

    /**
     * Remove the given patient. If it's the active patient the active patient gets cleared.
     * @param patient Patient to be removed
     */
    public void logPatientOut(Patient patient) {
        Patient activePatient = getActivePatient();

        // If a patient is active and it's not the patient to be removed then remove the patient.
        if (activePatient != null && !activePatient.equals(patient)) {
            removePatient(patient);
        } else {
            // Reached when the given patient is the active one (by Patient.equals) or when no
            // patient is active. The given patient is removed and the first remaining one is
            // activated.
            clearActivePatient(patient);
        }
    }

    private void clearActivePatient(Patient patient) {
        removePatient(patient);

        // No more active patients to switch to.
        if (!activateNextPatient()) {
            clearActivePatientPreference();
        }
    }

    private void clearActivePatientPreference() {
        sharedPreferences.edit()
                .remove("active_user_name")
                .apply();

        clearCache();

        // These settings are not per patient, so they reset once no patient is active.
        setUserReceivesNotifications(false);
        clearPincode();
    }

    private boolean activateNextPatient() {
        List<Patient> remainingPatients = getAvailablePatients();
        boolean hasMorePatients = !remainingPatients.isEmpty();

        if (hasMorePatients)
            setActivePatientOnlineCode(remainingPatients.get(0).getOnlineCode());

        return hasMorePatients;
    }

    private List<Patient> removeInvalidPatients(List<Patient> patientList) {
        List<Patient> validatedPatients = new ArrayList<>();
        for (Patient currentPatient : patientList) {
            if (currentPatient.Validate()) {
                validatedPatients.add(currentPatient);
            }
        }

        // Store only the valid patients when invalid ones were dropped.
        if (validatedPatients.size() != patientList.size()) {
            // Rewriting only when something was dropped avoids a store write on every read.
            saveActivePatients(validatedPatients);
        }
        return validatedPatients;
    }

    private void saveActivePatients(List<Patient> patients) {
        sharedPreferences.edit()
                .putString(ACTIVE_PATIENTS_KEY, gson.toJson(patients))
                .apply();
    }
}
