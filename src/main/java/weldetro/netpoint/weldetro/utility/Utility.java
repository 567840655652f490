/*
 * Static helpers that fetch the list of Praktijken (near the device location when one is
 * available) and open OrthoActivity with it. They then select one Praktijk by fetching its data
 * and its beacon data in turn, and hand the combined ActivePraktijk to a saver the caller
 * supplies. Every request goes through ApiUtility.getInstance().CallAPIEndpointWithToken, using
 * either a BearerTokenType or the Praktijk's own access token, and results reach callers only
 * through callbacks. The remaining helpers stand alone: soft keyboard control, BitMatrix
 * rendering, line-break trimming, connectivity polling, array membership, url name and extension
 * parsing, and downloading into the public Downloads folder.
 */
package weldetro.netpoint.weldetro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.common.BitMatrix;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.orthoSelectorActivity.OrthoActivity;
import weldetro.netpoint.weldetro.api.Data.ActivePraktijk;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkBeaconResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkDataResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkenResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class Utility {

    /**
     * Default list of network types for isAnyNetworkOnline and waitForNetwork; a device counts as
     * online if either type is connected.
     */
    public static final int[] MobileOrWifiNetworkTypes = new int[] {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIFI,
    };

    /**
     * On a successful response this starts OrthoActivity with the Praktijken list, then always
     * passes the response on to additionalCallback, successful or not. The cast requires
     * getPraktijken to return an ArrayList so the list can travel as a Serializable extra. The
     * call is returned only when runAsync is true; otherwise the result is null.
     */
    public static Call<PraktijkenResponse> switchOrthodontist(
            Context context,
            WeldeTroV4Api api,
            Callback<PraktijkenResponse> additionalCallback,
            boolean runAsync) {
        Callback<PraktijkenResponse> callback = new Callback<PraktijkenResponse>() {
            @Override
            public void onResponse(Call<PraktijkenResponse> call, Response<PraktijkenResponse> response) {
                if (response.isSuccessful()) {
                    PraktijkenResponse data = response.body();
                    Intent intent = new Intent(context, OrthoActivity.class)
                            .putExtra(context.getString(R.string.ortho_session_prefix), (ArrayList<PraktijkData>) data.getPraktijken());
                    context.startActivity(intent);
                }
                additionalCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<PraktijkenResponse> call, Throwable t) {
                additionalCallback.onFailure(call, t);
            }
        };

        // The location is read before the request is built, so the request already carries the
        // coordinates (or none) when ApiUtility runs it.
        Call<PraktijkenResponse> call = callGetOrthodontistLocation(context, api);
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.API_KEY, call, callback, runAsync);
        return runAsync ? call : null;
    }

    /**
     * Builds the request without running it. With a location such as latitude 51.5 and longitude
     * 4.3, it calls getPraktijken("51.5", "4.3"); when GetDeviceLocation returns null, it uses the
     * parameterless getPraktijken().
     */
    public static Call<PraktijkenResponse> callGetOrthodontistLocation(Context context, WeldeTroV4Api api) {

        Location location = GetDeviceLocation(context);
        String latitude = "";
        String longitude = "";
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        // Both strings are set together, so they are either both empty or both filled; the check
        // falls back to the unfiltered list when no fix was obtained.
        if (longitude.equals("") || latitude.equals("")) {
            return api.getPraktijken();
        } else {
            return api.getPraktijken(latitude, longitude);
        }
    }

    /**
     * Convenience overload that uses the activity as the Context and discards the outcome through
     * a callback that does nothing.
     */
    public static void switchOrthodontist(
            Activity activity,
            WeldeTroV4Api api, boolean runAsync) {
        Callback<PraktijkenResponse> callback = new Callback<PraktijkenResponse>() {
            @Override
            public void onResponse(Call<PraktijkenResponse> call, Response<PraktijkenResponse> response) {}

            @Override
            public void onFailure(Call<PraktijkenResponse> call, Throwable t) {}
        };

        switchOrthodontist(activity, api, callback, runAsync);
    }

    /**
     * Receives the ActivePraktijk only after both the Praktijk and beacon requests have succeeded;
     * it is never called on a failed path.
     */
    public interface PraktijkSelectionSaver {
        void SaveActivePraktijk(ActivePraktijk activePraktijk);
    }

    /**
     * Chains two requests, both authorized with the selected Praktijk's access token: getPraktijk
     * first, then getPraktijkBeacon from inside its success handler, with the same runAsync
     * setting. Only when both succeed is the saver called, followed by
     * additionalCallback.onResponse with the first response. A failed first HTTP response arrives
     * as onResponse, but a failed beacon response arrives as onFailure.
     */
    public static void selectOrthodontist(
            PraktijkSelectionSaver selectionSaver,
            PraktijkData selectedPraktijk,
            Callback<PraktijkDataResponse> additionalCallback,
            boolean runAsync,
            WeldeTroV4Api api) {
        String accessToken = selectedPraktijk.getAccessToken();
        ApiUtility apiUtility = ApiUtility.getInstance();
        Callback<PraktijkDataResponse> callback = new Callback<PraktijkDataResponse>() {
            @Override
            public void onResponse(Call<PraktijkDataResponse> praktijkCall, Response<PraktijkDataResponse> praktijkResponse) {
                // An unsuccessful HTTP response at either step is reported to additionalCallback
                // and saves nothing.
                if (!praktijkResponse.isSuccessful()) {
                    additionalCallback.onResponse(praktijkCall, praktijkResponse);
                    return;
                }

                Callback<PraktijkBeaconResponse> beaconResponseCallback = new Callback<PraktijkBeaconResponse>() {
                    @Override
                    public void onResponse(Call<PraktijkBeaconResponse> call, Response<PraktijkBeaconResponse> beaconResponse) {
                        if (!beaconResponse.isSuccessful()) {
                            // The failure is reported against the Praktijk call, so
                            // additionalCallback only ever sees Call<PraktijkDataResponse>
                            // objects; the exception message carries the beacon response's text.
                            additionalCallback.onFailure(praktijkCall, new Exception(beaconResponse.toString()));
                            return;
                        }

                        // Saving happens before additionalCallback is notified, so a caller
                        // reacting to onResponse can already read the new selection.
                        selectionSaver.SaveActivePraktijk(new ActivePraktijk(
                                accessToken,
                                selectedPraktijk.getBelgium(),
                                praktijkResponse.body().getData(),
                                beaconResponse.body().getBeaconData()));
                        additionalCallback.onResponse(praktijkCall, praktijkResponse);
                    }

                    @Override
                    public void onFailure(Call<PraktijkBeaconResponse> call, Throwable t) {
                        additionalCallback.onFailure(praktijkCall, t);
                    }
                };

                // The beacon request starts only here, so it never runs unless the Praktijk
                // request succeeded.
                apiUtility.CallAPIEndpointWithToken(accessToken, api.getPraktijkBeacon(), beaconResponseCallback, runAsync);
            }

            @Override
            public void onFailure(Call<PraktijkDataResponse> call, Throwable t) {
                additionalCallback.onFailure(call, t);
            }
        };

        ApiUtility.getInstance().CallAPIEndpointWithToken(accessToken, api.getPraktijk(), callback, runAsync);
    }

    /**
     * Defaults to an asynchronous run and ignores the outcome; the saver still receives the
     * selection when both requests succeed.
     */
    public static void selectOrthodontist(PraktijkSelectionSaver selectionSaver, PraktijkData selectedPraktijk, WeldeTroV4Api api) {
        selectOrthodontist(selectionSaver, selectedPraktijk, new Callback<PraktijkDataResponse>() {
            @Override
            public void onResponse(Call<PraktijkDataResponse> call, Response<PraktijkDataResponse> response) { }
            @Override
            public void onFailure(Call<PraktijkDataResponse> call, Throwable t) { }
        }, true, api);
    }

    /**
     * Creates a fresh GpsTracker on each call and returns null when it reports that no location
     * can be read; otherwise it reads one location and stops GPS updates before returning it.
     */
    public static Location GetDeviceLocation(Context context) {
        GpsTracker gpsTracker = new GpsTracker(context);
        if (!gpsTracker.canGetLocation()) {
            return null;
        }

        Location location = gpsTracker.getLocation();
        gpsTracker.stopUsingGPS();
        return location;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 hides the keyboard unconditionally rather than only when it was implicitly shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The focused view may be null when nothing has focus, and it is passed on as is.
            imm.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    /**
     * Renders each set bit as a black pixel and each unset bit as white, using one setPixel call
     * per cell, so a 200 by 200 matrix takes 40000 calls. RGB_565 carries no alpha, so the image
     * is opaque.
     */
    public static Bitmap BitMatrixToBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);

        return bitmap;
    }

    public static String TrimNewlines(String data) {
        // The leading and trailing groups are greedy and the middle is lazy over grapheme
        // clusters, so "\r\nabc\n\n" yields "abc". The middle needs at least one cluster, so an
        // input made only of line breaks keeps its last one.
        String TRIM_REGEX = "^([\r\n]*)(\\X+?)([\r\n]*)$";
        Pattern pattern = Pattern.compile(TRIM_REGEX);
        Matcher matcher = pattern.matcher(data);

        // Empty input cannot match, so it is returned unchanged.
        if (matcher.find()) {
            data = matcher.group(2);
        }

        return data;
    }

    /**
     * Returns a constant, so every caller takes the branch that allows choosing.
     */
    public static boolean CanChooseOrtho() {
        return true;
    }

    private static boolean verifyNetInfoState(NetworkInfo netInfo, NetworkInfo.State state) {
        // A null NetworkInfo means that network type is not available and counts as not connected.
        return (netInfo != null && netInfo.getState() == state);
    }

    /**
     * Checks the types in order and returns true at the first one in the CONNECTED state. Any
     * exception, including a null ConnectivityManager, yields false instead of propagating.
     */
    public static boolean isAnyNetworkOnline(Context context, int[] networkTypes) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            for (int networkType: networkTypes) {
                NetworkInfo network = connectivityManager.getNetworkInfo(networkType);
                if (verifyNetInfoState(network, NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }

            return false;
        } catch(Exception ignored) {
            return false;
        }
    }

    /**
     * Polls up to iterations times with a 1 ms sleep between checks, so the total wait is roughly
     * iterations milliseconds plus checking time. Zero or a negative count returns false without
     * checking. An interrupt is swallowed and polling continues.
     */
    public static boolean waitForNetwork(Context context, int[] networkTypes, int iterations) {
        for (int i = 0; i < iterations; i++) {
            if (isAnyNetworkOnline(context, networkTypes)) {
                return true;
            }

            try {
                Thread.sleep(1);
            } catch (InterruptedException ignored) { }
        }

        return false;
    }

    /**
     * Objects.equals lets a null element match a null value; the for-each loop needs a non-null
     * array.
     */
    public static <T> boolean ArrayContains(T[] array, T value) {
        for (T val : array) {
            if (Objects.equals(val, value)) {
                return true;
            }
        }

        return false;
    }

    public static boolean ArrayContains(int[] array, int value) {
        for (int val : array) {
            // Both ints are boxed, and Objects.equals compares their values.
            if (Objects.equals(val, value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the lowercased text after the last dot, but only when that dot falls after the last
     * '/' or '\'. For example, "dir/file.PDF" has its dot at 8 and separator at 3, giving "pdf";
     * "a.b/c" has its dot at 1 and separator at 3, giving "".
     */
    public static String GetExtension(String url) {
        if (url == null) return "";
        int l = url.length();
        if (l == 0)
            return "";

        char c = url.charAt(l-1);
        // A name ending in a separator or a dot has no extension.
        if (c == '/' || c == '\\' || c == '.')
            return "";

        int dot = url.lastIndexOf('.');
        int sep = Math.max( url.lastIndexOf('/'), url.lastIndexOf('\\'));
        return (dot > sep) ? url.substring(dot + 1).toLowerCase() : "";
    }

    /**
     * URL-decodes first, keeping the raw string if decoding fails, then takes the text after the
     * last '/'. So "docs/a%20b.pdf" becomes "a b.pdf", or "a b" when includeExtension is false and
     * the cut is made at the last dot.
     */
    public static String GetFileName(String url, boolean includeExtension) {
        if (url == null) return "";
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception ignored) {}
        int ext = includeExtension ? url.length() : url.lastIndexOf('.');
        int path = url.lastIndexOf('/');
        return url.substring(path + 1, ext);
    }

    /**
     * Outcome of DownloadDocumentFile: exactly one of the two methods is called per request.
     */
    public interface DownloadCallback<T> {
        void OnSucceeded(T result);
        void OnFailure(Throwable throwable);
    }

    /**
     * When the file already exists and overwrite is false, this reports success at once and the
     * built call is never run. With overwrite, the old file is deleted before the request is sent.
     * The request uses the active user's token, and every outcome reaches the caller through the
     * callback.
     */
    public static void DownloadDocumentFile(WeldeTroV4Api api, String url, boolean overwrite, DownloadCallback<File> callback) {
        String fileName = GetFileName(url, true);

        Call<ResponseBody> call = api.DownloadFile(url);
        // Files land in the public Downloads folder under "weldetro/", named by the decoded last
        // path segment of the url.
        final File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "weldetro/" + fileName);
        if (outputFile.exists()) {
            if (overwrite) {
                outputFile.delete();
            } else {
                callback.OnSucceeded(outputFile);
                return;
            }
        }

        Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> responseBodyCall, Response<ResponseBody> response) {
                try {
                    // Parent folders are created only when the target is not itself a directory;
                    // if it is, opening the stream fails and the catch below reports the failure.
                    if (!outputFile.isDirectory()) {
                        String folder = outputFile.getParent();
                        if (folder == null) {
                            throw new IOException("Cannot get parent folder.");
                        }

                        File parent = new File(folder);
                        parent.mkdirs();
                    }

                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                                // body.bytes() reads the whole download into memory before
                                // anything is written.
                                fos.write(body.bytes());
                            }
                        } else {
                            outputFile.delete();
                            throw new IllegalStateException("Body is empty.");
                        }
                    } else {
                        outputFile.delete();
                        throw new IllegalStateException("Request failed.");
                    }

                    callback.OnSucceeded(outputFile);
                } catch (Exception e) {
                    Timber.e(e);
                    // A download that broke off leaves no partial file behind.
                    outputFile.delete();
                    callback.OnFailure(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reaches the caller before any file has been written, so
                // there is nothing to delete.
                callback.OnFailure(t);
            }
        };

        ApiUtility.getInstance().CallAPIEndpointWithToken(
                BearerTokenType.ACTIVE_USER,
                call,
                responseCallback);
    }
}
