/*
 * Wraps an already inflated view whose tree contains the progress bar; there is no inflate method,
 * so callers inflate or include the layout themselves and pass its root to bind.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class ComponentProgressbarBinding implements ViewBinding {
    private final View rootView;
    public final ProgressBar progress;

    private ComponentProgressbarBinding(View rootView) {
        this.rootView = rootView;
        progress = find(rootView, R.id.progress);
    }

    /**
     * Generic lookup that returns the child cast to the field's type. A missing ID throws a
     * NullPointerException with the resource name, so construction fails instead of leaving
     * progress null.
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
    public View getRoot() {
        return rootView;
    }

    public static ComponentProgressbarBinding bind(View rootView) {
        return new ComponentProgressbarBinding(rootView);
    }
}
