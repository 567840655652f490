/*
 * Binds a layout whose root is itself a WebView, so the binding's root and its wvVerzekerde field
 * are the same object. bind checks for a null root explicitly, casts it to WebView and passes it
 * to the constructor twice.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentVerzekeringPageBinding implements ViewBinding {
    private final WebView rootView;
    public final WebView wvVerzekerde;

    private FragmentVerzekeringPageBinding(WebView rootView, WebView wvVerzekerde) {
        this.rootView = rootView;
        this.wvVerzekerde = wvVerzekerde;
    }

    @Override
    public WebView getRoot() {
        return rootView;
    }

    public static FragmentVerzekeringPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_verzekering_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentVerzekeringPageBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a WebView throws ClassCastException here. There are no child lookups,
        // so no missing-id error can occur.
        WebView wvVerzekerde = (WebView) rootView;
        return new FragmentVerzekeringPageBinding(wvVerzekerde, wvVerzekerde);
    }
}
