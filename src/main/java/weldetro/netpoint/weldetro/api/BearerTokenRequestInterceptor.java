/*
 * Puts a bearer Authorization header on OkHttp requests. intercept uses the token that bindToken
 * tagged on the request, or else the shared token. bindToken tags the thread's runWithToken token,
 * or else the shared one. An empty token removes the header.
 */
package weldetro.netpoint.weldetro.api;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class BearerTokenRequestInterceptor implements IBearerTokenRequestInterceptor {
    private final ThreadLocal<String> threadToken = new ThreadLocal<>();
    private volatile String bearerToken = "";

    @Override
    public void setBearerTokenForNextCall(String token) {
        bearerToken = token == null ? "" : token;
    }

    @Override
    public String getBearerTokenForNextCall() {
        return bearerToken;
    }

    @Override
    public void runWithToken(String token, Runnable action) {
        String previous = threadToken.get();
        threadToken.set(token == null ? "" : token);
        try {
            action.run();
        } finally {
            // Restoring the previous value lets runWithToken calls nest: the outer token returns
            // after the inner action ends, even if that action throws.
            threadToken.set(previous);
        }
    }

    @Override
    public Request bindToken(Request request) {
        String token = threadToken.get();
        // The token is captured here, on the calling thread, because intercept may run on another
        // thread where the thread-local is unset.
        return request.newBuilder().tag(BoundToken.class, new BoundToken(token != null ? token : bearerToken)).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        BoundToken bound = request.tag(BoundToken.class);
        String token = bound != null ? bound.token : bearerToken;

        if (token.isEmpty())
            return chain.proceed(request.newBuilder().removeHeader("Authorization").build());

        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }

    private static final class BoundToken {
        final String token;

        BoundToken(String token) {
            this.token = token;
        }
    }
}
