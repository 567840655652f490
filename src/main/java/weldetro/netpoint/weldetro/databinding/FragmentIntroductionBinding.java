/*
 * Binds the fragment_introduction layout, exposing two card views, two text views and a next
 * button over a root typed only as View. bind resolves all five children itself through find
 * before calling the constructor, which only assigns them. Because the root is kept as a View, no
 * cast is made and any root class is accepted.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentIntroductionBinding implements ViewBinding {
    private final View rootView;
    public final CardView cvWelcome;
    public final CardView cvLoading;
    public final TextView welkomMessage;
    public final TextView tvDownloadingPraktijkenList;
    public final Button btnNext;

    private FragmentIntroductionBinding(View rootView, CardView cvWelcome, CardView cvLoading, TextView welkomMessage,
                                        TextView tvDownloadingPraktijkenList, Button btnNext) {
        this.rootView = rootView;
        this.cvWelcome = cvWelcome;
        this.cvLoading = cvLoading;
        this.welkomMessage = welkomMessage;
        this.tvDownloadingPraktijkenList = tvDownloadingPraktijkenList;
        this.btnNext = btnNext;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentIntroductionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_introduction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentIntroductionBinding bind(View rootView) {
        // Arguments are evaluated left to right, so the first missing ID in this order is the one
        // reported, from cv_welcome first to btn_next last.
        return new FragmentIntroductionBinding(rootView,
                find(rootView, R.id.cv_welcome), find(rootView, R.id.cv_loading), find(rootView, R.id.welkom_message),
                find(rootView, R.id.tv_downloading_praktijken_list), find(rootView, R.id.btn_next));
    }

    /**
     * Each result is cast to the matching constructor parameter type at the call site, so a view
     * of the wrong class shows up as a ClassCastException in bind.
     */
    private static <V extends View> V find(View rootView, int id) {
        V view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
