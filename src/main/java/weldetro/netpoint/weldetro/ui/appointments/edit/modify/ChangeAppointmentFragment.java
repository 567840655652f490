/*
 * Runs a three-step flow for changing a booked appointment inside a pager whose paging by swipe is
 * off. The patient picks an appointment on the first page. Optionally, time preferences are picked
 * on a second page. A slot is then chosen on the last page, and a confirm dialog saves it. Every
 * server call goes through ApiUtility with the active user's token and is wrapped in
 * showLoadingDialog/hideLoadingDialog. The child pages call back into this fragment through the
 * presenter interfaces. The chosen appointment and availability are kept in fields so that later
 * steps can use them.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.modify;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentAvailability;
import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentSlot;
import weldetro.netpoint.weldetro.api.Data.Request.Patient.AppointmentSaveData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentAllowedTimePreferenceResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentSlotsResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentsResponse;
import weldetro.netpoint.weldetro.api.Data.ServerResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.api.NoConnectivityException;
import weldetro.netpoint.weldetro.databinding.FragmentCreateAppointmentBinding;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.appointments.edit.FragmentAdapter;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference.AppointmentPreferenceFragment;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference.IPreferencePresenter;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference.IPreferenceView;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentselect.AppointmentChooseFragment;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentselect.IChoosePresenter;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentselect.IChooseView;
import weldetro.netpoint.weldetro.ui.appointments.edit.modify.appointmentmodifyable.AppointmentModifyFragment;
import weldetro.netpoint.weldetro.ui.appointments.edit.modify.appointmentmodifyable.IModifyPresenter;
import weldetro.netpoint.weldetro.ui.appointments.edit.modify.appointmentmodifyable.IModifyView;
import weldetro.netpoint.weldetro.ui.base.LoginCheckFragment;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.DateUtility;
import weldetro.netpoint.weldetro.utility.Debouncer;
import weldetro.netpoint.weldetro.utility.DialogUtility;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for all three child pages. Each page gets this fragment in its constructor and reports
 * "next"/"previous" here, and this class decides which request to send and which page to show.
 */
public class ChangeAppointmentFragment extends LoginCheckFragment<FragmentCreateAppointmentBinding> implements IModifyPresenter, IPreferencePresenter, IChoosePresenter {

    /**
     * Filled by injectDependencies. It must be injected before any request method runs, because
     * every call builds its Retrofit call from it.
     */
    @Inject
    WeldeTroV4Api mWeldeTroApi;

    @Inject
    PatientSessionHandler patientSessionHandler;

    /**
     * Holds only the dialog from the latest showLoadingDialog, which hideLoadingDialog dismisses.
     */
    private ProgressDialog mDialog; //loading dialog
    /**
     * Locked in showLoadingDialog and unlocked in hideLoadingDialog. Being reentrant, repeated
     * locks on the same thread don't block; each lock raises the hold count by one and each unlock
     * lowers it by one.
     */
    private final Lock mProgressDialogLock = new ReentrantLock();

    /**
     * Pages are shown in the order they were added to selectViews, so page 0 is always the modify
     * view.
     */
    private FragmentAdapter mAdapter;

    /**
     * Created lazily by its setup method and kept, so leaving and returning to a step reuses the
     * same page instead of adding a duplicate.
     */
    private IModifyView mModifyView;

    private IPreferenceView mPreferenceView;

    private IChooseView mChooseView;

    /**
     * Shared with the child pages through getDebouncer, so they all use this single instance.
     */
    private final Debouncer debouncer = new Debouncer(1000);

    /**
     * Chooses between showing the preference page and going straight to slot selection with every
     * day and daypart allowed.
     */
    private boolean mChoosePreferences;

    /**
     * Appointment picked on the first page. Its id is sent with the allowed-times, slots and save
     * requests, so those requests depend on modifyAppointmentNext having set it.
     */
    private Appointment mAppointmentChangeType;

    /**
     * Filter sent as a multipart body when slots are fetched. It is set either from the preference
     * page or to all-true defaults.
     */
    private AppointmentAvailability mAppointmentAvailability;

    public ChangeAppointmentFragment() {
    }

    public static ChangeAppointmentFragment newInstance() {
        return new ChangeAppointmentFragment();
    }

