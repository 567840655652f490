/*
 * Loads the debtor data through the presenter and renders it as PersonalInfoItem rows in
 * binding.container, skipping blank fields. The last data shown is kept in debtorData. The edit
 * button passes it as an Intent extra under dataKEY. onResume reloads once data has been visible.
 * The address row joins the street and city parts into at most two lines.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.util.Strings;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData;
import weldetro.netpoint.weldetro.databinding.FragmentPersonalInfoBinding;
import weldetro.netpoint.weldetro.elements.PersonalInfoItem;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.ui.debtorinfo.edit.DebtorInfoEditActivity;
import weldetro.netpoint.weldetro.utility.ActivityMonitor;

import javax.inject.Inject;

/**
 * Shows the debtor details as rows. The edit button opens DebtorInfoEditActivity with the data
 * shown last.
 */
public class DebtorInfoFragment extends StrLcePersonalFragment<PatientDebtorData, DebtorInfoView, DebtorInfoPresenter, FragmentPersonalInfoBinding> implements DebtorInfoView {

    /**
     * Intent extra key. DebtorInfoEditFragment reads the data back under this same key.
     */
    public static String dataKEY = "DebtorData";

    @Inject
    DebtorInfoPresenter debtorInfoPresenter;
    /**
     * Null until the first showData. Until then the edit button does nothing.
     */
    private PatientDebtorData debtorData;

    public static DebtorInfoFragment newInstance() {
        return new DebtorInfoFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.debtor_details_title);

        binding.btnEdit.setOnClickListener(v -> {
            if (debtorData == null) return;
            ActivityMonitor.getInstance().setFromActivity(true);
            // putExtra accepts this object only because PatientDebtorData is Serializable or
            // Parcelable.
            startActivity(new Intent(getActivity(), DebtorInfoEditActivity.class).putExtra(dataKEY, debtorData));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after the edit screen closes, once data has been shown.
        if (dataVisible) {
            // Passes false, so the reload calls getData(true) like a first load rather than a
            // pull-to-refresh.
            debtorInfoPresenter.loadData(false);
        }
    }

    @Override
    public DebtorInfoPresenter getPresenter() {
        // The base class stores this in presenter, so presenter and debtorInfoPresenter are the
        // same object.
        return debtorInfoPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerDebtorInfoComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentPersonalInfoBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentPersonalInfoBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    protected String getEmptyMessage() {
        // DebtorInfoPresenter reports empty only for null data.
        return getString(R.string.personal_info_empty);
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadData(pullToRefresh);
    }

    @Override
    public void showData(PatientDebtorData data) {
        super.showData(data);
        // Stored after super.showData, so the edit button always opens with the most recent data.
        debtorData = data;

        LayoutInflater inflater = getLayoutInflater();
        // showData runs on every load and reload. Without clearing, rows would pile up.
        binding.container.removeAllViews();
        // Rows appear in this order: name, address, phone, email. A blank value produces no row.
        addRow(inflater, data.getName(), R.string.naam, R.drawable.ic_baseline_person_24_gray);
        addRow(inflater, createAddressString(data), R.string.address, R.drawable.ic_location_on_gray_24dp);
        addRow(inflater, data.getPhoneNumber(), R.string.phone_number, R.drawable.ic_phone_gray_24dp);
        addRow(inflater, data.getEmail(), R.string.email_address, R.drawable.ic_email_gray_24dp);
    }

    private void addRow(LayoutInflater inflater, String text, int label, int icon) {
        // A null text counts as empty here too. An address whose parts are all empty comes back as
        // "", so it adds no row.
        if (!Strings.isEmptyOrWhitespace(text)) {
            binding.container.addView(new PersonalInfoItem(inflater, text, getString(label), icon));
        }
    }

    /**
     * "street number suffix", then "zipcode city" on a new line.
     */
    private String createAddressString(PatientDebtorData data) {
        // Empty middle parts leave double spaces, which replaceAll collapses. For example, address
        // "A", house number null and suffix "b" give "A  b", which becomes "A b".
        String street = (nonEmpty(data.getAddress()) + " " + nonEmpty(data.getHouseNumber()) + " " + nonEmpty(data.getHouseNumberSuffix())).trim().replaceAll(" +", " ");
        // With a null zip code and city "C", this gives " C", which trims to "C".
        String city = (nonEmpty(data.getZipCode()) + " " + nonEmpty(data.getCity())).trim();
        // The final trim drops a leftover newline when one line is empty. An empty street with
        // city "C" gives "\nC", which becomes "C".
        return (street + "\n" + city).trim();
    }

    private static String nonEmpty(String s) {
        // Null becomes "" and surrounding spaces are removed, so joining never produces the text
        // "null".
        return s == null ? "" : s.trim();
    }
}
