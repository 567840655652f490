/*
 * Runs the make-an-appointment wizard inside one pager and serves as presenter for all three
 * pages. Page 0 asks for the appointment kinds; tapping one stores it in mAppointmentType, adds
 * the preference page if needed, moves to page 1 and fetches the allowed times for that kind.
 * Sending the chosen availability fetches matching slots and moves to page 2; confirming a slot
 * saves it and returns to page 0. Pages are added lazily and only once, and each request shows the
 * loading dialog and hides it in its callback.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.create;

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
import weldetro.netpoint.weldetro.api.NoConnectivityException;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.databinding.FragmentCreateAppointmentBinding;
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

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drives the make flow in one pager: pick the kind of appointment, pick the days and dayparts,
 * then pick a slot. It acts as the presenter for every page.
 */
public class CreateAppointmentFragment extends LoginCheckFragment<FragmentCreateAppointmentBinding> implements IModifyPresenter, IPreferencePresenter, IChoosePresenter {

    /**
     * Filled by injectDependencies through the application component; every request below is built
     * from it.
     */
    @Inject
    WeldeTroV4Api mWeldeTroApi;

    /**
     * Holds only the dialog shown last; showLoadingDialog replaces the reference each time, and
     * hideLoadingDialog dismisses just that one.
     */
    private ProgressDialog mDialog; //loading dialog

    /**
     * Created in onViewCreated; a page's position is its place in the adapter's list, so the add
     * order gives positions 0, 1 and 2.
     */
    private FragmentAdapter mAdapter;

    /**
     * Page 0, created anew each time this fragment's view is created and added before the adapter
     * is set on the pager.
     */
    private IModifyView mModifyView;

    /**
     * Page 1, created on the first chosen kind; the null check keeps later choices from adding a
     * second copy.
     */
    private IPreferenceView mPreferenceView;

    /**
     * Page 2, created on the first slot request, before the slots arrive, so it already sits at
     * position 2 when the pager moves there.
     */
    private IChooseView mChooseView;

    /**
     * Shared with the pages through getDebouncer, so quick repeated taps act once.
     */
    private final Debouncer debouncer = new Debouncer(1000);

    /**
     * The chosen kind; its id is sent with every later request.
     */
    private Appointment mAppointmentType;

    public CreateAppointmentFragment() {
    }

    public static CreateAppointmentFragment newInstance() {
        return new CreateAppointmentFragment();
    }

    @Override
    protected void injectDependencies() {
        getApplicationComponent().inject(this);
    }

    @Override
    protected FragmentCreateAppointmentBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return FragmentCreateAppointmentBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back steps one page back; on the first page the activity handles it.
        getView().setFocusableInTouchMode(true);
        // The root is made focusable in touch mode just above, which it needs to receive key
        // events.
        getView().setOnKeyListener((p_v, p_keyCode, p_event) -> {
            // Only the key-down half counts, so one press steps back one page rather than two.
            if (p_event.getAction() == KeyEvent.ACTION_DOWN && p_keyCode == KeyEvent.KEYCODE_BACK) {
                if (binding.viewpager.getCurrentItem() == 0) {
                    return false;
                }
                // selectPreferencePrevious subtracts one from the current page, so from page 2
                // this lands on page 1.
                selectPreferencePrevious();
                return true;
            }

            return false;
        });

        // Only the step callbacks move between pages.
        binding.viewpager.setPagingEnabled(false);

        mAdapter = new FragmentAdapter(getChildFragmentManager());

        mModifyView = new AppointmentModifyFragment(this);
        // The cast is needed because the field has the view interface type, while the adapter
        // takes Fragments.
        addFragmentToAdapter((Fragment) mModifyView);

        // The adapter already holds page 0 when it is set, so the pager shows it right away.
        binding.viewpager.setAdapter(mAdapter);