    @Override
    protected void injectDependencies() {
        // Must run before any request is made, because the API field stays null until then.
        getApplicationComponent().inject(this);
    }

    @Override
    protected FragmentCreateAppointmentBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return FragmentCreateAppointmentBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The root view has to be focusable in touch mode to receive the hardware back key through
        // this listener.
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener((p_v, p_keyCode, p_event) -> {
            if (p_event.getAction() == KeyEvent.ACTION_DOWN) {
                if (p_keyCode == KeyEvent.KEYCODE_BACK) {
                    // On the first page, returning false lets the host handle back normally. On
                    // later pages the event is consumed, and the pager steps back one page
                    // instead.
                    if (binding.viewpager.getCurrentItem() == 0) {
                        return false;
                    } else {
                        selectPreferencePrevious();
                        return true;
                    }
                }
            }

            return false;
        });

        // With swiping off, only the next/previous methods here move between pages, which keeps
        // the steps in order.
        binding.viewpager.setPagingEnabled(false);

        mAdapter = new FragmentAdapter(getChildFragmentManager());

        // Adds the modify page before the adapter is attached, so the pager has its first page as
        // soon as it is shown.
        setupModifyView();

        binding.viewpager.setAdapter(mAdapter);

        getActivity().setTitle(R.string.modify_appointments_title);
    }

    @Override
    public void unhideContent() {
        binding.viewpager.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        binding.viewpager.setVisibility(View.GONE);
    }

    @Override
    public void modifyRequestData() {
        // Loads the appointments that can be changed and hands them to the first page. It also
        // runs again after a successful save, so the list reflects the change.
        showLoadingDialog();

        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.getPatientChangeableAppointments(), new Callback<PatientAppointmentsResponse>() {
            @Override
            public void onResponse(Call<PatientAppointmentsResponse> call, Response<PatientAppointmentsResponse> response) {
                hideLoadingDialog();

                // An unsuccessful HTTP status is reported as "nothing to modify" rather than as an
                // error.
                if(!response.isSuccessful()) {
                    showInfoDialog(getString(R.string.no_appointments_to_modify));

                    return;
                }

                PatientAppointmentsResponse patientAppointmentsResponse = response.body();

                // A missing body or list swaps the pager for the empty-state view. A non-null
                // list, even an empty one, is passed to the page.
                if (patientAppointmentsResponse == null || patientAppointmentsResponse.getAppointments() == null) {
                    binding.viewNoAppointmentsToModify.setVisibility(View.VISIBLE);
                    hideContent();
                } else {
                    mModifyView.showContent(patientAppointmentsResponse.getAppointments());
                }
            }

            @Override
            public void onFailure(Call<PatientAppointmentsResponse> call,  Throwable throwable) {
                hideLoadingDialog();

                if(throwable instanceof NoConnectivityException) {
                    showInfoDialog(getString(R.string.network_error));
                } else {
                    showInfoDialog(getString(R.string.unknown_error));
                }
            }
        });

    }

    @Override
    public void modifyAppointmentNext(Appointment pAppointment) {
        // A null selection stops the flow here, so the later requests never use a null appointment
        // id.
        if (pAppointment == null) {
            showInfoDialog(getString(R.string.no_appointment_type_selected));

            return;
        }

        this.mAppointmentChangeType = pAppointment;

        if (mChoosePreferences) {
            //show the preference view first
            if (mPreferenceView == null) {
                // Added only once. When a user comes back to this step, the existing page is
                // reused and only its data is fetched again.
                mPreferenceView = new AppointmentPreferenceFragment(this);
                addFragmentToAdapter((Fragment) mPreferenceView);
            }

            selectPreferenceRequestData();
        } else {
            //directly call the appointment choose
            setupChooseView();

            // With no preference step, the filter allows all seven days and all three dayparts, so
            // the slot request is not narrowed.
            mAppointmentAvailability = new AppointmentAvailability();

            mAppointmentAvailability.monday = true;
            mAppointmentAvailability.tuesday = true;
            mAppointmentAvailability.wednesday = true;
            mAppointmentAvailability.thursday = true;
            mAppointmentAvailability.friday = true;
            mAppointmentAvailability.saturday = true;
            mAppointmentAvailability.sunday = true;
            mAppointmentAvailability.morning = true;
            mAppointmentAvailability.afternoon = true;
            mAppointmentAvailability.evening = true;

            // On success this request also advances the pager by one. From page 0 with no
            // preference page, that lands on the choose page at index 1.
            appointmentChooseRequestData();
        }
    }

    /**
     * Fetches the times the server allows for the chosen appointment and shows them on the
     * preference page. mAppointmentChangeType must already be set.
     */
    public void selectPreferenceRequestData() {
        showLoadingDialog();

        //show preference
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.getPatientAllowedChangeTimes(mAppointmentChangeType.getId()), new Callback<PatientAppointmentAllowedTimePreferenceResponse>() {
            @Override
            public void onResponse(Call<PatientAppointmentAllowedTimePreferenceResponse> call, Response<PatientAppointmentAllowedTimePreferenceResponse> response) {
                hideLoadingDialog();

                // A bad status and an empty body are treated the same way, so the preference page
                // only ever receives content from a successful body.
                if(!response.isSuccessful() || response.body() == null) {
                    showInfoDialog(getString(R.string.something_went_wrong_changing_appointment));

                    return;
                }

                PatientAppointmentAllowedTimePreferenceResponse patientAppointmentAllowedTimePreferenceResponse = response.body();

                mPreferenceView.showContent(patientAppointmentAllowedTimePreferenceResponse.getAllowedTimePreferences());
            }

            @Override
            public void onFailure(Call<PatientAppointmentAllowedTimePreferenceResponse> call,  Throwable throwable) {
                hideLoadingDialog();

                if(throwable instanceof NoConnectivityException) {
                    showInfoDialog(getString(R.string.network_error));
                } else {
                    showInfoDialog(getString(R.string.unknown_error));
                }
            }
        });
    }

    /**
     * Posts the current availability for the chosen appointment and shows the returned slots. Only
     * a non-empty list moves the pager forward.
     */
    public void appointmentChooseRequestData() {
        showLoadingDialog();

        //show choose
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.postPatientChangeAppointmentSlots(mAppointmentChangeType.getId(), this.mAppointmentAvailability.createMultipartBody()), new Callback<PatientAppointmentSlotsResponse>() {
            @Override
            public void onResponse(Call<PatientAppointmentSlotsResponse> call, Response<PatientAppointmentSlotsResponse> response) {
                hideLoadingDialog();

                if(!response.isSuccessful() || response.body() == null) {
                    showInfoDialog(getString(R.string.unknown_error));

                    return;
                }

                PatientAppointmentSlotsResponse patientAppointmentSlotsResponse = response.body();

                // With no slots, the pager is hidden behind the empty-state view and a dialog
                // without a title explains that nothing matches the preferences.
                if (patientAppointmentSlotsResponse.getSlots().isEmpty()) {
                    binding.viewNoAppointmentsToModify.setVisibility(View.VISIBLE);
                    hideContent();
                    showDialog("", getString(R.string.no_slots_for_preference));
                    return;
                }

                mChooseView.showContent(patientAppointmentSlotsResponse.getSlots());

                // Moves forward only after the slot page has its content, so the page is never
                // shown empty.
                int nextItem = binding.viewpager.getCurrentItem() + 1;
                binding.viewpager.setCurrentItem(nextItem, true);
            }

            @Override
            public void onFailure(Call<PatientAppointmentSlotsResponse> call, Throwable throwable) {
                hideLoadingDialog();

                if(throwable instanceof NoConnectivityException) {
                    showInfoDialog(getString(R.string.network_error));
                } else {
                    showInfoDialog(getString(R.string.unknown_error));
                }
            }
        });
    }

    /**
     * Builds an error-titled alert with a single OK button that just dismisses it.
     */
    private void showInfoDialog(String p_message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(p_message).setTitle(R.string.error).setPositiveButton(R.string.Ok, (p_dialog, p_which) -> {
            p_dialog.dismiss();
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void showDialog(String p_title, String p_message) {
        DialogUtility.showInfoAlert(getActivity(), p_title, p_message);
    }

    @Override
    public void selectPreferenceNext(AppointmentAvailability pAppointmentAvailability) {
        // Uses the same "no selection" message as the first step when the preference page hands
        // over nothing.
        if (pAppointmentAvailability == null) {
            showInfoDialog(getString(R.string.no_appointment_type_selected));
            return;
        }

        // Replaces any earlier filter, so going back and picking new preferences changes the next
        // slot request.
        mAppointmentAvailability = pAppointmentAvailability;

        //go to the appointment chooser view
        setupChooseView();

        appointmentChooseRequestData();

        int nextItem = binding.viewpager.getCurrentItem() + 1;
        binding.viewpager.setCurrentItem(nextItem, true);
    }

    @Override
    public void selectPreferencePrevious() {
        // Steps back one page. Because the back-key handler only calls this when the page is not
        // 0, the index cannot go below zero through that path.
        int previousItem = binding.viewpager.getCurrentItem() - 1;
        binding.viewpager.setCurrentItem(previousItem, true);
    }

    @Override
    public Debouncer getDebouncer() {
        return this.debouncer;
    }

    /**
     * Asks for confirmation using the slot date formatted for display, and saves only after "yes".
     * "No" just closes the dialog and leaves the pager where it is.
     */
    @Override
    public void appointmentChooseNext(AppointmentSlot pSlot) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String formattedDate = DateUtility.appointmentFormat(pSlot.getDate());

        builder.setMessage(getString(R.string.create_appointment_are_you_sure, formattedDate)).setTitle(getString(R.string.title_verification)).setPositiveButton(R.string.yes, (p_dialog, p_which) -> {
            p_dialog.dismiss();

            showLoadingDialog();

            // The new booking carries the slot's date, length and practitioner. The id of the
            // appointment being changed is sent separately in the request.
            AppointmentSaveData appointmentSaveData = new AppointmentSaveData(pSlot.getDate(), pSlot.getAppointmentLength(), pSlot.getPractitioner());

            //save slot
            ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.postPatientChangeSaveAppointment(mAppointmentChangeType.getId(), appointmentSaveData), new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    hideLoadingDialog();

                    if(!response.isSuccessful()) {
                        showInfoDialog(getString(R.string.something_went_wrong_changing_appointment));

                        return;
                    }

                    Toast.makeText(getActivity(), getString(R.string.appointment_changed), Toast.LENGTH_SHORT).show();

                    // After a successful save the pager returns to the first page, which asks
                    // again for the appointments as the server now holds them.
                    binding.viewpager.setCurrentItem(0);
                    modifyRequestData();
                }

                @Override
                public void onFailure(Call<ServerResponse> call,  Throwable throwable) {
                    hideLoadingDialog();

                    // A save failure that isn't a connectivity problem uses the change-specific
                    // message, not the generic unknown error.
                    if(throwable instanceof NoConnectivityException) {
                        showInfoDialog(getString(R.string.network_error));
                    } else {
                        showInfoDialog(getString(R.string.something_went_wrong_changing_appointment));
                    }
                }
            });
        }).setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    public void appointmentChoosePrevious() {
        // Same one-page step back as the preference page, used by the choose page's own previous
        // action.
        int previousItem = binding.viewpager.getCurrentItem() - 1;
        binding.viewpager.setCurrentItem(previousItem, true);
    }

    /**
     * The null guard makes this safe to call more than once without adding a second first page.
     */
    private void setupModifyView() {
        if (mModifyView != null) {
            return;
        }

        mModifyView = new AppointmentModifyFragment(this);
        addFragmentToAdapter((Fragment) mModifyView);
    }

    /**
     * Guarded like the modify setup, so both the preference path and the direct path can call it
     * without adding the choose page twice.
     */
    private void setupChooseView() {
        if (mChooseView != null) {
            return;
        }

        mChooseView = new AppointmentChooseFragment(this);

        addFragmentToAdapter((Fragment) mChooseView);

    }

    /**
     * Appends the page to the adapter's list and notifies it, so the pager picks up the new page
     * count.
     */
    private void addFragmentToAdapter(Fragment p_fragment) {
        mAdapter.selectViews.add(p_fragment);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each call is meant to be paired with one hideLoadingDialog, which releases the lock hold
     * taken here.
     */
    private void showLoadingDialog() {
        mProgressDialogLock.lock();

        mDialog = DialogUtility.ShowFetchDataDialog(getActivity());
    }

    /**
     * Dismisses only a dialog that is still showing, then releases one hold on the lock.
     */
    private void hideLoadingDialog() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mProgressDialogLock.unlock();
    }
}
