/*
 * View contract for the personal-info screen; its content is one PatientNAWData object.
 */
package weldetro.netpoint.weldetro.ui.personalinfo;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientNAWData;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

public interface PersonalInfoView extends LcePersonalView<PatientNAWData> {
}
