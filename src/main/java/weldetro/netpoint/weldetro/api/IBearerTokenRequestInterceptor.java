package weldetro.netpoint.weldetro.api;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Puts the bearer token set for the next call into the "Authorization: Bearer" header. An empty
 * token sends no header.
 */
public interface IBearerTokenRequestInterceptor extends Interceptor {
    void setBearerTokenForNextCall(String token);

    String getBearerTokenForNextCall();

    /**
     * Runs the action with the token bound to the requests it creates on this thread.
     */
    void runWithToken(String token, Runnable action);

    /**
     * Tags the request with the token that applies now, so it is sent even when another token is
     * set before the request goes out.
     */
    Request bindToken(Request request);
}
