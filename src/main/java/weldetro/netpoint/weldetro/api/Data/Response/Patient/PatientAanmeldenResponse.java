package weldetro.netpoint.weldetro.api.Data.Response.Patient;

public class PatientAanmeldenResponse {
    private int statusCode;

    /**
     * 1 checked in, 2 already checked in, 3 report at the desk, 4 too late, 5 several
     * appointments today, 9 no appointment today.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
