/*
 * Callbacks the edit presenter drives: loading, content, error, empty and success states, plus
 * showData with the sent update and the server's response.
 */
package weldetro.netpoint.weldetro.ui.personalinfo.edit;

import weldetro.netpoint.weldetro.api.Data.Request.Patient.NAWUpdateData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWUpdateResponse;

public interface PersonalInfoEditView {

    void showData(NAWUpdateData data, PatientNAWUpdateResponse response);

    void showContent();

    void showLoading();

    void showError();

    void showEmpty();

    void showSuccess();
}
