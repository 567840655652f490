package weldetro.netpoint.weldetro.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import weldetro.netpoint.weldetro.R;

public class DialogUtility {
    /**
     * Shows a message with an OK button. Returns null when there is no context any more, e.g. when
     * a request ends after its screen was closed.
     */
    public static AlertDialog showInfoAlert(Context context, String title, String message) {
        if (context == null)
            return null;

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.Ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Creates, but does not show, a spinner dialog.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Shows a spinner dialog while data is fetched.
     */
    public static ProgressDialog ShowFetchDataDialog(Context context) {
        ProgressDialog dialog = createProgressDialog(context, "", context.getString(R.string.fetching_data), false);
        dialog.show();
        return dialog;
    }
}
