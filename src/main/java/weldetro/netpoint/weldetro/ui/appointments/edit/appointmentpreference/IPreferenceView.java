/*
 * Declares the preference page for its presenter: it takes the presenter and shows the allowed
 * time preferences it is given.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference;

import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentTimePreference;

public interface IPreferenceView {
    void setPresenter(IPreferencePresenter presenter);

    void showContent(AppointmentTimePreference appointmentTimePreference);
}
