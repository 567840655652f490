/*
 * Shows the free slots as a list in a wizard page and forwards taps to its presenter through the
 * presenter's debouncer. Slots can be handed in before or after the view exists: showContent
 * stores them, and showSlots draws them from onViewCreated, or at once if the view is already up.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.appointmentselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentSlot;
import weldetro.netpoint.weldetro.databinding.FragmentListButtonBinding;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;
import weldetro.netpoint.weldetro.utility.DateUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Last page of a wizard: lists the free slots; tapping one asks the presenter to confirm it,
 * Previous goes back a page.
 */
public class AppointmentChooseFragment extends BaseFragment<FragmentListButtonBinding> implements IChooseView {
    private final IChoosePresenter mPresenter;

    /**
     * Starts empty so building the page before any slots arrive shows an empty list instead of
     * failing.
     */
    private List<AppointmentSlot> mSlots = new ArrayList<>();

    public AppointmentChooseFragment(IChoosePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected FragmentListButtonBinding bindView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentListButtonBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.listview.setOnItemClickListener((parent, itemView, position, id) -> {
            // The slot is read at tap time from the same list the rows were built from, so
            // positions line up.
            AppointmentSlot slot = mSlots.get(position);
            mPresenter.getDebouncer().DebounceCall(() -> mPresenter.appointmentChooseNext(slot));
        });
        binding.btnPrevious.setOnClickListener(v -> mPresenter.getDebouncer().DebounceCall(mPresenter::appointmentChoosePrevious));

        // Draws slots that arrived while the view did not exist yet.
        showSlots();
    }

    /**
     * The slots may arrive before the page is built; they are shown once it is.
     */
    @Override
    public void showContent(List<AppointmentSlot> slots) {
        mSlots = slots;

        if (getView() != null) {
            showSlots();
        }
    }

    private void showSlots() {
        List<String> rows = new ArrayList<>();
        // Each row has two lines, the formatted date and then the practitioner, in the order of
        // the slot list.
        for (AppointmentSlot slot : mSlots) {
            rows.add(DateUtility.appointmentFormat(slot.getDate()) + "\n" + slot.getPractitioner());
        }

        binding.listview.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void injectDependencies() {}
}
