/*
 * Binds the ortho fragment layout and exposes its search bar EditText and the view that contains
 * it. Unlike most sibling bindings, bind looks both children up before calling the constructor and
 * keeps the root as a plain View. Any root type is accepted, and the constructor only stores what
 * it is given.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentOrthoBinding implements ViewBinding {
    private final View rootView;
    public final EditText searchBar;
    public final View searchBarContainer;

    private FragmentOrthoBinding(View rootView, EditText searchBar, View searchBarContainer) {
        this.rootView = rootView;
        this.searchBar = searchBar;
        this.searchBarContainer = searchBarContainer;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentOrthoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ortho, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentOrthoBinding bind(View rootView) {
        // The search bar is looked up first. If either id is absent, find throws and no binding
        // object is created.
        return new FragmentOrthoBinding(rootView, find(rootView, R.id.search_bar), find(rootView, R.id.search_bar_container));
    }

    private static <V extends View> V find(View rootView, int id) {
        V view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
