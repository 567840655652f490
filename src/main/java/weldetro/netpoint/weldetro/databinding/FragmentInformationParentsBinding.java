/*
 * Binds the fragment_information_parents layout, whose FrameLayout root contains a single text
 * view. inflate builds the tree, attaches it only on request, and passes the root to bind. bind
 * casts the root and lets the constructor resolve the text view through find.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentInformationParentsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView txtInformationForParents;

    private FragmentInformationParentsBinding(FrameLayout rootView) {
        this.rootView = rootView;
        txtInformationForParents = find(rootView, R.id.txt_information_for_parents);
    }

    /**
     * A missing ID throws a NullPointerException carrying the resolved resource name, so
     * txtInformationForParents is never left null.
     */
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

    public static FragmentInformationParentsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_information_parents, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInformationParentsBinding bind(View rootView) {
        // The cast throws ClassCastException unless the root is a FrameLayout.
        return new FragmentInformationParentsBinding((FrameLayout) rootView);
    }
}
