/*
 * Binds the vision screen: a FrameLayout root holding vision and approach texts, a CardView around
 * an ExoPlayer PlayerView, and an image view. The constructor resolves all five children through
 * find in a single pass. The player view is only looked up here, and this binding attaches no
 * player to it.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import com.google.android.exoplayer2.ui.PlayerView;

import weldetro.netpoint.weldetro.R;

public final class FragmentVisionBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView txtVision;
    public final TextView txtApproach;
    public final CardView videoCard;
    public final PlayerView videoview;
    public final ImageView imageVideoview;

    private FragmentVisionBinding(FrameLayout rootView) {
        this.rootView = rootView;
        txtVision = find(rootView, R.id.txt_vision);
        txtApproach = find(rootView, R.id.txt_approach);
        videoCard = find(rootView, R.id.video_card);
        // videoview is typed as PlayerView. If the layout declared a different view class under
        // this id, the unchecked generic return of find would fail with ClassCastException at this
        // assignment.
        videoview = find(rootView, R.id.videoview);
        imageVideoview = find(rootView, R.id.image_videoview);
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

    public static FragmentVisionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_vision, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentVisionBinding bind(View rootView) {
        return new FragmentVisionBinding((FrameLayout) rootView);
    }
}
