/*
 * Binds the fragment_landing_page layout, a ScrollView root with one welcome text view. inflate
 * creates the tree, adds it to parent only when attachToParent is true, and calls bind. bind looks
 * up the text view, throws a NullPointerException with its resource name if it is absent, and
 * casts the root.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentLandingPageBinding implements ViewBinding {
    private final ScrollView rootView;
    public final TextView welkomMessage;

    private FragmentLandingPageBinding(ScrollView rootView, TextView welkomMessage) {
        this.rootView = rootView;
        this.welkomMessage = welkomMessage;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentLandingPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_landing_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLandingPageBinding bind(View rootView) {
        TextView welkomMessage = rootView.findViewById(R.id.welkom_message);
        if (welkomMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.welkom_message));
        }
        // The cast requires the root itself to be a ScrollView; passing a descendant or any other
        // root throws ClassCastException.
        return new FragmentLandingPageBinding((ScrollView) rootView, welkomMessage);
    }
}
