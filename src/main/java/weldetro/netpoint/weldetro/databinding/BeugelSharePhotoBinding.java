/*
 * Binds the beugel_share_photo layout to typed fields. inflate turns the layout resource into a
 * view tree, optionally adds it to a parent, and hands the root to bind. bind looks up the toolbar
 * and the image view by ID and wraps them together with the root. A missing required child stops
 * binding with a NullPointerException naming the resource, so no binding is ever built with a null
 * field.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class BeugelSharePhotoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final ImageView imageview;

    private BeugelSharePhotoBinding(LinearLayout rootView, Toolbar toolbar, ImageView imageview) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.imageview = imageview;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BeugelSharePhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BeugelSharePhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false, so parent only supplies layout
        // params here. The addView below attaches the root only when asked, so parent must be
        // non-null in that case.
        View root = inflater.inflate(R.layout.beugel_share_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BeugelSharePhotoBinding bind(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
        }
        ImageView imageview = rootView.findViewById(R.id.imageview);
        if (imageview == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.imageview));
        }
        // This cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new BeugelSharePhotoBinding((LinearLayout) rootView, toolbar, imageview);
    }
}
