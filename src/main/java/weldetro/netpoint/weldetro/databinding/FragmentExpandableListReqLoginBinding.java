/*
 * Binds the fragment_expandable_list_req_login layout, whose FrameLayout root contains one
 * ExpandableListView. inflate builds the view tree, optionally attaches it, and calls bind. bind
 * casts the root and lets the constructor resolve the list through find.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentExpandableListReqLoginBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ExpandableListView expandableListview;

    private FragmentExpandableListReqLoginBinding(FrameLayout rootView) {
        this.rootView = rootView;
        expandableListview = find(rootView, R.id.expandable_listview);
    }

    /**
     * Throws a NullPointerException with the resolved resource name when the ID is absent, so
     * expandableListview is never null after construction.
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

    public static FragmentExpandableListReqLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_expandable_list_req_login, parent, false);
        // addView needs a non-null parent. When attachToParent is false, attaching the returned
        // root is left to the caller.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentExpandableListReqLoginBinding bind(View rootView) {
        return new FragmentExpandableListReqLoginBinding((FrameLayout) rootView);
    }
}
