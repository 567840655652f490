/*
 * Builds ready-to-start Intents for mail, maps, the dialer, navigation, the browser and opening a
 * local file; each method is static and only builds the intent, leaving startActivity to the
 * caller.
 */
package weldetro.netpoint.weldetro.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import weldetro.netpoint.weldetro.R;

import java.io.File;
import java.util.Locale;

public class IntentUtility {

    public static Intent createMailIntent(Context context, String email, String subject, String message) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Each part is percent-encoded, so spaces, '&' or '?' in the subject or body do not break
        // the mailto query.
        final String uriText = "mailto:" + Uri.encode(email) +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(message);

        intent.setData(Uri.parse(uriText));
        // Wrapped in a chooser titled by chooser_message, so the user picks the mail app each
        // time.
        return Intent.createChooser(intent, context.getString(R.string.chooser_message));
    }

    public static Intent createMapsIntent(String latitude, String longitude) {
        // Throws NumberFormatException for text that is not a number, and NullPointerException for
        // null.
        return createMapsIntent(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public static Intent createMapsIntent(double latitude, double longitude) {
        // Locale.ENGLISH keeps a dot as the decimal separator, and %f prints six decimals: 52.1
        // and 4.3 give geo:52.100000,4.300000.
        final String uriText = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);

        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriText));
    }

    public static Intent createDialerIntent(String phoneNumber) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        return intent;
    }

    public static Intent createRouteIntent(String address) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address));
    }

    public static Intent createBrowserIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    public static Intent createOpenIntent(Context context, File file) {
        // The authority must match a FileProvider declared in the manifest; otherwise
        // getUriForFile throws IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context, "weldeTro.netpoint.provider", file));
        // Grants the receiving app read and write access to that content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
