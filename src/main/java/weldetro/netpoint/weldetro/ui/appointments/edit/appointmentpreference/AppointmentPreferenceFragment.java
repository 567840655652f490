/*
 * Shows a patient's appointment preferences as two multiple-choice lists, seven days and three
 * dayparts, filled from an AppointmentTimePreference in showContent. On Next, the checked rows are
 * read back into an AppointmentAvailability and handed to the presenter. List positions are the
 * contract between the two steps: days run from index 0 for Monday to index 6 for Sunday, and
 * dayparts run 0 morning, 1 afternoon, 2 evening. Both buttons go through the presenter's
 * debouncer, and the presenter comes from the constructor or from setPresenter.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentAvailability;
import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentTimePreference;
import weldetro.netpoint.weldetro.databinding.FragmentAppointmentCreatePreferencesBinding;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

public class AppointmentPreferenceFragment extends BaseFragment<FragmentAppointmentCreatePreferencesBinding> implements IPreferenceView {
    /**
     * This stays null after the no-argument constructor or newInstance until setPresenter is
     * called. Both click handlers dereference it.
     */
    IPreferencePresenter mSelectPreferencePresenter;

    public AppointmentPreferenceFragment(){}

    public AppointmentPreferenceFragment(IPreferencePresenter presenter) {
        setPresenter(presenter);
    }

    public static AppointmentPreferenceFragment newInstance() {
        return new AppointmentPreferenceFragment();
    }

    @Override
    protected FragmentAppointmentCreatePreferencesBinding bindView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentAppointmentCreatePreferencesBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.btnNext.setOnClickListener(this::onClickNext);
        binding.btnPrevious.setOnClickListener(this::onClickPrevious);
    }

    @Override
    public void setPresenter(IPreferencePresenter presenter) {
        mSelectPreferencePresenter = presenter;
    }


    @Override
    public void showContent(AppointmentTimePreference appointmentTimePreference) {
        var activity = getActivity();
        // The order of the array_days strings must follow the dayStates indices below, Monday
        // first. Otherwise the labels will not match the flags shown or the flags read in
        // onClickNext.
        List<String> dayList = Arrays.asList(getResources().getStringArray(R.array.array_days));
        // The array is boxed Boolean so that Arrays.asList yields a List<Boolean> for the adapter.
        // Each slot is unboxed again in setItemChecked.
        Boolean[] dayStates = new Boolean[7];

        var monday = appointmentTimePreference.isAllowMonday();
        var tuesday = appointmentTimePreference.isAllowTuesday();
        var wednesday = appointmentTimePreference.isAllowWednesday();
        var thursday = appointmentTimePreference.isAllowThursday();
        var friday = appointmentTimePreference.isAllowFriday();
        var saturday = appointmentTimePreference.isAllowSaturday();
        var sunday = appointmentTimePreference.isAllowSunday();

        dayStates[0] = monday;
        dayStates[1] = tuesday;
        dayStates[2] = wednesday;
        dayStates[3] = thursday;
        dayStates[4] = friday;
        dayStates[5] = saturday;
        dayStates[6] = sunday;


        List<String> daypartsList = Arrays.asList(getResources().getStringArray(R.array.array_dayparts));
        Boolean[] daypartsStates = new Boolean[3];

        var morning = appointmentTimePreference.isAllowMorning();
        var afternoon = appointmentTimePreference.isAllowAfternoon();
        var evening = appointmentTimePreference.isAllowEvening();

        daypartsStates[0] = morning;
        daypartsStates[1] = afternoon;
        daypartsStates[2] = evening;

        // Multiple choice mode makes the ListView track a checked state per row, which
        // isItemChecked reads later in onClickNext.
        binding.lvDays.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ListAdapter simpleAdapter= new ListItemMultipleChoiceAdapter(activity, dayList, Arrays.asList(dayStates));
        binding.lvDays.setAdapter(simpleAdapter);

        // The ListView's own checked state, not the adapter's list, is what onClickNext reads.
        // This loop is what carries the stored preference into the result. For example, a
        // preference allowing only Tuesday checks position 1 alone.
        for(int day=0; day<dayStates.length; day++){
            binding.lvDays.setItemChecked(day, dayStates[day]);
        }


        // The daypart list follows the same pattern as the days, with three positions instead of
        // seven.
        binding.lvDayparts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ListAdapter daypartsSimpleAdapter= new ListItemMultipleChoiceAdapter(activity, daypartsList, Arrays.asList(daypartsStates));
        binding.lvDayparts.setAdapter(daypartsSimpleAdapter);

        for(int dayPart=0; dayPart<daypartsStates.length; dayPart++){
            binding.lvDayparts.setItemChecked(dayPart, daypartsStates[dayPart]);
        }
    }

    /**
     * Checked positions are read when the debounced call runs, not when the click happens. Indices
     * 0 to 6 and 0 to 2 must match the order used in showContent.
     */
    public void onClickNext(View view){
        mSelectPreferencePresenter.getDebouncer().DebounceCall(() -> {

            var availability = new AppointmentAvailability();
            availability.monday = binding.lvDays.isItemChecked(0);
            availability.tuesday = binding.lvDays.isItemChecked(1);
            availability.wednesday = binding.lvDays.isItemChecked(2);
            availability.thursday = binding.lvDays.isItemChecked(3);
            availability.friday = binding.lvDays.isItemChecked(4);
            availability.saturday = binding.lvDays.isItemChecked(5);
            availability.sunday = binding.lvDays.isItemChecked(6);

            availability.morning = binding.lvDayparts.isItemChecked(0);
            availability.afternoon = binding.lvDayparts.isItemChecked(1);
            availability.evening = binding.lvDayparts.isItemChecked(2);

            mSelectPreferencePresenter.selectPreferenceNext(availability);

        });
    }

    /**
     * This is debounced like Next, but no list state is read or passed back.
     */
    public void onClickPrevious(View view){
        mSelectPreferencePresenter.getDebouncer().DebounceCall(() -> {
            mSelectPreferencePresenter.selectPreferencePrevious();
        });
    }

    /**
     * Nothing is injected here. The presenter arrives through the constructor or setPresenter
     * instead.
     */
    @Override
    protected void injectDependencies() {}
}
