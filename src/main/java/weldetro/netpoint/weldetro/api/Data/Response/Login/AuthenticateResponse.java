package weldetro.netpoint.weldetro.api.Data.Response.Login;

public class AuthenticateResponse {
    private String accessToken;

    /**
     * The patient's own bearer token.
     */
    public String getAccessToken() {
        return accessToken;
    }
}
