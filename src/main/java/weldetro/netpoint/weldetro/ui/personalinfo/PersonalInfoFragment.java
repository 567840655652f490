/*
 * Shows the patient's personal details (address, phone numbers, mobile number, email and country)
 * as a list of PersonalInfoItem rows and lets the user open an edit screen. Loaded data arrives in
 * showData, which keeps the latest PatientNAWData in mNawData and rebuilds the row container
 * through setInfo. editInformation wraps that same object in NAWUpdateData and passes it to
 * PersonalInfoEditActivity under dataKEY. onResume asks the presenter for a non-pull-to-refresh
 * load whenever dataVisible is set, so the shown values are reloaded each time the fragment
 * resumes.
 */
package weldetro.netpoint.weldetro.ui.personalinfo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.Strings;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Country;
import weldetro.netpoint.weldetro.api.Data.Patient.PatientNAWData;
import weldetro.netpoint.weldetro.api.Data.Request.Patient.NAWUpdateData;
import weldetro.netpoint.weldetro.databinding.FragmentPersonalInfoBinding;
import weldetro.netpoint.weldetro.elements.PersonalInfoItem;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.ui.personalinfo.edit.PersonalInfoEditActivity;
import weldetro.netpoint.weldetro.utility.ActivityMonitor;

import javax.inject.Inject;

public class PersonalInfoFragment extends StrLcePersonalFragment<PatientNAWData, PersonalInfoView, PersonalInfoPresenter, FragmentPersonalInfoBinding> implements PersonalInfoView {

    @Inject
    PersonalInfoPresenter personalInfoPresenter;
    private PatientNAWData mNawData;


    /**
     * The edit screen reads the intent extra back with this same key, so both sides must use this
     * constant.
     */
    public static String dataKEY = "NAWData";

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.getActivity().setTitle(R.string.personal_details_title);

        presenter.checkViewAttached();

        binding.btnEdit.setOnClickListener(this::editInformation);
    }

    public void editInformation(View view) {
        // Uses whatever showData last stored in mNawData. That field stays null until the first
        // showData call.
        Intent intent = new Intent(getActivity(), PersonalInfoEditActivity.class)
                .putExtra(dataKEY, new NAWUpdateData(mNawData));
        ActivityMonitor.getInstance().setFromActivity(true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when dataVisible is set, so a resume before any data has been
        // shown does not start a second load here.
        if (dataVisible) {
            personalInfoPresenter.loadData(false);
        }
    }

    @Override
    public PersonalInfoPresenter getPresenter() {
        return personalInfoPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerPersonalInfoComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentPersonalInfoBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return FragmentPersonalInfoBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadData(pullToRefresh);
    }

    @Override
    public void showData(PatientNAWData data) {
        // The base class handles its own state first; then the data is stored for setInfo and for
        // a later editInformation call.
        super.showData(data);

        mNawData = data;
        setInfo();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.personal_info_empty);
    }

    private void setInfo() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Clearing first makes each showData call replace the rows instead of adding duplicates
        // after the old ones.
        binding.container.removeAllViews();

        // With null data the container stays empty. With data, the address row is always added,
        // even when createAddressString returns an empty string, while every other row depends on
        // its field.
        if (mNawData != null) {

            // Address
            binding.container.addView(
                    new PersonalInfoItem(
                            layoutInflater,
                            createAddressString(),
                            getString(R.string.address),
                            R.drawable.ic_location_on_gray_24dp
                    )
            );

            // Phone Numbers
            int phoneIndex = 1;
            // phoneIndex numbers only the phone rows actually shown. If phoneNumber is blank and
            // phoneNumber2 is filled, that second number gets label index 1, because the
            // post-increment runs only when a row is added.
            if (!Strings.isEmptyOrWhitespace(mNawData.getPhoneNumber()))
                binding.container.addView(
                        new PersonalInfoItem(
                                layoutInflater,
                                mNawData.getPhoneNumber(),
                                getString(R.string.phone_number_index, String.valueOf(phoneIndex++)),
                                R.drawable.ic_phone_gray_24dp
                        )
                );

            if (!Strings.isEmptyOrWhitespace(mNawData.getPhoneNumber2()))
                binding.container.addView(
                        new PersonalInfoItem(
                                layoutInflater,
                                mNawData.getPhoneNumber2(),
                                getString(R.string.phone_number_index, String.valueOf(phoneIndex++)),
                                R.drawable.ic_phone_gray_24dp
                        )
                );

            // The mobile number uses its own fixed label and does not advance phoneIndex.
            if (!Strings.isEmptyOrWhitespace(mNawData.getSmsNumber())) {
                binding.container.addView(
                        new PersonalInfoItem(
                                layoutInflater,
                                mNawData.getSmsNumber(),
                                getString(R.string.mobile),
                                R.drawable.ic_phone_gray_24dp
                        )
                );
            }

            // Email
            if (!Strings.isEmptyOrWhitespace((mNawData.getEmail()))) {
                binding.container.addView(
                        new PersonalInfoItem(
                                layoutInflater,
                                mNawData.getEmail(),
                                getString(R.string.email_address),
                                R.drawable.ic_email_gray_24dp
                        )
                );
            }

            // Country
            if (mNawData.getCountries() != null && !mNawData.getCountries().isEmpty()) {
                // The flag icon is resolved to a Drawable here and passed to the PersonalInfoItem
                // constructor that takes a Drawable instead of a resource id.
                Drawable drawable = null;

                for (Country country : mNawData.getCountries()) {
                    // A row is added for every country that is current and has code "1", so
                    // several matching entries give several country rows.
                    if (country.isCurrent() && country.getCode().equals("1")) {
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_flag_gray_24dp);

                        binding.container.addView(
                                new PersonalInfoItem(
                                        layoutInflater,
                                        country.getName(),
                                        getString(R.string.country),
                                        drawable
                                )
                        );
                    }
                }
            }

        }
    }


    /**
     * Builds up to three lines: street and house number with suffix, then city, then zipcode. For
     * example, address "Street", house number "12", suffix "A", city "Town" and zipcode "1234"
     * give "Street 12 A\nTown\n1234". If every field is blank, the result is "".
     */
    private String createAddressString() {
        String addressString = !Strings.isEmptyOrWhitespace(mNawData.getAddress()) ? mNawData.getAddress() + " " : "";

        if (!Strings.isEmptyOrWhitespace(mNawData.getHouseNumber())) {
            addressString += mNawData.getHouseNumber();

            // The suffix is only appended after a house number, so a suffix without a house number
            // is dropped.
            if (!Strings.isEmptyOrWhitespace(mNawData.getHouseNumberSuffix())) {
                addressString += " " + mNawData.getHouseNumberSuffix();
            }
        }

        // Removes the trailing space left after the street when the house number is blank, for
        // example "Street " becomes "Street". Only the first line is trimmed.
        addressString = addressString.trim();

        if (!Strings.isEmptyOrWhitespace(mNawData.getCity())) {
            addressString += "\n" + mNawData.getCity();
        }

        if (!Strings.isEmptyOrWhitespace(mNawData.getZipcode())) {
            addressString += "\n" + mNawData.getZipcode();
        }

        return addressString;
    }

}
