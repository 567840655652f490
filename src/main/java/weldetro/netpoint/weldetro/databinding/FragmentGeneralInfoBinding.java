/*
 * Binds the fragment_general_info layout: five text views for address, phone, email, website and
 * opening hours, five action buttons, an osmdroid MapView and a ProgressBar. inflate creates the
 * tree and optionally attaches it, then bind casts the FrameLayout root. The constructor resolves
 * all twelve children through find. Any missing ID aborts construction with a NullPointerException
 * naming that resource, so every public field is non-null once a binding exists.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import org.osmdroid.views.MapView;

import weldetro.netpoint.weldetro.R;

public final class FragmentGeneralInfoBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView txtAddress;
    public final TextView txtPhone;
    public final TextView txtEmail;
    public final TextView txtWebsite;
    public final TextView txtOpeningHours;
    public final Button btnContactCall;
    public final Button btnContactMail;
    public final Button btnGmapsRoute;
    public final Button btnGmaps;
    public final Button btnShareOther;
    public final MapView imgGmapsMap;
    public final ProgressBar imgMapLoadingIndicator;

    private FragmentGeneralInfoBinding(FrameLayout rootView) {
        this.rootView = rootView;
        txtAddress = find(rootView, R.id.txt_address);
        txtPhone = find(rootView, R.id.txt_phone);
        txtEmail = find(rootView, R.id.txt_email);
        txtWebsite = find(rootView, R.id.txt_website);
        txtOpeningHours = find(rootView, R.id.txt_opening_hours);
        btnContactCall = find(rootView, R.id.btn_contact_call);
        btnContactMail = find(rootView, R.id.btn_contact_mail);
        btnGmapsRoute = find(rootView, R.id.btn_gmaps_route);
        btnGmaps = find(rootView, R.id.btn_gmaps);
        btnShareOther = find(rootView, R.id.btn_share_other);
        // imgGmapsMap is declared as osmdroid's MapView, so the found view is cast to that type
        // when it is assigned.
        imgGmapsMap = find(rootView, R.id.img_gmaps_map);
        imgMapLoadingIndicator = find(rootView, R.id.img_map_loading_indicator);
    }

    /**
     * The generic return type lets one helper serve every field type; the cast to each field's
     * declared type happens at the assignment in the constructor.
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
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentGeneralInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_general_info, parent, false);
        // parent must be non-null here, because it is only dereferenced when attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentGeneralInfoBinding bind(View rootView) {
        return new FragmentGeneralInfoBinding((FrameLayout) rootView);
    }
}
