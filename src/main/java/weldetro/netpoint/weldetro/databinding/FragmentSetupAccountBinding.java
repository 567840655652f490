/*
 * Binds the account setup form under a FrameLayout root with a ScrollView container. It holds name
 * and zip code fields, a checkbox, a date of birth field with a picker button, an online code
 * field with a request button, a notifications switch with its label, and a login button. bind
 * casts the root, and the constructor resolves all eleven children through find, so the layout
 * must contain every id.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentSetupAccountBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ScrollView container;
    public final EditText name;
    public final EditText zipcode;
    public final CheckBox checkboxBuitenland;
    public final EditText dateOfBirth;
    public final Button datePickerButton;
    public final EditText onlineCode;
    public final Button buttonRequestOnlineCode;
    public final Switch receiveNotifications;
    public final TextView textViewNotificaties;
    public final Button login;

    private FragmentSetupAccountBinding(FrameLayout rootView) {
        this.rootView = rootView;
        container = find(rootView, R.id.container);
        name = find(rootView, R.id.name);
        zipcode = find(rootView, R.id.zipcode);
        checkboxBuitenland = find(rootView, R.id.checkbox_buitenland);
        // dateOfBirth is a plain EditText. This binding neither parses nor validates its text.
        dateOfBirth = find(rootView, R.id.date_of_birth);
        datePickerButton = find(rootView, R.id.date_picker_button);
        onlineCode = find(rootView, R.id.online_code);
        buttonRequestOnlineCode = find(rootView, R.id.button_request_online_code);
        receiveNotifications = find(rootView, R.id.receive_notifications);
        textViewNotificaties = find(rootView, R.id.textViewNotificaties);
        login = find(rootView, R.id.login);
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
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentSetupAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and then added, so the returned binding always wraps
        // this layout's own root and not the parent. With attachToParent true, a null parent
        // throws on addView.
        View root = inflater.inflate(R.layout.fragment_setup_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSetupAccountBinding bind(View rootView) {
        return new FragmentSetupAccountBinding((FrameLayout) rootView);
    }
}
