/*
 * Binds the dialog_request_online_code layout, resolving a zipcode field, a date-of-birth field
 * and a date picker button in the constructor through the find helper. inflate takes no parent, so
 * the root is built without parent layout params and is never attached by this class.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class DialogRequestOnlineCodeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText txtZipcode;
    public final EditText dateOfBirth;
    public final Button datePickerButton;

    private DialogRequestOnlineCodeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        txtZipcode = find(rootView, R.id.txt_zipcode);
        dateOfBirth = find(rootView, R.id.date_of_birth);
        datePickerButton = find(rootView, R.id.date_picker_button);
    }

    private static <V extends View> V find(View rootView, int id) {
        V view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogRequestOnlineCodeBinding inflate(LayoutInflater inflater) {
        // With a null parent, the layout_* attributes on the XML root are not turned into
        // LayoutParams; the caller attaches the returned view itself.
        return bind(inflater.inflate(R.layout.dialog_request_online_code, null, false));
    }

    public static DialogRequestOnlineCodeBinding bind(View rootView) {
        // The cast throws ClassCastException unless the root is a LinearLayout.
        return new DialogRequestOnlineCodeBinding((LinearLayout) rootView);
    }
}
