/*
 * Binds the fragment_make_appointment layout, exposing the same view both through getRoot and as
 * listview. inflate builds the tree, attaches it on request, and hands the root to bind.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

/**
 * Binding of fragment_make_appointment, whose root is the list itself (R.id.listview).
 */
public final class FragmentMakeAppointmentBinding implements ViewBinding {
    private final ListView rootView;
    public final ListView listview;

    private FragmentMakeAppointmentBinding(ListView rootView) {
        this.rootView = rootView;
        this.listview = rootView;
    }

    @NonNull
    @Override
    public ListView getRoot() {
        return rootView;
    }

    public static FragmentMakeAppointmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_make_appointment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMakeAppointmentBinding bind(View rootView) {
        // The root is checked by type rather than looked up by ID. Any root that is not a
        // ListView, including null, produces the NullPointerException naming listview, so the cast
        // below cannot fail.
        if (!(rootView instanceof ListView)) {
            throw new NullPointerException("Missing required view with ID: listview");
        }
        return new FragmentMakeAppointmentBinding((ListView) rootView);
    }
}
