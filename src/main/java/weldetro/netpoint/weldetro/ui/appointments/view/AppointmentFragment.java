/*
 * Shows appointment lists in an expandable list. Dagger injects the presenter and adapter from
 * onAttach through injectDependencies. In onViewCreated the adapter is attached before the base
 * class attaches the presenter and runs the login check. Every showData pushes the list into the
 * adapter and opens each group, and reload requests go through loadData to the presenter.
 */
package weldetro.netpoint.weldetro.ui.appointments.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.databinding.FragmentExpandableListReqLoginBinding;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * The appointments of all logged-in patients, one expandable group per patient.
 */
public class AppointmentFragment extends StrLcePersonalFragment<List<Appointment>, AppointmentView, AppointmentPresenter, FragmentExpandableListReqLoginBinding> implements AppointmentView {

    @Inject
    AppointmentPresenter appointmentPresenter;
    @Inject
    AppointmentAdapter adapter;

    public static AppointmentFragment newInstance() {
        return new AppointmentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This must come before super.onViewCreated. The base class attaches the presenter and
        // runs the login check there, and that may already deliver data to showData, which needs
        // the adapter in place.
        binding.expandableListview.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.view_appointments_title);
    }

    @Override
    public AppointmentPresenter getPresenter() {
        // Returns the injected instance. PersonalFragment stores it in the presenter field, so
        // presenter and appointmentPresenter are the same object.
        return appointmentPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerAppointmentComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentExpandableListReqLoginBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentExpandableListReqLoginBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void showData(List<Appointment> data) {
        super.showData(data);

        adapter.setData(data);
        adapter.notifyDataSetChanged();
        // The group count is read after setData. Every group is expanded, so each patient's rows
        // show without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            binding.expandableListview.expandGroup(i);
        }
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Uses the base presenter field, which holds the same object as appointmentPresenter.
        presenter.loadData(pullToRefresh);
    }
}
