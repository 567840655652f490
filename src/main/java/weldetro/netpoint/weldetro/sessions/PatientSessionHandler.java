/*
 * Declares the session store for the patients on this device: which patients are known, which one
 * is active, their login and notification state, and the pincode lock.
 */
package weldetro.netpoint.weldetro.sessions;

import weldetro.netpoint.weldetro.api.Data.Patient.Patient;

import java.util.List;

public interface PatientSessionHandler {
    void clearCache();

    Patient getActivePatient();

    boolean hasActivePatient();

    long getActiveUserCode();

    void setUserReceivesNotifications(boolean receivesNotifications);

    boolean userReceivesNotifications();

    boolean isPincodeUnlocked();

    void setPincodeUnlocked(boolean unlocked);

    boolean hasPincode();

    String getPincode();

    void setPincode(String pincode);

    void clearPincode();

    String getActivePatientOnlineCode();

    void setActivePatient(Patient patient);

    void addPatient(Patient patient);

    void updatePatient(Patient newPatient);

    List<Patient> getAvailablePatients();

    void removeAllPatients();

    /**
     * One overload takes no patient and the other names the patient to log out.
     */
    void logPatientOut();

    void logPatientOut(Patient patient);
}
