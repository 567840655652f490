/*
 * Binds a message view with a layout container, an image, a text and a button. Only bind is
 * offered, and it takes the root as a plain View without a cast. The root may be any view type, as
 * long as all four ids are found in it.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class ViewMessageBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout layoutMessage;
    public final ImageView imageMessage;
    public final TextView textMessage;
    public final Button buttonMessage;

    private ViewMessageBinding(View rootView) {
        this.rootView = rootView;
        // Each of the four lookups throws through find when its id is absent, so the binding
        // either holds all four views or is not created.
        layoutMessage = find(rootView, R.id.layout_message);
        imageMessage = find(rootView, R.id.image_message);
        textMessage = find(rootView, R.id.text_message);
        buttonMessage = find(rootView, R.id.button_message);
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
    public View getRoot() {
        return rootView;
    }

    public static ViewMessageBinding bind(View rootView) {
        return new ViewMessageBinding(rootView);
    }
}
