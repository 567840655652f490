/*
 * Edit form for the patient's address, phone numbers and email. unhideContent reads the data from
 * the hosting activity's intent extra under PersonalInfoFragment.dataKEY into mNAWData and fills
 * the fields through showData and setInfo. Save copies the fields back into that same object with
 * retrieveInfo and passes it to the presenter's updateData. The presenter then calls back
 * showLoading, then showSuccess, showData or showError, and showingData decides whether an error
 * appears as a Snackbar over the form or as a full-screen message.
 */
package weldetro.netpoint.weldetro.ui.personalinfo.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Request.Patient.NAWUpdateData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWUpdateResponse;
import weldetro.netpoint.weldetro.databinding.FragmentPersonalInfoEditBinding;
import weldetro.netpoint.weldetro.databinding.ViewMessageBinding;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalFragment;
import weldetro.netpoint.weldetro.ui.personalinfo.DaggerPersonalInfoComponent;
import weldetro.netpoint.weldetro.ui.personalinfo.PersonalInfoFragment;
import weldetro.netpoint.weldetro.utility.Utility;

import javax.inject.Inject;

import timber.log.Timber;

public class PersonalInfoEditFragment extends PersonalFragment<PersonalInfoEditView, PersonalInfoEditPresenter, FragmentPersonalInfoEditBinding> implements PersonalInfoEditView {

    @Inject
    PersonalInfoEditPresenter personalInfoEditPresenter;

    /**
     * Set to true once the form or the empty message is shown; showError reads it to choose a
     * Snackbar over a full error message.
     */
    private boolean showingData;
    /**
     * Bound in bindView from the layout_message view inside this fragment's layout, and used for
     * the loading, empty and error states.
     */
    ViewMessageBinding viewMessageBinding;

    @Inject
    PatientSessionHandler patientSessionHandler;
    private Boolean showOptionsMenu = true;

    private NAWUpdateData mNAWData;

    /**
     * Writes the eight form fields into mNAWData in place and returns that same object. Any other
     * values in mNAWData are kept as read from the intent. mNAWData is null until unhideContent
     * has run.
     */
    private NAWUpdateData retrieveInfo() {
        mNAWData.setAddress(binding.txtStreet.getText().toString());
        mNAWData.setHouseNumber(binding.txtHouseNumber.getText().toString());
        mNAWData.setHouseNumberSuffix(binding.txtHouseNumberSuffix.getText().toString());
        mNAWData.setCity(binding.txtCity.getText().toString());
        mNAWData.setPhoneNumber(binding.txtPhone1.getText().toString());
        mNAWData.setPhoneNumber2(binding.txtPhone2.getText().toString());
        mNAWData.setSmsNumber(binding.txtMobile.getText().toString());
        mNAWData.setEmail(binding.txtEmail.getText().toString());

        return mNAWData;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.getActivity().setTitle(R.string.personal_details_edit_title);

        // The view must be attached before updateData runs, because updateData calls
        // checkViewAttached and then reports back through getMvpView.
        personalInfoEditPresenter.attachView(this);

        personalInfoEditPresenter.checkViewAttached();

        binding.saveButton.setOnClickListener((v) -> {
            // The keyboard is hidden before the request starts, so the progress view and any
            // Snackbar are not covered.
            Utility.hideKeyboard(getActivity());
            personalInfoEditPresenter.updateData(retrieveInfo());
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching also unsubscribes the presenter's pending request, so its callbacks do not
        // reach a view that has been destroyed.
        personalInfoEditPresenter.detachView();
    }

    @Override
    public void hideContent() { }

    @Override
    public void unhideContent() {
        showingData = false;
        showOptionsMenu = true;
        getActivity().invalidateOptionsMenu();
        // The assignment inside the argument stores the intent data in mNAWData first;
        // retrieveInfo later edits and resubmits that same object.
        showData(mNAWData = (NAWUpdateData) getActivity().getIntent().getExtras().get(PersonalInfoFragment.dataKEY), new PatientNAWUpdateResponse());
    }

    @Override
    public void showContent() { }

    @Override
    public void showData(NAWUpdateData data, PatientNAWUpdateResponse response) {

        // The presenter calls showData with an unsuccessful server response. The Snackbar reports
        // the failure, and setInfo refills the form with the data that was sent, so the user's
        // edits stay on screen.
        if (!response.IsSuccessful())
            Snackbar.make(getView(), "Data weergeven mislukt", Snackbar.LENGTH_LONG).show();

        showingData = true;
        setInfo(data);

        // Hides the progress view and the message layout and shows the form.
        binding.progress.setVisibility(View.GONE);
        viewMessageBinding.layoutMessage.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        binding.progress.setVisibility(View.VISIBLE);
        viewMessageBinding.layoutMessage.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        Timber.d("showError");
        binding.progress.setVisibility(View.GONE);

        // Once the form is shown, an error only pops a short Snackbar and keeps the user's input
        // visible. Before that, the form area is replaced by a full error message.
        if (showingData) {
            Snackbar.make(getView(), R.string.text_error_updating_general_short, Snackbar.LENGTH_SHORT).show();
        } else {
            viewMessageBinding.textMessage.setText(R.string.text_error_updating_general);
            viewMessageBinding.imageMessage.setImageResource(R.drawable.ic_sentiment_very_dissatisfied_gray_120dp);
            viewMessageBinding.layoutMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        // Marks showingData as well, so a later error appears as a Snackbar rather than replacing
        // the empty message.
        showingData = true;

        binding.progress.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.GONE);

        viewMessageBinding.textMessage.setText(R.string.personal_info_empty);
        viewMessageBinding.imageMessage.setImageResource(R.drawable.ic_empty_glass_gray_120dp);
        viewMessageBinding.layoutMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuccess() {
        // A successful save closes the edit activity; the details screen reloads in onResume when
        // dataVisible is set.
        getActivity().finish();
    }

    private void setInfo(NAWUpdateData data) {
        binding.txtStreet.setText(data.getAddress());
        binding.txtHouseNumber.setText(data.getHouseNumber());
        binding.txtHouseNumberSuffix.setText(data.getHouseNumberSuffix());
        binding.txtCity.setText(data.getCity());
        binding.txtPhone1.setText(data.getPhoneNumber());
        binding.txtPhone2.setText(data.getPhoneNumber2());
        binding.txtMobile.setText(data.getSmsNumber());
        binding.txtEmail.setText(data.getEmail());
    }

    @Override
    public PersonalInfoEditPresenter getPresenter() {
        return personalInfoEditPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerPersonalInfoComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentPersonalInfoEditBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        FragmentPersonalInfoEditBinding bind = FragmentPersonalInfoEditBinding.inflate(inflater, container, attachToRoot);
        // layout_message is found by id inside the inflated root, so that view must exist in the
        // fragment layout. It is bound before the binding is returned, so it is ready when the
        // other callbacks use it.
        this.viewMessageBinding = ViewMessageBinding.bind(bind.getRoot().findViewById(R.id.layout_message));
        return bind;
    }
}
