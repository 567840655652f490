/*
 * Binds the fragment_list_button layout: a LinearLayout root with a list view and a previous
 * button. inflate creates the tree and delegates to bind. bind checks listview and then
 * btn_previous, throwing a NullPointerException with a literal ID name for the first missing one
 * before building the binding.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentListButtonBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ListView listview;
    public final Button btnPrevious;

    private FragmentListButtonBinding(LinearLayout rootView, ListView listview, Button btnPrevious) {
        this.rootView = rootView;
        this.listview = listview;
        this.btnPrevious = btnPrevious;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentListButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached, so bind always receives the layout root. parent, if
        // given, only supplies layout params unless attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_list_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentListButtonBinding bind(View rootView) {
        ListView listview = rootView.findViewById(R.id.listview);
        if (listview == null) {
            throw new NullPointerException("Missing required view with ID: listview");
        }
        Button btnPrevious = rootView.findViewById(R.id.btn_previous);
        if (btnPrevious == null) {
            throw new NullPointerException("Missing required view with ID: btn_previous");
        }
        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new FragmentListButtonBinding((LinearLayout) rootView, listview, btnPrevious);
    }
}
