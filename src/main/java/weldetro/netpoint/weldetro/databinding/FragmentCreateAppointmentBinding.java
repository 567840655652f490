/*
 * Binds the fragment_create_appointment layout, exposing its FrameLayout root, a WizardViewPager
 * and a TextView. inflate builds the tree and passes the root to bind. bind resolves both
 * children, throws a NullPointerException with a literal ID name for whichever is missing first,
 * and then casts the root.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.ui.appointments.edit.WizardViewPager;

public final class FragmentCreateAppointmentBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final WizardViewPager viewpager;
    public final TextView viewNoAppointmentsToModify;

    private FragmentCreateAppointmentBinding(FrameLayout rootView, WizardViewPager viewpager, TextView viewNoAppointmentsToModify) {
        this.rootView = rootView;
        this.viewpager = viewpager;
        this.viewNoAppointmentsToModify = viewNoAppointmentsToModify;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent supplies layout params even when the view is not attached. When attachToParent is
     * true, parent must be non-null because addView is called on it.
     */
    public static FragmentCreateAppointmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_create_appointment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCreateAppointmentBinding bind(View rootView) {
        WizardViewPager viewpager = rootView.findViewById(R.id.viewpager);
        if (viewpager == null) {
            throw new NullPointerException("Missing required view with ID: viewpager");
        }
        TextView viewNoAppointmentsToModify = rootView.findViewById(R.id.view_no_appointments_to_modify);
        if (viewNoAppointmentsToModify == null) {
            throw new NullPointerException("Missing required view with ID: view_no_appointments_to_modify");
        }
        // The cast throws ClassCastException if the root passed in is not a FrameLayout, for
        // example when bind is handed a child view instead of the layout root.
        return new FragmentCreateAppointmentBinding((FrameLayout) rootView, viewpager, viewNoAppointmentsToModify);
    }
}
