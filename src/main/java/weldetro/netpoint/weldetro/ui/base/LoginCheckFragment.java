/*
 * Gates a subclass's content behind a login check and a four-digit PIN or biometric unlock.
 * onViewCreated binds whichever of the auth and not-logged-in views the layout contains.
 * updateAuthView then chooses between the login screen, the auth screen and the content, using the
 * session handler's patient and PIN state. On the auth screen, an Rx text-change subscription
 * passes every four-character entry to handleLastNumberEntered. That method verifies the PIN, runs
 * the two-step setup entry, or clears the PIN in turn-off mode. Subclasses choose the mode by
 * overriding isForSetup, isForTurnOff and needAuthentication, and they show or hide their own
 * views through hideContent and unhideContent.
 */
package weldetro.netpoint.weldetro.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.jakewharton.rxbinding.widget.RxTextView;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountActivity;
import weldetro.netpoint.weldetro.databinding.ViewNeedAuthBinding;
import weldetro.netpoint.weldetro.databinding.ViewNotLoggedInBinding;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.Utility;

import java.util.concurrent.Executor;

import javax.inject.Inject;

import rx.Subscription;

import timber.log.Timber;

public abstract class LoginCheckFragment<T extends ViewBinding> extends BaseFragment<T> implements ILoginCheckFragment {
    /**
     * In setup mode, false while the first PIN entry is awaited and true once it is held in
     * numbers for the confirmation entry.
     */
    private boolean isConfirmationInput = false;
    private String numbers;

    @Inject
    PatientSessionHandler patientSessionHandler;

    private static final int PINCODE_LENGTH = 4;
    private static final int MAX_TRIES = 3;

    /**
     * Static, so wrong entries add up across every fragment using this class until a success or
     * the lockout sets it back to 0.
     */
    private static int tries = 0;

    private ViewNeedAuthBinding viewNeedAuthBinding;
    private ViewNotLoggedInBinding viewNotLoggedInBinding;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt biometricPrompt;
    private Executor executor;

    // subscription to the text changes of the pin input field
    private Subscription pinTextChangedSubscription = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            LinearLayout linearLayout = view.findViewById(R.id.view_need_auth);
            RelativeLayout relativeLayout = view.findViewById(R.id.view_need_login);
            if (linearLayout != null) {
                viewNeedAuthBinding = ViewNeedAuthBinding.bind(linearLayout);
            }
            if(relativeLayout != null) {
                viewNotLoggedInBinding = ViewNotLoggedInBinding.bind(relativeLayout);
                viewNotLoggedInBinding.button.setOnClickListener(v -> startActivity(new Intent(getActivity(), SetupAccountActivity.class)));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // Drops any first setup entry held from an earlier view.
        numbers = null; // reset
        updateAuthView();
    }

    @Override
    public void showLoginFailed(int errorMessageContentId) {
        // Clears the field first so the next four digits start fresh; codes other than 1 and 2
        // show no toast.
        if(viewNeedAuthBinding.codeInputField != null) {
            viewNeedAuthBinding.codeInputField.setText("");
        }

        switch(errorMessageContentId) {
            case 1:
                showToast(getString(R.string.incorrect_pin));
                break;
            case 2:
                showToast(getString(R.string.incorrect_pin_last_chance));
                break;
        }
    }

    /**
     * Decides the screen each time the view is created. Example: with an active patient, a stored
     * "1234", the PIN locked, needAuthentication true and an auth view present, the auth screen is
     * shown. With an empty stored PIN, the content is shown. If no patient is active and the login
     * view exists, the login screen is shown.
     */
    private void updateAuthView() {
        setSoftKeyboardEnabled(false);
        clearInputTextViews();

        // check if we can show the fingerprint button, if so -- register the onClick listener
        if(viewNeedAuthBinding != null && biometricsSupported()) {
            viewNeedAuthBinding.useFingerprintButton.setVisibility(View.VISIBLE);
            viewNeedAuthBinding.useFingerprintButton.setOnClickListener(v -> doBiometricAuth());
        }

        // show the login screen when no patient is active and the login view is available
        if (patientSessionHandler.hasActivePatient() || viewNotLoggedInBinding == null) {
            // based on boolean conditions, do checks with views and if necessary show the appropriate authentication screen
            if ((!patientSessionHandler.getPincode().isEmpty() &&
                    !patientSessionHandler.isPincodeUnlocked() &&
                    needAuthentication() && viewNeedAuthBinding != null)
                    || isForSetup() || isForTurnOff()) {
                showAuthScreen();
            } else { // otherwise we show the content & hide the authentication
                doShowContent();
            }
        } else { // patient isn't present so user is logged out, so we show the login screen
            showLoginScreen();
        }
    }