        getActivity().setTitle(R.string.create_appointments_title);
    }

    @Override
    public void unhideContent() {
        binding.viewpager.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        binding.viewpager.setVisibility(View.GONE);
    }

    /**
     * Fetches the kinds of appointment the patient may make.
     */
    @Override
    public void modifyRequestData() {
        // Called by page 0 each time its view is built; fetching the kinds needs no earlier
        // choice.
        showLoadingDialog();

        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.getPatientAppointmentKinds(), new Callback<PatientAppointmentsResponse>() {
            @Override
            public void onResponse(Call<PatientAppointmentsResponse> call, Response<PatientAppointmentsResponse> response) {
                hideLoadingDialog();

                PatientAppointmentsResponse patientAppointmentsResponse = response.body();

                // A failed status, a missing body, a null list and an empty list all end in the
                // same message, and page 0 keeps whatever it showed before.
                if (!response.isSuccessful() || patientAppointmentsResponse == null || patientAppointmentsResponse.getAppointments() == null || patientAppointmentsResponse.getAppointments().isEmpty()) {
                    showInfoDialog(getString(R.string.no_appointment_options_found));

                    return;
                }

                mModifyView.showContent(patientAppointmentsResponse.getAppointments());
            }

            @Override
            public void onFailure(Call<PatientAppointmentsResponse> call, Throwable throwable) {
                // onRequestFailure also hides the loading dialog, since onResponse never ran.
                onRequestFailure(throwable, R.string.unknown_error);
            }
        });
    }

    @Override
    public void modifyAppointmentNext(Appointment pAppointment) {
        // A null choice stops here, so mAppointmentType keeps its earlier value.
        if (pAppointment == null) {
            showInfoDialog(getString(R.string.no_appointment_type_selected));

            return;
        }

        // Overwritten on every choice, so going back and picking another kind changes what the
        // later pages use.
        mAppointmentType = pAppointment;

        if (mPreferenceView == null) {
            mPreferenceView = new AppointmentPreferenceFragment(this);
            addFragmentToAdapter((Fragment) mPreferenceView);
        }

        // Moving now builds the page, so it is there when the allowed times arrive.
        binding.viewpager.setCurrentItem(1, true);

        // The dialog is shown after the move, while page 1 waits for its allowed times.
        showLoadingDialog();

        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.getPatientAllowedCreateTimes(mAppointmentType.getId()), new Callback<PatientAppointmentAllowedTimePreferenceResponse>() {
            @Override
            public void onResponse(Call<PatientAppointmentAllowedTimePreferenceResponse> call, Response<PatientAppointmentAllowedTimePreferenceResponse> response) {
                hideLoadingDialog();

                // A missing body stops here; the allowed preferences inside it are passed on
                // unchecked.
                if (!response.isSuccessful() || response.body() == null) {
                    showInfoDialog(getString(R.string.something_went_wrong_creating_appointment));

                    return;
                }

                // mPreferenceView is not null here: it is created above before the request goes
                // out.
                mPreferenceView.showContent(response.body().getAllowedTimePreferences());
            }

            @Override
            public void onFailure(Call<PatientAppointmentAllowedTimePreferenceResponse> call, Throwable throwable) {
                onRequestFailure(throwable, R.string.unknown_error);
            }
        });
    }

    @Override
    public void selectPreferenceNext(AppointmentAvailability pAppointmentAvailability) {
        // The message reused here is the one for a missing appointment type.
        if (pAppointmentAvailability == null) {
            showInfoDialog(getString(R.string.no_appointment_type_selected));
            return;
        }

        // Added before the request, but the pager only moves once slots arrive.
        if (mChooseView == null) {
            mChooseView = new AppointmentChooseFragment(this);
            addFragmentToAdapter((Fragment) mChooseView);
        }

        showLoadingDialog();

        // Uses the kind stored by modifyAppointmentNext; the preference page is created only
        // there, after mAppointmentType is set, so it is set by now. The availability is sent as a
        // multipart body it builds itself.
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.postPatientCreateAppointmentSlots(mAppointmentType.getId(), pAppointmentAvailability.createMultipartBody()), new Callback<PatientAppointmentSlotsResponse>() {
            @Override
            public void onResponse(Call<PatientAppointmentSlotsResponse> call, Response<PatientAppointmentSlotsResponse> response) {
                hideLoadingDialog();

                // Failed status or missing body: an error dialog, and the pager stays on page 1.
                if (!response.isSuccessful() || response.body() == null) {
                    showInfoDialog(getString(R.string.unknown_error));

                    return;
                }

                // No fitting slot: the user stays on the preferences to widen them.
                if (response.body().getSlots().isEmpty()) {
                    // This alert has an empty title, unlike the error dialogs from showInfoDialog.
                    DialogUtility.showInfoAlert(getActivity(), "", getString(R.string.no_slots_for_preference));

                    return;
                }

                // The slots are handed over before moving, so page 2 has them whether its view
                // already exists or is built by the move.
                mChooseView.showContent(response.body().getSlots());

                binding.viewpager.setCurrentItem(2, true);
            }

            @Override
            public void onFailure(Call<PatientAppointmentSlotsResponse> call, Throwable throwable) {
                onRequestFailure(throwable, R.string.unknown_error);
            }
        });
    }

    @Override
    public void selectPreferencePrevious() {
        // Moves one page back with animation; appointmentChoosePrevious does the same, and the
        // back key uses this one.
        binding.viewpager.setCurrentItem(binding.viewpager.getCurrentItem() - 1, true);
    }

    @Override
    public Debouncer getDebouncer() {
        return this.debouncer;
    }

    /**
     * The appointment is made only after the user confirms the slot's date.
     */
    @Override
    public void appointmentChooseNext(AppointmentSlot pSlot) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String formattedDate = DateUtility.appointmentFormat(pSlot.getDate());

        builder.setMessage(getString(R.string.create_appointment_are_you_sure, formattedDate)).setTitle(getString(R.string.title_verification)).setPositiveButton(R.string.yes, (p_dialog, p_which) -> {
            p_dialog.dismiss();

            showLoadingDialog();

            // The save request carries only the slot's date, length and practitioner; the kind
            // goes as the separate id argument.
            AppointmentSaveData appointmentSaveData = new AppointmentSaveData(pSlot.getDate(), pSlot.getAppointmentLength(), pSlot.getPractitioner());

            ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, mWeldeTroApi.postPatientCreateSaveAppointment(mAppointmentType.getId(), appointmentSaveData), new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    hideLoadingDialog();

                    // Only the HTTP status is checked; the ServerResponse body is not read.
                    if (!response.isSuccessful()) {
                        showInfoDialog(getString(R.string.something_went_wrong_creating_appointment));

                        return;
                    }

                    Toast.makeText(getActivity(), getString(R.string.appointment_created), Toast.LENGTH_SHORT).show();

                    // After a successful save the wizard starts over.
                    binding.viewpager.setCurrentItem(0);
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable throwable) {
                    // A failed save uses the creating-appointment message unless there is no
                    // connection.
                    onRequestFailure(throwable, R.string.something_went_wrong_creating_appointment);
                }
            });
        }).setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.dismiss());

        // Nothing is sent if the user picks No or dismisses the dialog.
        builder.create().show();
    }

    @Override
    public void appointmentChoosePrevious() {
        binding.viewpager.setCurrentItem(binding.viewpager.getCurrentItem() - 1, true);
    }

    /**
     * Shared by every onFailure: hides the loading dialog, then shows the network message for
     * NoConnectivityException and the given message for anything else.
     */
    private void onRequestFailure(Throwable throwable, int messageId) {
        hideLoadingDialog();

        if (throwable instanceof NoConnectivityException) {
            showInfoDialog(getString(R.string.network_error));
        } else {
            showInfoDialog(getString(messageId));
        }
    }

    private void showInfoDialog(String p_message) {
        DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), p_message);
    }

    private void addFragmentToAdapter(Fragment p_fragment) {
        // Appending sets the page's position, and notifyDataSetChanged lets the pager see the new
        // count.
        mAdapter.selectViews.add(p_fragment);
        mAdapter.notifyDataSetChanged();
    }

    private void showLoadingDialog() {
        // Keeps a reference to the new dialog so the matching callback can close it.
        mDialog = DialogUtility.ShowFetchDataDialog(getActivity());
    }

    private void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
