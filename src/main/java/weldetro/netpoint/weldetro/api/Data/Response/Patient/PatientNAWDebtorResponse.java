package weldetro.netpoint.weldetro.api.Data.Response.Patient;

/**
 * Answer to a data update. A response made locally (not by the server) counts as successful.
 */
public class PatientNAWDebtorResponse {
    private boolean success = true;

    public boolean IsSuccessful() {
        return success;
    }
}
