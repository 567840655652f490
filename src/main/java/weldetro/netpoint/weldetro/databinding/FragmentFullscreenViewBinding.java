/*
 * Binds the fragment_fullscreen_view layout, exposing a ViewPager and a close button over a
 * FrameLayout root. inflate delegates to bind, and bind to the private constructor. The
 * constructor resolves both children through find and throws a NullPointerException on the first
 * missing one.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import weldetro.netpoint.weldetro.R;

public final class FragmentFullscreenViewBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ViewPager pager;
    public final Button btnClose;

    private FragmentFullscreenViewBinding(FrameLayout rootView) {
        this.rootView = rootView;
        pager = find(rootView, R.id.pager);
        // pager is resolved before btnClose, so when both are absent the message names pager.
        btnClose = find(rootView, R.id.btnClose);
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

    public static FragmentFullscreenViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_fullscreen_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFullscreenViewBinding bind(View rootView) {
        // The cast requires the root itself to be a FrameLayout; passing a child view or any other
        // root class throws ClassCastException.
        return new FragmentFullscreenViewBinding((FrameLayout) rootView);
    }
}
