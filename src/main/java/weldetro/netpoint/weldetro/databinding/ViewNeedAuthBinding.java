/*
 * Binds the authentication prompt, a LinearLayout root also exposed as viewNeedAuth, with a header
 * text, a code input field and a fingerprint button. inflate and bind both lead to the
 * constructor. It reuses the root for viewNeedAuth and looks up the other three children through
 * find.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class ViewNeedAuthBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout viewNeedAuth;
    public final TextView txtHeader;
    public final EditText codeInputField;
    public final Button useFingerprintButton;

    private ViewNeedAuthBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // viewNeedAuth and getRoot return the same instance, so a visibility change on either
        // affects the whole view.
        viewNeedAuth = rootView;
        txtHeader = find(rootView, R.id.txt_header);
        codeInputField = find(rootView, R.id.codeInputField);
        useFingerprintButton = find(rootView, R.id.use_fingerprint_button);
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

    public static ViewNeedAuthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added by hand afterwards, so bind receives this
        // layout's own root. A root that is not a LinearLayout throws ClassCastException in bind.
        View root = inflater.inflate(R.layout.view_need_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewNeedAuthBinding bind(View rootView) {
        return new ViewNeedAuthBinding((LinearLayout) rootView);
    }
}
