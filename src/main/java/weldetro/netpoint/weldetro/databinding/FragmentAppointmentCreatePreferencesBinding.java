/*
 * Binds the fragment_appointment_create_preferences layout: two list views for days and dayparts,
 * plus previous and next buttons. inflate creates the root and delegates to bind. bind checks
 * every child and only then calls the private constructor, so a binding always holds all four
 * views.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentAppointmentCreatePreferencesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ListView lvDays;
    public final ListView lvDayparts;
    public final Button btnPrevious;
    public final Button btnNext;

    private FragmentAppointmentCreatePreferencesBinding(LinearLayout rootView, ListView lvDays, ListView lvDayparts, Button btnPrevious, Button btnNext) {
        this.rootView = rootView;
        this.lvDays = lvDays;
        this.lvDayparts = lvDayparts;
        this.btnPrevious = btnPrevious;
        this.btnNext = btnNext;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only a three-argument inflate exists. parent must be non-null when attachToParent is true,
     * because addView is called on it directly.
     */
    public static FragmentAppointmentCreatePreferencesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_appointment_create_preferences, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The error messages spell the ID names as literals instead of resolving them through
     * Resources, so renaming an ID in the layout means updating the matching string here. Children
     * are checked in the order lv_days, lv_dayparts, btn_previous, btn_next.
     */
    public static FragmentAppointmentCreatePreferencesBinding bind(View rootView) {
        ListView lvDays = rootView.findViewById(R.id.lv_days);
        if (lvDays == null) {
            throw new NullPointerException("Missing required view with ID: lv_days");
        }
        ListView lvDayparts = rootView.findViewById(R.id.lv_dayparts);
        if (lvDayparts == null) {
            throw new NullPointerException("Missing required view with ID: lv_dayparts");
        }
        Button btnPrevious = rootView.findViewById(R.id.btn_previous);
        if (btnPrevious == null) {
            throw new NullPointerException("Missing required view with ID: btn_previous");
        }
        Button btnNext = rootView.findViewById(R.id.btn_next);
        if (btnNext == null) {
            throw new NullPointerException("Missing required view with ID: btn_next");
        }
        return new FragmentAppointmentCreatePreferencesBinding((LinearLayout) rootView, lvDays, lvDayparts, btnPrevious, btnNext);
    }
}
