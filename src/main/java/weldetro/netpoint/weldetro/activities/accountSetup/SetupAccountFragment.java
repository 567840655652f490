/*
 * Collects a patient's name, birth date, zipcode and online code to sign a new patient in, or,
 * when created with isForEditing, lets the active patient change only the name and the
 * notification preference. The save button first normalizes and checks the birth date text,
 * rejects input matching an already stored patient, shows a progress dialog and then branches.
 * Sign-in chains three calls (authenticate, patient id lookup, notification toggle), each later
 * one using the token from the first, before storing the patient and opening the drawer activity.
 * Editing sends only the notification toggle and then updates the stored patient. Failures go
 * through onLoginFailed or showNotificationToggleError, which dismiss the shared progress dialog
 * field; a separate dialog requests an online code by birth date and zipcode.
 */
package weldetro.netpoint.weldetro.activities.accountSetup;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.Strings;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.api.Data.Request.Patient.ToggleNotificationsRequest;
import weldetro.netpoint.weldetro.api.Data.Response.Login.AuthenticateResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientQRCodeResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PushSMSToggleResponse;
import weldetro.netpoint.weldetro.api.Data.ServerResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.databinding.DialogRequestOnlineCodeBinding;
import weldetro.netpoint.weldetro.databinding.FragmentSetupAccountBinding;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.SetupAccountTextHandler;
import weldetro.netpoint.weldetro.ui.base.LoginCheckFragment;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.DateUtility;
import weldetro.netpoint.weldetro.utility.DialogUtility;
import weldetro.netpoint.weldetro.utility.NotificationHandler;
import weldetro.netpoint.weldetro.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Extends LoginCheckFragment with its own view binding; needAuthentication, injectDependencies,
 * bindView, unhideContent and hideContent are the overrides it supplies to that base class.
 */
public class SetupAccountFragment extends LoginCheckFragment<FragmentSetupAccountBinding> {
    /**
     * Filled by the application component in injectDependencies. The API serves the network calls
     * here, the notification handler supplies the FCM token, and the two session handlers hold the
     * practice, the credentials and the stored patients.
     */
    @Inject
    WeldeTroV4Api weldeTroApi;
    @Inject
    NotificationHandler notificationHandler;
    @Inject
    OrthoSessionHandler orthoSessionHandler;
    @Inject
    PatientSessionHandler patientSessionHandler;

    /**
     * Created anew on each save press and shared by all callbacks of that attempt; it stays null
     * until the first press, which hideProgressDialog tolerates.
     */
    private ProgressDialog progressDialog;
    private boolean BezigMetOpslaan = false; // true while saving, suppresses the date format error from the focus handler
    /**
     * Read from the fragment arguments in onViewCreated; false means sign-in of a new patient,
     * true means editing the active one.
     */
    private boolean isForEditing = false;
    /**
     * One formatter is used both to show dates in the birth date field and to parse that field
     * back in GetDateOfBirth and savePatientToDb, so text written by the pickers is in the format
     * those parsers read.
     */
    private final SimpleDateFormat birthDateFormatter = DateUtility.GetDefaultFormatter();

