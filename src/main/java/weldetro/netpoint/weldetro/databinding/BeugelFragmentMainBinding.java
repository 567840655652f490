/*
 * View binding for the braces fitting screen: a ScrollView root that holds a text view and a
 * button. inflate creates the layout unattached and adds it to the parent only when asked. bind
 * then looks both children up by id and fails with the missing id's resource name when one is
 * absent.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class BeugelFragmentMainBinding implements ViewBinding {
    private final ScrollView rootView;
    public final TextView textview;
    public final Button button;

    private BeugelFragmentMainBinding(ScrollView rootView, TextView textview, Button button) {
        this.rootView = rootView;
        this.textview = textview;
        this.button = button;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static BeugelFragmentMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root, which bind needs; the
        // optional attaching is done by hand below.
        View root = inflater.inflate(R.layout.beugel_fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BeugelFragmentMainBinding bind(View rootView) {
        // Failing here names the missing id, instead of failing later with a bare null when a view
        // is used.
        TextView textview = rootView.findViewById(R.id.textview);
        if (textview == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.textview));
        }
        Button button = rootView.findViewById(R.id.button);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.button));
        }
        // The root is cast to ScrollView, so a layout with another root type throws
        // ClassCastException here.
        return new BeugelFragmentMainBinding((ScrollView) rootView, textview, button);
    }
}
