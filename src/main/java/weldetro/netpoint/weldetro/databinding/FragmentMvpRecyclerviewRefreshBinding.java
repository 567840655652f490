/*
 * Binds the fragment_mvp_recyclerview_refresh layout, a FrameLayout root containing one
 * RecyclerView. inflate builds the tree and optionally attaches it, then bind casts the root and
 * the constructor resolves the recycler view through find.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentMvpRecyclerviewRefreshBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerview;

    private FragmentMvpRecyclerviewRefreshBinding(FrameLayout rootView) {
        this.rootView = rootView;
        recyclerview = find(rootView, R.id.recyclerview);
    }

    /**
     * Throws a NullPointerException with the resource name when R.id.recyclerview is absent, so
     * the field is never null once the binding is constructed.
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

    public static FragmentMvpRecyclerviewRefreshBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mvp_recyclerview_refresh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMvpRecyclerviewRefreshBinding bind(View rootView) {
        // Throws ClassCastException if the root is not a FrameLayout, for example when a child
        // view is passed instead of the layout root.
        return new FragmentMvpRecyclerviewRefreshBinding((FrameLayout) rootView);
    }
}
