/*
 * Binds the personal info layout, a FrameLayout root with a LinearLayout container and an edit
 * button. The constructor fills both fields through find, so a missing id for either aborts
 * binding with a NullPointerException that names the resource.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentPersonalInfoBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final LinearLayout container;
    public final Button btnEdit;

    private FragmentPersonalInfoBinding(FrameLayout rootView) {
        this.rootView = rootView;
        container = find(rootView, R.id.container);
        btnEdit = find(rootView, R.id.btn_edit);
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

    public static FragmentPersonalInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_personal_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPersonalInfoBinding bind(View rootView) {
        // The cast assumes the layout root is a FrameLayout. Any other root type throws
        // ClassCastException before find runs.
        return new FragmentPersonalInfoBinding((FrameLayout) rootView);
    }
}