    /**
     * Stores the mode in the arguments bundle that onViewCreated reads; getArguments would be null
     * there for an instance created without this factory.
     */
    public static SetupAccountFragment newInstance(boolean isForEditing) {
        SetupAccountFragment fragment = new SetupAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean("isForEditing", isForEditing);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the mode flag, so only edit mode reports that authentication is needed.
     */
    @Override
    protected boolean needAuthentication() {
        return isForEditing;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before calling super, so any call to needAuthentication made during
        // super.onViewCreated returns the argument rather than the default false.
        isForEditing = this.getArguments().getBoolean("isForEditing", false);
        super.onViewCreated(view, savedInstanceState);

        // emptyToNull treats null and an empty string alike, so the Belgian zipcode hint appears
        // only when the active practice has a non-empty Belgium value.
        if (Strings.emptyToNull(orthoSessionHandler.getActivePraktijk().getBelgium()) != null) {
            binding.zipcode.setHint(R.string.zipcode_hint_belgium);
        }
        // In edit mode the identifying inputs (abroad checkbox, zipcode, birth date, picker,
        // online code) are disabled and the online code request is hidden, leaving only the name
        // and the notification switch changeable.
        binding.checkboxBuitenland.setEnabled(!this.isForEditing);
        binding.zipcode.setEnabled(!this.isForEditing);
        binding.dateOfBirth.setEnabled(!this.isForEditing);
        binding.datePickerButton.setEnabled(!this.isForEditing);
        binding.onlineCode.setEnabled(!this.isForEditing);
        binding.buttonRequestOnlineCode.setVisibility(this.isForEditing ? View.GONE : View.VISIBLE);


        // set the listeners
        binding.checkboxBuitenland.setOnClickListener(this::onBuitenlandChecked);
        binding.login.setOnClickListener(this::onLoginPressed);
        binding.buttonRequestOnlineCode.setOnClickListener(this::onRequestOnlineCodePressed);
        binding.dateOfBirth.setOnFocusChangeListener(this::onDOBFocusChange);
        // Sets the JVM default locale to the configuration locale; this also affects later
        // default-locale formatting, such as the SimpleDateFormat built in onDOBFocusChange.
        Locale.setDefault(getResources().getConfiguration().locale);
        // The same calendar instance is handed to every picker opened from this button.
        final Calendar myCalendar = Calendar.getInstance();

        // setup date picker
        binding.datePickerButton.setOnClickListener(button -> {
            // create the dialog
            DateUtility.GetLoginDatePickerDialog(getActivity(), myCalendar, (datePicker, year, monthOfYear, dayOfMonth) -> {
                        // update the label
                        GregorianCalendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        // GregorianCalendar months are zero-based like the DatePicker callback, so
                        // monthOfYear goes in unchanged; the date is then written as text in
                        // birthDateFormatter's format.
                        updateDateLabel(cal.getTime());
                    }
            ).show();
        });



        // set notification switch
        boolean hasNotificationsSupport = notificationHandler.hasFcmRegistrationToken();
        // The switch is usable only when an FCM registration token exists; without one it is
        // disabled and forced off whatever the stored preference says.
        binding.receiveNotifications.setEnabled(hasNotificationsSupport);
        binding.receiveNotifications.setChecked(hasNotificationsSupport && patientSessionHandler.userReceivesNotifications());
        binding.textViewNotificaties.setVisibility(View.GONE);

        // On API 33 and up a missing POST_NOTIFICATIONS grant also disables the switch, keeping
        // the checked state set above, and shows the explanatory text.
        if (binding.receiveNotifications.isEnabled()) {
            if (!areNotificationsEnabled(getContext())) {
                // notification permission is not granted, let the user know to enable it
                binding.receiveNotifications.setEnabled(false);
                binding.textViewNotificaties.setVisibility(View.VISIBLE);
            }
        }
        // initialize text inputs
        if (isForEditing) {
            Patient patient = patientSessionHandler.getActivePatient();
            // Without an active patient the edit screen cannot be filled, so an alert is shown,
            // the hosting activity is finished and the rest of the setup is skipped.
            if (patient == null) {
                // the patient is required for editing
                DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), getString(R.string.current_patientinfo_contains_invalid_fields));
                getActivity().finish();
                return;
            }
            // Stored values appear only as hints, so these fields stay empty; the edit save writes
            // back only the name and the notification choice.
            binding.dateOfBirth.setHint(birthDateFormatter.format(patient.getDateOfBirth()));
            binding.zipcode.setHint(patient.getZipcode());
            binding.onlineCode.setHint(patient.getOnlineCode());
            binding.name.setText(patient.getUserName()); // Username is prefilled, no hint
        } else {
            // the textwatcher for the name edittext is only added when not editing
            binding.name.addTextChangedListener(new SetupAccountTextHandler(this));
        }