    /**
     * Returns early when the layout has no auth view. Showing the keyboard is posted 350 ms after
     * the focus request on a Handler bound to the calling thread's looper.
     */
    private void setSoftKeyboardEnabled(boolean enabled) {
        if (viewNeedAuthBinding == null)
            return;

        if (enabled) {
            viewNeedAuthBinding.codeInputField.requestFocus();
            new Handler().postDelayed(() -> Utility.showKeyboard(getActivity()), 350);
        } else {
            Utility.hideKeyboard(getActivity());
        }
    }

    protected void hideLoginScreen()
    {
        if(viewNotLoggedInBinding != null) {
            viewNotLoggedInBinding.viewNeedLogin.setVisibility(View.GONE);
        }
    }

    /**
     * The keyboard is hidden 250 ms after the auth view is hidden.
     */
    protected void hideAuthScreen()
    {
        if (viewNeedAuthBinding == null)
            return;

        viewNeedAuthBinding.viewNeedAuth.setVisibility(View.GONE);
        new Handler().postDelayed(() -> setSoftKeyboardEnabled(false), 250);
    }

    @Override
    public void showAuthScreen() {
        if (viewNeedAuthBinding == null)
            return;

        // The content is hidden before the auth view appears, so the two are never visible
        // together.
        hideContent();
        if(isForSetup() || isForTurnOff())
        {
            hideLoginScreen();
        }

        if (isForSetup()) {
            viewNeedAuthBinding.txtHeader.setText(R.string.enter_code);
        } else {
            viewNeedAuthBinding.txtHeader.setText(R.string.enter_code_to_continue);
        }

        // Drops the previous listener so that a repeated showAuthScreen does not pass each entry
        // to handleLastNumberEntered more than once.
        if( pinTextChangedSubscription != null && !pinTextChangedSubscription.isUnsubscribed() ) {
            pinTextChangedSubscription.unsubscribe();
        }

        // Emits only when the field holds exactly four characters. Typing "123" does nothing,
        // "1234" fires, and clearing the field to "" never fires.
        pinTextChangedSubscription = RxTextView.textChangeEvents(viewNeedAuthBinding.codeInputField)
                .map(event -> event.text().toString())
                .filter(text -> text.length() == PINCODE_LENGTH)
                .subscribe(this::handleLastNumberEntered);

        viewNeedAuthBinding.viewNeedAuth.setVisibility(View.VISIBLE);
        // Biometrics start 500 ms after the view appears, unless the fragment has left by then.
        // Setup and turn-off never use biometrics, so they always go to the keyboard.
        if(biometricsSupported()) {
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    doBiometricAuth();
                }
            }, 500);
        }
        else if (viewNeedAuthBinding.codeInputField.requestFocus()) {
            setSoftKeyboardEnabled(true);
        }
    }

    @Override
    public void showLoginScreen(){
        hideAuthScreen();
        hideContent();

        if(viewNotLoggedInBinding != null) {
            viewNotLoggedInBinding.viewNeedLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setSoftKeyboardEnabled(false);
    }

    /**
     * Setup mode stores or confirms a new PIN. Every other mode compares the entry with the stored
     * PIN.
     */
    private void handleLastNumberEntered(String number) {
        boolean isForTurnOff = isForTurnOff();

        if (isForSetup() && !isForTurnOff) {
            handleCodeSetup(number);
        } else {
            String pinCode = patientSessionHandler.getPincode();

            // A stored PIN that is empty or longer than four digits cannot be matched, so the
            // content is shown after an error toast.
            if (pinCode.length() > PINCODE_LENGTH || pinCode.isEmpty()) {
                showToast(getString(R.string.no_code_found_error));
                doShowContent();
                return;
            }

            boolean isEqual = number.equals(pinCode);
            if (isEqual) {
                if(isForTurnOff) {
                    tries = 0;
                    showToast(getString(R.string.pincode_disabled));

                    // clear pin and go back to previous activity
                    patientSessionHandler.clearPincode();

                    Intent returnIntent = new Intent();
                    // The result data lets the calling activity tell a successful turn-off from
                    // other results.
                    returnIntent.setData(Uri.parse("auth_turn_off_was_ok"));
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
                else {
                    onAuthenticationSuccess();
                }
                return;
            } else {
                // Three wrong entries in a row end the attempt. The first sets tries to 1 and
                // shows the plain error, the second sets it to 2 and shows the last-chance
                // warning, and the third reaches MAX_TRIES, resets the counter and finishes the
                // activity.
                tries++;
                if (tries == MAX_TRIES) {
                    tries = 0;
                    handleCodeMaxTriesExceeded();
                    return;
                }
                else {
                    if(tries == 2) {
                        showToast(getString(R.string.incorrect_pin_last_chance));
                    }
                    else {
                        showToast(getString(R.string.incorrect_pin));
                    }
                }
            }
        }
        // Reached after a wrong entry below the limit and after each setup entry; the success and
        // lockout paths return before it.
        clearInputTextViews();
    }

    /**
     * A second entry that differs from the first shows a toast and leaves isConfirmationInput
     * true, so the next entry is again compared against the first one.
     */
    private void handleCodeSetup(String number) {
        if (!isConfirmationInput) {
            isConfirmationInput = true;
            numbers = number;

            if (viewNeedAuthBinding != null) {
                viewNeedAuthBinding.txtHeader.setText(R.string.re_enter_pincode);
            }
        } else {
            if (numbers.equals(number)) {
                saveCodeToSettings(number);
            } else {
                showToast(getString(R.string.pincodes_dont_match_retry));
            }
        }
    }

    /**
     * Builds a new prompt on each call, with callbacks delivered on the main thread's executor;
     * without a context only a failure toast is shown.
     */
    private void doBiometricAuth() {
        Context context = getContext();
        if(context == null) {
            Toast.makeText(getActivity(), R.string.biometric_prompt_failure, Toast.LENGTH_SHORT).show();
            return;
        }

        executor = ContextCompat.getMainExecutor(context);
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // On a prompt error or cancel, the PIN field is focused and the keyboard is shown
                // 200 ms later, so the user can type the code instead.
                new Handler().postDelayed(() -> {
                    if (viewNeedAuthBinding != null && viewNeedAuthBinding.codeInputField.requestFocus()) {
                        setSoftKeyboardEnabled(true);
                    }
                }, 200);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                onAuthenticationSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_prompt_title))
                .setSubtitle(getString(R.string.biometric_prompt_description))
                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    private void doShowContent() {
        hideAuthScreen();
        hideLoginScreen();
        unhideContent();
    }

    /**
     * Finishes the host activity with RESULT_CANCELED and a distinct data value for the caller to
     * check.
     */
    private void handleCodeMaxTriesExceeded() {
        showToast(getString(R.string.max_pin_attempts_exceeded));

        // go back to previous activity with a failure result
        Intent returnIntent = new Intent();
        returnIntent.setData(Uri.parse("auth_was_not_ok"));

        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_CANCELED, returnIntent);
        activity.finish();
    }

    private void clearInputTextViews() {
        if (viewNeedAuthBinding == null)
            return;
        viewNeedAuthBinding.codeInputField.setText("");
    }

    /**
     * Only setup mode marks the PIN as unlocked; the activity is finished in both cases.
     */
    private void saveCodeToSettings(String code) {
        if (isForSetup()) {
            showToast(getString(R.string.pincode_saved));
            patientSessionHandler.setPincodeUnlocked(true);
        }
        patientSessionHandler.setPincode(code);
        getActivity().finish();
    }

    /**
     * Resets the shared wrong-entry counter and marks the PIN as unlocked, so updateAuthView does
     * not ask again while the session handler keeps it unlocked.
     */
    private void onAuthenticationSuccess() {
        tries = 0;
        doShowContent();
        patientSessionHandler.setPincodeUnlocked(true);
    }

    /**
     * Defaults describe an ordinary protected screen: no setup, no turn-off, and authentication
     * required.
     */
    protected boolean isForSetup() {
        return false;
    }

    protected boolean isForTurnOff() {
        return false;
    }

    protected boolean needAuthentication() {
        return true;
    }

    /**
     * Needs strong biometrics enrolled on the device and applies only outside setup and turn-off.
     */
    protected boolean biometricsSupported() {
        BiometricManager biometricManager = BiometricManager.from(getContext());

        return (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS)  &&
                !(isForSetup() || isForTurnOff());
    }

    /**
     * Called to hide or show the subclass's protected views as the login and auth screens switch.
     */
    public abstract void hideContent();
    public abstract void unhideContent();
}
