/*
 * Display states for the debtor edit screen: content, loading, error, empty and a success
 * confirmation. It also shows the data together with its PatientNAWDebtorResponse.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo.edit;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWDebtorResponse;

public interface DebtorInfoEditView {

    void showData(PatientDebtorData data, PatientNAWDebtorResponse response);

    void showContent();

    void showLoading();

    void showError();

    void showEmpty();

    void showSuccess();
}