        // set the label of the 'SetupAccount/Opslaan' button
        binding.login.setText(isForEditing ? R.string.save : R.string.button_login);

        // set the title of the containing activity
        getActivity().setTitle(getString(isForEditing ? R.string.edit : R.string.setup_account));
    }

    @Override
    protected void injectDependencies() {
        getApplicationComponent().inject(this);
    }

    @Override
    protected FragmentSetupAccountBinding bindView(LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentSetupAccountBinding.inflate(inflater, container, attachToRoot);
    }

    /**
     * Counterpart of hideContent. Focus and keyboard are deferred by 300 ms on the calling
     * thread's looper after the container becomes visible.
     */
    @Override
    public void unhideContent() {
        // make content visible
        binding.container.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> {
            // request focus on name edittext
            binding.name.requestFocus();

            // open keyboard
            Utility.showKeyboard(getActivity());
        }, 300);
    }

    @Override
    public void hideContent() {
        // hide the content
        binding.container.setVisibility(View.GONE);

        // hide the keyboard
        Utility.hideKeyboard(getActivity());
    }

    /**
     * Dismisses a progress dialog still showing from a pending request so it does not remain once
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgressDialog();
    }

    /** updates the date input **/
    private void updateDateLabel(Date date) {
        binding.dateOfBirth.setText(birthDateFormatter.format(date));
    }

    /**
     * Shared end of both modes: records the entered name through onLoginFinished and starts
     * DrawerActivity with NEW_TASK and CLEAR_TOP; this method does not finish the current activity
     * itself.
     */
    private void finishSetup() {
        Utility.hideKeyboard(getActivity());

        orthoSessionHandler.onLoginFinished(binding.name.getText().toString());

        // goto drawer activity
        Intent intent = new Intent(getActivity(), DrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /** Sets the inputs **/
    public void SetInputs(String dateOfBirth, String zipcode, String onlineCode, String name)
    {
        // Writes all four fields at once; outside edit mode, setting the name also fires the
        // SetupAccountTextHandler watcher attached in onViewCreated.
        binding.dateOfBirth.setText(dateOfBirth);
        binding.zipcode.setText(zipcode);
        binding.onlineCode.setText(onlineCode);
        binding.name.setText(name);
    }

    /** called by a click on the 'buitenland' checkbox **/
    public void onBuitenlandChecked(View v) {
        // Checked (abroad) switches both hints to their foreign variants; unchecked picks the
        // zipcode hint by the same Belgium rule as onViewCreated.
        if (binding.checkboxBuitenland.isChecked()) {
            binding.onlineCode.setHint(R.string.online_code_hint);
            binding.zipcode.setHint(R.string.zipcode_hint_text);
        }
        else {
            String belgium = Strings.emptyToNull(orthoSessionHandler.getActivePraktijk().getBelgium());
            if (belgium != null) {
                binding.zipcode.setHint(R.string.zipcode_hint_belgium);
            } else {
                binding.zipcode.setHint(R.string.zipcode_hint);
            }
        }
    }

    /** called by a loss of focus from 'dateOfBirth' edittext **/
    public void onDOBFocusChange(View v, boolean hasFocus) {
        // Acts only when focus leaves the field; onLoginPressed also calls it directly with
        // hasFocus false.
        if (!hasFocus) {
            // try to see if the input text for 'dateOfBirth' follows a standard 'ddMMyyyy' decimal format.
            String dateString = binding.dateOfBirth.getText().toString();

            // Example: '01021990' becomes '01-02-1990' and replaces the field text, so later
            // parsing sees the dashed form. Text with dashes or any other digit count is left as
            // typed.
            if (dateString.length() == 8 && dateString.matches("\\d{8}")) {
                // input can be converted to 'DD-MM-YYYY'
                String converted = dateString.substring(0, 2) + '-' + dateString.substring(2, 4) + '-' + dateString.substring(4, 8);
                binding.dateOfBirth.setText(converted);
                dateString = converted;
            }

            // Try to parse the input
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // Non-lenient parsing rejects impossible dates such as '31-02-1990' instead of rolling
            // them over into March.
            sdf.setLenient(false);

            // Only ten-character text is checked here; text of other lengths gets no message now
            // and is left to the parsing done at sign-in.
            if (dateString.length() == 10) { // check if the input could be a date
                try {
                    // attempt to parse the date
                    sdf.parse(dateString);

                } catch (ParseException e) {
                    // input has invalid date format
                    if (!BezigMetOpslaan) { // no error dialog while saving
                        // Passes the current progressDialog, which may still be null;
                        // onLoginFailed also calls onLoggingOut and shows the error alert.
                        onLoginFailed(progressDialog, R.string.invalid_date_format);
                    }
                }
            }
        }
    }

    /** opens up a dialog that asks for the 'geboortedatum' and 'postcode' **/
    public void onRequestOnlineCodePressed(View v) {
        // Builds a dialog prefilled from the main form's zipcode and birth date.
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle("Online code aanvragen");

        DialogRequestOnlineCodeBinding dialogBinding = DialogRequestOnlineCodeBinding.inflate(LayoutInflater.from(getContext()));

        alert.setView(dialogBinding.getRoot());

        // The empty listener still makes the dialog create the positive button; the real handler
        // is attached after show, so pressing Ok does not close the dialog by itself.
        alert.setPositiveButton("Ok", (dialog, whichButton) -> {

        });

        alert.setNegativeButton("Annuleren", (dialog, whichButton) -> {
            dialog.dismiss();
        });

        // copy current inputs to dialog
        dialogBinding.txtZipcode.setText(binding.zipcode.getText().toString());
        dialogBinding.dateOfBirth.setText(binding.dateOfBirth.getText().toString());
        final Calendar myCalendar = Calendar.getInstance();
        // This picker writes only into the dialog's own birth date field; the main form receives
        // the value only after a successful request.
        dialogBinding.datePickerButton.setOnClickListener(button -> {
            // create the dialog
            DateUtility.GetLoginDatePickerDialog(getActivity(), myCalendar, (datePicker, year, monthOfYear, dayOfMonth) -> {
                        // update the label
                GregorianCalendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                dialogBinding.dateOfBirth.setText(birthDateFormatter.format(cal.getTime()));
                    }
            ).show();
        });

        AlertDialog dialog = alert.show();
        // getButton returns the button only once the dialog has been shown, which is why this
        // follows alert.show().
        final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(button -> {
            String birthDateUserInput = dialogBinding.dateOfBirth.getText().toString();
            String zipcodeUserInput = dialogBinding.txtZipcode.getText().toString();

            // Sends the raw dialog text to RequestOnlineCode with the active practice token; the
            // date is not reformatted for the API here.
            ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_PRAKTIJK, weldeTroApi.RequestOnlineCode(birthDateUserInput, zipcodeUserInput), new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    ServerResponse serverResponse = response.body();

                    // An HTTP error, a missing body or a body reporting failure all show the same
                    // toast and leave the dialog open for another attempt.
                    if (!response.isSuccessful() || serverResponse == null || !serverResponse.IsSuccessful()) {
                        ShowRequestOnlineCodeFailedMessage();
                    } else {
                        // Only on success are the dialog's values copied back to the form and the
                        // dialog closed.
                        binding.zipcode.setText(zipcodeUserInput);
                        binding.dateOfBirth.setText(birthDateUserInput);
                        dialog.dismiss();
                        // api call has succeeded
                        Toast.makeText(getContext(), R.string.online_code_sent, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    ShowRequestOnlineCodeFailedMessage();
                }
            });
        } );
    }

    /** called by a click on the 'save' button **/
    public void onLoginPressed(View v) {
        // The flag is set just around this call, so the focus handler converts and checks the date
        // text without showing its error dialog; a bad date during sign-in is reported by
        // handleLogin instead.
        BezigMetOpslaan = true;
        onDOBFocusChange(binding.dateOfBirth, false); // converts the date of birth input and checks whether the date format is valid.
        BezigMetOpslaan = false;

        // Stops when the inputs match a stored patient, before any progress dialog or network
        // call.
        if (isPatientLoggedIn(binding.name.getText().toString(), binding.zipcode.getText().toString(), binding.onlineCode.getText().toString())) {
            DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), getString(R.string.user_already_signed_in));
            return;
        }

        int progressMessage = isForEditing ? R.string.saving : R.string.logging_in;

        // Not cancelable; the request callbacks dismiss it through hideProgressDialog or
        // onLoginFailed.
        progressDialog = DialogUtility.createProgressDialog(getActivity(), "", getString(progressMessage), false);
        progressDialog.show();

        if (!isForEditing) {
            handleLogin();
        } else {
            handleModify();
        }
    }

    private void ShowRequestOnlineCodeFailedMessage()
    {
        Toast.makeText(getContext(), getString(R.string.online_code_request_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the scenario for onLoginPressed() while  isForEditing == false
     */
    private void handleLogin() {

        String dateOfBirthForApi;
        try {
            // GetDateOfBirth parses the field with birthDateFormatter and the result is
            // reformatted for the API; any exception there, ParseException included, ends the
            // attempt with the invalid date message before anything is stored.
            dateOfBirthForApi = DateUtility.ApiV4RequestDateFormatter().format(GetDateOfBirth().getTime());
        } catch (Exception e) {
            onLoginFailed(progressDialog, R.string.invalid_date_format);
            return;
        }

        // Credentials and the logging-in state are recorded before the request; on a later failure
        // onLoginFailed calls onLoggingOut.
        orthoSessionHandler.SetUserCredentials(binding.name.getText().toString(), binding.dateOfBirth.getText().toString(), binding.zipcode.getText().toString(), binding.onlineCode.getText().toString());
        orthoSessionHandler.onLoggingIn(binding.name.getText().toString());

        // First of three chained calls: authenticate with online code, zipcode and the
        // API-formatted date, using the active practice token. A non-success HTTP code reports the
        // account as not found; a missing body is treated as a network error.
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_PRAKTIJK, weldeTroApi.authenticate(binding.onlineCode.getText().toString(), binding.zipcode.getText().toString(), dateOfBirthForApi), new Callback<AuthenticateResponse>() {
            @Override
            public void onResponse(Call<AuthenticateResponse> call, Response<AuthenticateResponse> response) {
                if (!response.isSuccessful()) {
                    onLoginFailed(progressDialog, getString(R.string.cannot_login) + " " + getString(R.string.account_not_found));
                    return;
                }

                AuthenticateResponse patientResponse = response.body();

                if (patientResponse == null) {
                    // null response from API
                    onLoginFailed(progressDialog, R.string.network_error);
                } else {
                    String patientToken = patientResponse.getAccessToken();

                    // Second call: fetches the patient id using the access token returned by
                    // authenticate.
                    ApiUtility.getInstance().CallAPIEndpointWithToken(patientToken, weldeTroApi.getPatientID(), new Callback<PatientQRCodeResponse>() {
                        @Override
                        public void onResponse(Call<PatientQRCodeResponse> patientIdCall, Response<PatientQRCodeResponse> patientIdResponse) {
                            if (!patientIdResponse.isSuccessful()) {
                                onLoginFailed(progressDialog, R.string.cannot_login_invalid_credentials);
                                return;
                            }

                            PatientQRCodeResponse patientIdBody = patientIdResponse.body();

                            // Third call: registers the FCM token and switch state for this
                            // patient with the same token; only if it succeeds is the patient
                            // stored, the preference saved and the drawer opened.
                            ApiUtility.getInstance().CallAPIEndpointWithToken(patientToken, setupPatientNotificationsCall(), new Callback<PushSMSToggleResponse>() {
                                @Override
                                public void onResponse(Call<PushSMSToggleResponse> call, Response<PushSMSToggleResponse> response) {
                                    if (!(response.isSuccessful() && response.body().IsSuccessful())) {
                                        // Failed to activate push notifications
                                        onLoginFailed(progressDialog, R.string.cannot_login_notifications_failed);
                                        return;
                                    }
                                    // savePatientToDb returns false when the birth date text does
                                    // not parse, which ends the attempt with the generic
                                    // cannot_login message after the server has already accepted
                                    // the toggle.
                                    if (!savePatientToDb(Integer.parseInt(patientIdBody.getPatientId()), patientToken)) {
                                        onLoginFailed(progressDialog, R.string.cannot_login);
                                        return;
                                    }
                                    // success
                                    patientSessionHandler.setUserReceivesNotifications(binding.receiveNotifications.isChecked());
                                    hideProgressDialog();
                                    finishSetup();
                                }

                                @Override
                                public void onFailure(Call<PushSMSToggleResponse> call, Throwable throwable) {
                                    // Failed to activate push notifications
                                    onLoginFailed(progressDialog, R.string.cannot_login_notifications_failed);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<PatientQRCodeResponse> patientIdCall, Throwable throwable) {
                            onLoginFailed(progressDialog, R.string.network_error);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                onLoginFailed(progressDialog, R.string.network_error);
            }
        });
    }

    /**
     * Builds but does not send the toggle request from the current FCM token and switch state; the
     * caller decides which token the call is sent with.
     */
    private Call<PushSMSToggleResponse> setupPatientNotificationsCall() {
        String token;
        token = notificationHandler.getFcmRegistrationToken();
        ToggleNotificationsRequest body = new ToggleNotificationsRequest(token, binding.receiveNotifications.isChecked());
        return weldeTroApi.postPatientToggleNotifications(body);
    }

    /**
     * Handles the scenario for onLoginPressed() while  isForEditing == true
     */
    private void handleModify() {
        // An empty name only closes the progress dialog, with no message and no request.
        if (binding.name.getText().toString().isEmpty()) { // a name is required
            hideProgressDialog();
            return;
        }
        updatePatient();
    }

    /**
     * Overload taking a string resource id; resolves it and delegates.
     */
    private void onLoginFailed(ProgressDialog dialog, int resultMessage) {
        onLoginFailed(dialog, getString(resultMessage));
    }

    /** Called when login failed **/
    private void onLoginFailed(ProgressDialog dialog, String resultMessage) {
        // Dismisses the progress dialog, calls onLoggingOut on the session handler and shows the
        // message in an alert.
        hideProgressDialog();
        orthoSessionHandler.onLoggingOut();
        DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), resultMessage);
    }

    /** Returns true if the patient is already logged in. **/
    private boolean isPatientLoggedIn(String name, String zipcode, String onlineCode) {
        // && binds tighter than ||, so a patient matches when both zipcode and online code equal
        // the input, or, only outside edit mode, when the name alone matches. The zipcode is
        // uppercased because savePatientToDb stores it uppercased: input '1234ab' matches a stored
        // '1234AB'. In edit mode the name check is skipped because the prefilled name is the
        // active patient's own.
        for (Patient patient : patientSessionHandler.getAvailablePatients()) {
            if (Objects.equals(patient.getZipcode(), zipcode.toUpperCase()) && Objects.equals(patient.getOnlineCode(), onlineCode) || (!isForEditing && Objects.equals(patient.getUserName(), name))) {
                return true;
            }
        }
        return false;
    }

    /** Saves the patient information to DB. Returns true if the information was successfully saved to the database. **/
    private boolean savePatientToDb(final int patientId, final String patientToken) {
        // Returns false and stores nothing when the birth date text does not parse with
        // birthDateFormatter; otherwise the new patient is added and made active.
        Patient patient = new Patient();
        try {
            patient.setDateOfBirth(birthDateFormatter.parse(binding.dateOfBirth.getText().toString()));
            patient.setPatientId(patientId);
            patient.setBearerToken(patientToken);
            patient.setUserName(binding.name.getText().toString());
            // Uppercased so the comparison in isPatientLoggedIn finds it.
            patient.setZipcode(binding.zipcode.getText().toString().toUpperCase());
            patient.setOnlineCode(binding.onlineCode.getText().toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to save patient data: Could not parse input data.");
            return false;
        }
        patientSessionHandler.addPatient(patient);
        patientSessionHandler.setActivePatient(patient);
        return true;
    }

    /** updates the current active patient to the inputs and notification preference **/
    private void updatePatient() {
        Patient patient = patientSessionHandler.getActivePatient();

        if (patient == null) {
            return;
        }

        // Sent with the ACTIVE_USER token, whereas sign-in sends the same request with the patient
        // token from authenticate.
        Call<PushSMSToggleResponse> call = setupPatientNotificationsCall();

        // The switch state is captured now so the messages and the revert in onFailure refer to
        // what was requested.
        final boolean enableNotifications = binding.receiveNotifications.isChecked();
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, call, new Callback<PushSMSToggleResponse>() {
            @Override
            public void onResponse(Call<PushSMSToggleResponse> call, Response<PushSMSToggleResponse> response) {
                // A non-success response shows the error but keeps the switch as the user set it;
                // only onFailure reverts it.
                if (!(response.isSuccessful() && response.body().IsSuccessful())) {
                    // Failed to activate push notifications
                    showNotificationToggleError(enableNotifications);
                    hideProgressDialog();
                    return;
                }
                // Succeeded toggling notification support

                int message = enableNotifications ? R.string.notifications_enabled : R.string.notifications_disabled;
                // Stored only once the server confirmed.
                patientSessionHandler.setUserReceivesNotifications(binding.receiveNotifications.isChecked());
                Toast.makeText(getActivity(), getString(message), Toast.LENGTH_SHORT).show();
                // Update user on selected patient
                patient.setUserName(binding.name.getText().toString());
                patientSessionHandler.updatePatient(patient);
                hideProgressDialog();
                finishSetup();
            }

            @Override
            public void onFailure(Call<PushSMSToggleResponse> call, Throwable t) {
                // Revert checkbox to show clear error state to user
                binding.receiveNotifications.setChecked(!enableNotifications);
                showNotificationToggleError(enableNotifications);
                hideProgressDialog();
            }
        });
    }

    /**
     * Picks the enabling or disabling message from the requested direction.
     */
    private void showNotificationToggleError(boolean wasEnablingNotifications) {
        int errorMessage = wasEnablingNotifications ? R.string.something_went_wrong_enabling_notifications : R.string.something_went_wrong_disabling_notifications;
        DialogUtility.showInfoAlert(getActivity(), getString(R.string.Fout), getString(errorMessage));
    }

    /**
     * Checks for null and visibility, so it can run before any dialog exists or after one was
     * already dismissed.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Returns the 'dateOfBirth' edittext input as a calendar, note this can throw a ParseException **/
    private Calendar GetDateOfBirth() throws ParseException {
        // Uses birthDateFormatter, the same format the pickers write, so a date set by a picker
        // parses back here.
        return DateUtility.DateToCalendar(birthDateFormatter.parse(binding.dateOfBirth.getText().toString()));
    }

    /**
     * Checks only the POST_NOTIFICATIONS runtime permission, which exists from API 33 (TIRAMISU).
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true; // For below API LEVEL 33 it is assumed notifications will be granted at all time
    }
}
