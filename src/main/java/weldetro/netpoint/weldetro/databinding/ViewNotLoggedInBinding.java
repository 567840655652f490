/*
 * Binds the not-logged-in view, a RelativeLayout root that is also exposed as viewNeedLogin,
 * holding a single button. Only bind exists, and the constructor does its one lookup inline
 * without a find helper.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class ViewNotLoggedInBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final RelativeLayout viewNeedLogin;
    public final Button button;

    private ViewNotLoggedInBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        viewNeedLogin = rootView;
        button = rootView.findViewById(R.id.button);
        // A missing button id throws here, naming the resource, before the binding is returned.
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.button));
        }
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ViewNotLoggedInBinding bind(View rootView) {
        return new ViewNotLoggedInBinding((RelativeLayout) rootView);
    }
}
