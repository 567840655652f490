/*
 * Binds one row of the news list, a LinearLayout root with an image, a title and a date. Rows come
 * from inflate, which never attaches inside the inflater call, or from bind on an existing view.
 * Either way the constructor looks the three children up once, so a row that keeps its binding
 * avoids repeated findViewById calls.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class ListItemNewsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView imageview;
    public final TextView txtTitle;
    public final TextView txtDate;

    private ListItemNewsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        imageview = find(rootView, R.id.imageview);
        txtTitle = find(rootView, R.id.txt_title);
        txtDate = find(rootView, R.id.txt_date);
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

    public static ListItemNewsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent to the inflater without attaching lets the layout params of the root be
        // resolved against it. attachToParent true then adds the row to parent directly.
        View root = inflater.inflate(R.layout.list_item_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListItemNewsBinding bind(View rootView) {
        return new ListItemNewsBinding((LinearLayout) rootView);
    }
}
