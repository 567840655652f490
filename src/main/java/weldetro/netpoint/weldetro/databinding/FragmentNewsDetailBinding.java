/*
 * Binds the news detail layout, a ScrollView root holding an article image, a title, a
 * date-and-author line and a body text. Callers get it through inflate or bind. The constructor
 * resolves all four children with find in one pass, so a missing id throws before any field is
 * used. getRoot hands back the ScrollView for the fragment to show.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentNewsDetailBinding implements ViewBinding {
    private final ScrollView rootView;
    public final ImageView imgArticle;
    public final TextView txtTitle;
    public final TextView txtDateAuthor;
    public final TextView txtBody;

    private FragmentNewsDetailBinding(ScrollView rootView) {
        this.rootView = rootView;
        imgArticle = find(rootView, R.id.imgArticle);
        txtTitle = find(rootView, R.id.txtTitle);
        txtDateAuthor = find(rootView, R.id.txtDateAuthor);
        txtBody = find(rootView, R.id.txtBody);
    }

    private static <V extends View> V find(View rootView, int id) {
        // findViewById searches the root and its descendants. A null result becomes a
        // NullPointerException whose message carries the full resource name of the missing id.
        V view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentNewsDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_news_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentNewsDetailBinding bind(View rootView) {
        return new FragmentNewsDetailBinding((ScrollView) rootView);
    }
}
