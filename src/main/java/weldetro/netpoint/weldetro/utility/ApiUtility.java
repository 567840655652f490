/*
 * Central helper for Retrofit calls that need a bearer token. Each call first tells the shared
 * IBearerTokenRequestInterceptor which token to attach next, chosen directly or by
 * BearerTokenType, then enqueues or executes the call; SetTokenForUrl only attaches a token when
 * the URL's host matches the API host. It also refreshes patient sessions: UpdatePatients
 * re-authenticates stored patients that lack a token, and UpdatePatientID fetches a missing
 * patient id. One instance is created from the ApplicationComponent and exposed through
 * getInstance.
 */
package weldetro.netpoint.weldetro.utility;

import com.google.android.gms.common.util.Strings;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.BuildConfig;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.api.Data.Response.Login.AuthenticateResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientQRCodeResponse;
import weldetro.netpoint.weldetro.api.IBearerTokenRequestInterceptor;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ApiUtility {
    @Inject
    WeldeTroV4Api api;
    @Inject
    OrthoSessionHandler orthoSessionHandler;
    @Inject
    IBearerTokenRequestInterceptor tokenRequestInterceptor;
    @Inject
    PatientSessionHandler patientSessionHandler;

    /**
     * Set by the constructor; getInstance returns null until then.
     */
    private static ApiUtility _instance;

    public static ApiUtility getInstance() {
        return _instance;
    }

    public ApiUtility(ApplicationComponent applicationComponent) throws Exception {
        // Injection runs before the duplicate check, so a second construction still injects its
        // own fields before throwing.
        applicationComponent.inject(this);

        // A second construction throws, so the first instance stays the one that getInstance
        // returns.
        if (_instance != null) throw new Exception("ApiUtility instance already created!");
        _instance = this;
    }

    public <TResult> void CallAPIEndpointWithToken(String token, Call<TResult> endpoint, Callback<TResult> endpointCallback) {
        CallAPIEndpointWithToken(token, endpoint, endpointCallback, true);
    }

    /**
     * The token is set first, so the interceptor already holds it when this call's request is
     * made.
     */
    public <TResult> void CallAPIEndpointWithToken(String token, Call<TResult> endpoint, Callback<TResult> endpointCallback, boolean asynchronous) {
        SetTokenForNextRequest(token);
        RetrofitCallCallback(endpointCallback, endpoint, asynchronous);
    }

    public <T> void CallAPIEndpointWithToken(BearerTokenType bearerTokenType, Call<T> endpoint, Callback<T> endpointCallback) {
        CallAPIEndpointWithToken(bearerTokenType, endpoint, endpointCallback, true);
    }

    public <T> void CallAPIEndpointWithToken(BearerTokenType bearerTokenType, Call<T> endpoint, Callback<T> endpointCallback, boolean asynchronous) {
        SetTokenType(bearerTokenType);
        RetrofitCallCallback(endpointCallback, endpoint, asynchronous);
    }

    /**
     * Sets the token type, then runs usingCall on the calling thread and returns its result; the
     * request must be made inside usingCall for this token to be the one set.
     */
    public <T> T UsingTokenType(BearerTokenType bearerTokenType, UsingCall<T> usingCall) {
        SetTokenType(bearerTokenType);
        return usingCall.call();
    }

    public interface UsingCall<T> {
        T call();
    }

    public void SetTokenForNextRequest(String token) {
        tokenRequestInterceptor.setBearerTokenForNextCall(token);
    }

    public void SetApiTokenForNextRequest() {
        tokenRequestInterceptor.setBearerTokenForNextCall("YOUR_API_TOKEN");
    }

    public void SetActiveUserTokenForNextRequest() {
        tokenRequestInterceptor.setBearerTokenForNextCall(patientSessionHandler.getActivePatient().getBearerToken());
    }

    public void SetActiveOrthoTokenForNextRequest() {
        tokenRequestInterceptor.setBearerTokenForNextCall(orthoSessionHandler.getActivePraktijkToken());
    }

    public void SetEmptyTokenForNextRequest() {
        tokenRequestInterceptor.setBearerTokenForNextCall("");
    }

    public void SetTokenForUrl(String url, BearerTokenType tokenType) {
        if (CheckURLDomain(url, GetApiEndpointURL())) {
            // NONE on the API host is allowed but logged as a warning with a stack trace, so the
            // caller can be found.
            if (tokenType == BearerTokenType.NONE)
                Timber.w(new Throwable(), "Bearer token set to NONE on API domain!");

            SetTokenType(tokenType);
        } else {
            if (tokenType != BearerTokenType.NONE) {
                Timber.d("FAILSAFE: prevent leaking bearer token to 3rd party url '%s'!", url);
            }

            SetEmptyTokenForNextRequest();
        }
    }

    public static boolean CheckURLDomain(String url, String domain) {
        // The host alone: it ends at the first ':', '/', '?' or '#'.
        String pattern = "(?:(?:http)s?:\\/\\/)?([^:\\/?#]+)(?::\\d+)?\\/?";

        Pattern compiledPattern = Pattern.compile(pattern);

        Matcher urlMatcher = compiledPattern.matcher(url);
        Matcher domainMatcher = compiledPattern.matcher(domain);

        if(!urlMatcher.find() || !domainMatcher.find()) return false;

        String urlDomain = urlMatcher.group(1);
        String expectedDomain = domainMatcher.group(1);

        return urlDomain != null && expectedDomain != null && urlDomain.equalsIgnoreCase(expectedDomain);
    }

    public void SetTokenType(BearerTokenType tokenType) {
        // NONE and any value not listed fall to default and clear the token; a null tokenType
        // throws NullPointerException from the switch.
        switch (tokenType) {
            default:
                SetEmptyTokenForNextRequest();
                break;
            case API_KEY:
                SetApiTokenForNextRequest();
                break;
            case ACTIVE_USER:
                SetActiveUserTokenForNextRequest();
                break;
            case ACTIVE_PRAKTIJK:
                SetActiveOrthoTokenForNextRequest();
                break;
        }
    }

    public void UpdatePatientID(Patient patient) {
        // A non-zero id is already known, so no request is made.
        if (patient.getPatientId() != 0) return;

        Call<PatientQRCodeResponse> apiCall = api.getPatientID();

        // Uses this patient's own token rather than the active patient's, so the id can be fetched
        // for a patient who is not active.
        CallAPIEndpointWithToken(patient.getBearerToken(), apiCall, new Callback<PatientQRCodeResponse>() {
            @Override
            public void onResponse(Call<PatientQRCodeResponse> call, Response<PatientQRCodeResponse> response) {
                if (response.isSuccessful()) {
                    PatientQRCodeResponse patientQRCode = response.body();
                    if (patientQRCode != null) {
                        // parseInt throws NumberFormatException on a non-numeric id, and the
                        // patient is stored only after the id parses.
                        patient.setPatientId(Integer.parseInt(patientQRCode.getPatientId()));
                        patientSessionHandler.updatePatient(patient);
                    }
                }
            }

            @Override
            public void onFailure(Call<PatientQRCodeResponse> call, Throwable t) {
                Timber.e(t, "Failed to get patient IDs");
            }
        });

    }

    public void UpdatePatients() {
        // Nothing is refreshed unless a patient is active, even if other patients are stored.
        if (!patientSessionHandler.hasActivePatient()) return;

        for (Patient patient : patientSessionHandler.getAvailablePatients()) {
            // Patients that already hold a non-empty token are skipped; only those without one
            // re-authenticate.
            if (Strings.emptyToNull(patient.getBearerToken()) != null)
                continue;

            // Attaches the ACTIVE_PRAKTIJK token to the authenticate request enqueued right after.
            ApiUtility
                    .getInstance()
                    .SetTokenType(BearerTokenType.ACTIVE_PRAKTIJK);

            // Authenticates with the stored online code, zip code and date of birth, the date
            // formatted by DateUtility's API v4 formatter.
            api
                    .authenticate(patient.getOnlineCode(), patient.getZipcode(), DateUtility
                            .ApiV4RequestDateFormatter()
                            .format(patient.getDateOfBirth()))
                    .enqueue(new Callback<AuthenticateResponse>() {
                        @Override
                        public void onResponse(Call<AuthenticateResponse> call, Response<AuthenticateResponse> response) {
                            // A non-success status logs that patient out, while a network failure
                            // below only logs and keeps the session.
                            if (!response.isSuccessful()) {
                                patientSessionHandler.logPatientOut(patient);
                                return;
                            }

                            AuthenticateResponse authenticationResponse = response.body();
                            patient.setBearerToken(authenticationResponse.getAccessToken());
                            patientSessionHandler.updatePatient(patient);
                            // Runs after the token is stored, since UpdatePatientID sends this new
                            // token.
                            UpdatePatientID(patient);
                        }

                        @Override
                        public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                            Timber.e(t, "Failed to refresh bearer tokens.");
                        }
                    });
        }
    }

    /**
     * In synchronous mode the call runs on the calling thread and onResponse is called there even
     * for error status codes, with an IOException routed to onFailure; asynchronous mode hands the
     * call to Retrofit's enqueue.
     */
    public static <T> void RetrofitCallCallback(Callback<T> callback, Call<T> call, boolean asynchronous) {
        try {
            if (asynchronous) {
                call.enqueue(callback);
            } else {
                callback.onResponse(call, call.execute());
            }
        } catch (IOException ioException) {
            callback.onFailure(call, ioException);
        }
    }

    public static String GetPhotoAssetsURL() {
        return GetApiEndpointURL() + "/" + BuildConfig.PHOTOS_API_PATH;
    }

    /**
     * The API server: the system property weldetro.api.url when set, else the built-in one.
     */
    public static String GetApiEndpointURL() {
        return System.getProperty("weldetro.api.url", BuildConfig.API_ENDPOINT_URL);
    }
}
