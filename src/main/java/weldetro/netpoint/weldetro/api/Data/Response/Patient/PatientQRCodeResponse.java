/*
 * Carries the patient id string answered by the patient id call.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Patient;

public class PatientQRCodeResponse {
    private String patientId;

    public String getPatientId() {
        return patientId;
    }
}
