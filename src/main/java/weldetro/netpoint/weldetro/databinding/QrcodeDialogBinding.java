/*
 * Binds the QR code dialog layout, a LinearLayout root that doubles as the container field, around
 * a progress bar, an image view and a text view. There is no inflate method, so the caller
 * inflates the view and hands it to bind, which casts it and runs the constructor.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class QrcodeDialogBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout container;
    public final ProgressBar progressBar;
    public final ImageView imageview;
    public final TextView textview;

    private QrcodeDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // container is the root object itself, not a looked-up child, so it needs no id check.
        container = rootView;
        progressBar = find(rootView, R.id.progress_bar);
        imageview = find(rootView, R.id.imageview);
        textview = find(rootView, R.id.textview);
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
    public LinearLayout getRoot() {
        return rootView;
    }

    public static QrcodeDialogBinding bind(View rootView) {
        return new QrcodeDialogBinding((LinearLayout) rootView);
    }
}
