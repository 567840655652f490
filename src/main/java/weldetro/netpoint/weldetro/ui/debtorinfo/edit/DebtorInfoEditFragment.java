/*
 * Edit form for a patient's debtor details: name, street, zip code, house number and suffix, city,
 * phone and email. unhideContent takes the data object from the hosting activity's intent extras
 * and fills the fields. The save button copies the fields back into that same object and hands it
 * to the presenter, which then calls showLoading and later showSuccess, showData with the failed
 * response, or showError. The showingData flag decides whether an error appears as a snackbar over
 * the form or as the full message view.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWDebtorResponse;
import weldetro.netpoint.weldetro.databinding.FragmentDebtorInfoEditBinding;
import weldetro.netpoint.weldetro.databinding.ViewMessageBinding;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalFragment;
import weldetro.netpoint.weldetro.ui.debtorinfo.DaggerDebtorInfoComponent;
import weldetro.netpoint.weldetro.ui.debtorinfo.DebtorInfoFragment;
import weldetro.netpoint.weldetro.utility.Utility;

import javax.inject.Inject;

import timber.log.Timber;

public class DebtorInfoEditFragment extends PersonalFragment<DebtorInfoEditView, DebtorInfoEditPresenter, FragmentDebtorInfoEditBinding>
        implements DebtorInfoEditView{


    private PatientDebtorData debtorData;
    /**
     * True once data or the empty view has been shown; showError then uses a snackbar instead of
     * replacing the screen with the message view.
     */
    private boolean showingData;

    private Boolean showOptionsMenu = true;

    @Inject
    DebtorInfoEditPresenter debtorInfoEditPresenter;
    @Inject
    PatientSessionHandler patientSessionHandler;

    ViewMessageBinding viewMessageBinding;

    /**
     * Writes the current text of every field into debtorData and returns that same object, so
     * debtorData must already be set by unhideContent before save is pressed.
     */
    private PatientDebtorData retrieveInfo(){
        debtorData.setName(binding.txtName.getText().toString());
        debtorData.setAddress(binding.txtStreet.getText().toString());
        debtorData.setZipCode(binding.txtZipcode.getText().toString());
        debtorData.setHouseNumber(binding.txtHouseNumber.getText().toString());
        debtorData.setHouseNumberSuffix(binding.txtHouseNumberSuffix.getText().toString());
        debtorData.setCity(binding.txtCity.getText().toString());
        debtorData.setPhoneNumber(binding.txtPhone.getText().toString());
        debtorData.setEmail(binding.txtEmail.getText().toString());

        return debtorData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.personal_details_edit_title);

        // Attaches this fragment to the presenter here; the attachment is undone in onDestroyView.
        debtorInfoEditPresenter.attachView(this);
        debtorInfoEditPresenter.checkViewAttached();

        // Hides the keyboard first, then submits the form contents; the result comes back through
        // showLoading, showSuccess, showData or showError.
        binding.saveButton.setOnClickListener((v) -> {
            Utility.hideKeyboard(getActivity());
            debtorInfoEditPresenter.updateData(retrieveInfo());
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching also unsubscribes a pending update, so its result callbacks stop reaching this
        // view once it is destroyed.
        debtorInfoEditPresenter.detachView();
    }


    @Override
    public void unhideContent() {
        showingData = false;
        showOptionsMenu = true;
        // Asks the activity to rebuild its options menu.
        getActivity().invalidateOptionsMenu();
        debtorData = (PatientDebtorData) getActivity().getIntent().getExtras().get(DebtorInfoFragment.dataKEY);
        // Passes a newly built response, since data read from the intent has no server reply yet.
        showData(debtorData, new PatientNAWDebtorResponse());
    }


    @Override
    public void showData(PatientDebtorData data, PatientNAWDebtorResponse response) {
        // A response that is not successful adds a snackbar, but the data is still written into
        // the form below.
        if (!response.IsSuccessful()) {
            Snackbar.make(getView(), "Data weergeven mislukt", Snackbar.LENGTH_LONG).show();
        }
        showingData = true;
        setInfo(data);

        binding.progress.setVisibility(View.GONE);
        viewMessageBinding.layoutMessage.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        //DO NOTHING HERE
    }

    @Override
    public void hideContent() {
        //DO NOTHING HERE

    }

    @Override
    public void showLoading() {
        // Only the progress bar and message view change; the form stays visible while the update
        // runs.
        binding.progress.setVisibility(View.VISIBLE);
        viewMessageBinding.layoutMessage.setVisibility(View.GONE);

    }

    @Override
    public void showError() {
        Timber.d("showError");
        binding.progress.setVisibility(View.GONE);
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
        // Counts as showing data, so a later error becomes a snackbar.
        showingData = true;
        binding.progress.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.GONE);

        viewMessageBinding.textMessage.setText(R.string.personal_info_empty);
        viewMessageBinding.imageMessage.setImageResource(R.drawable.ic_empty_glass_gray_120dp);
        viewMessageBinding.layoutMessage.setVisibility(View.VISIBLE);
    }


    @Override
    public void showSuccess() {
        // A successful update closes the hosting activity.
        getActivity().finish();
    }

    private void setInfo(PatientDebtorData data) {
        binding.txtName.setText(data.getName());
        binding.txtStreet.setText(data.getAddress());
        binding.txtZipcode.setText(data.getZipCode());
        binding.txtHouseNumber.setText(data.getHouseNumber());
        binding.txtHouseNumberSuffix.setText(data.getHouseNumberSuffix());
        binding.txtCity.setText(data.getCity());
        binding.txtPhone.setText(data.getPhoneNumber());
        binding.txtEmail.setText(data.getEmail());
    }


    @Override
    public DebtorInfoEditPresenter getPresenter() {
        return debtorInfoEditPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerDebtorInfoComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build().inject(this);
    }

    @Override
    protected FragmentDebtorInfoEditBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        FragmentDebtorInfoEditBinding binding = FragmentDebtorInfoEditBinding.inflate(inflater, container, attachToRoot);

        // The message layout is bound here, right after inflation, because showLoading, showError,
        // showEmpty and showData all use viewMessageBinding.
        viewMessageBinding = ViewMessageBinding.bind(binding.getRoot().findViewById(R.id.layout_message));

        return binding;
    }
}
