package weldetro.netpoint.weldetro.api.Data;

/**
 * An answer that says whether the server carried out the request.
 */
public class ServerResponse {
    private boolean success;

    public boolean IsSuccessful() {
        return success;
    }
}
