package weldetro.netpoint.weldetro.ui.appointments.edit.modify.appointmentmodifyable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.databinding.FragmentMakeAppointmentBinding;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;
import weldetro.netpoint.weldetro.utility.DateUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of a wizard: lists the appointments (or appointment kinds) the presenter fetches and
 * hands the tapped one to the presenter.
 */
public class AppointmentModifyFragment extends BaseFragment<FragmentMakeAppointmentBinding> implements IModifyView {
    private final IModifyPresenter mPresenter;

    private List<Appointment> mAppointments = new ArrayList<>();

    public AppointmentModifyFragment(IModifyPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected FragmentMakeAppointmentBinding bindView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentMakeAppointmentBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.listview.setOnItemClickListener((parent, itemView, position, id) -> {
            Appointment appointment = mAppointments.get(position);
            mPresenter.getDebouncer().DebounceCall(() -> mPresenter.modifyAppointmentNext(appointment));
        });

        // The data is asked for each time the page is built, so it is fresh after going back.
        mPresenter.modifyRequestData();
    }

    @Override
    public void showContent(List<Appointment> appointments) {
        mAppointments = appointments;

        // The answer may come after the page was taken down.
        if (getView() == null) {
            return;
        }

        List<String> rows = new ArrayList<>();
        for (Appointment appointment : appointments) {
            // An appointment kind has no dates, only its description.
            if (appointment.getStartDate() != null) {
                rows.add(appointment.getDescription() + "\n" + DateUtility.appointmentFormat(appointment.getStartDate(), appointment.getEndDate()));
            } else {
                rows.add(appointment.getDescription());
            }
        }

        binding.listview.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void injectDependencies() {}
}
