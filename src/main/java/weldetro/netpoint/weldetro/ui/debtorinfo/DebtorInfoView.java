/*
 * Binds LcePersonalView to PatientDebtorData for the debtor screen and its presenter. It adds no
 * methods.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

public interface DebtorInfoView extends LcePersonalView<PatientDebtorData> {
}
