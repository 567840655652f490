/*
 * Bundles a patient's login data (online code, zipcode and birth date) with the values returned
 * for it (user name, id and bearer token). Validate checks only the login data, and equals and
 * hashCode look only at the online code. So two records with the same code but different tokens
 * count as one, for example in a set.
 */
package weldetro.netpoint.weldetro.api.Data.Patient;

import com.google.android.gms.common.util.Strings;

import java.util.Date;
import java.util.Objects;

/**
 * A logged-in patient as PatientSessionHandlerImpl stores it (as JSON). Patients are told apart
 * by their online code.
 */
public class Patient {
    private String onlineCode;
    private String zipcode;
    private Date dateOfBirth;
    private String userName;
    private int patientId;
    private String bearerToken;

    public String getOnlineCode() {
        return onlineCode;
    }

    public void setOnlineCode(String onlineCode) {
        this.onlineCode = onlineCode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getBearerToken() {
        return bearerToken;
    }

    public void setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
    }

    /**
     * A patient needs its login data. The token and id may still be missing: they are fetched
     * again (ApiUtility.UpdatePatients).
     */
    public boolean Validate() {
        // Whitespace counts as empty, so an online code of "  " fails, and so does a null birth
        // date.
        return !Strings.isEmptyOrWhitespace(onlineCode) && !Strings.isEmptyOrWhitespace(zipcode) && dateOfBirth != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Patient)) return false;
        // Through Objects.equals, two patients whose online codes are both null are equal to each
        // other.
        return Objects.equals(onlineCode, ((Patient) o).onlineCode);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, which keeps hash-based collections consistent.
        return Objects.hashCode(onlineCode);
    }
}
