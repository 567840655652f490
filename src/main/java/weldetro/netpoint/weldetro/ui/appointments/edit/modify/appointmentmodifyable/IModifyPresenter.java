/*
 * Declares what the first wizard page calls: fetch its list, move on with the tapped appointment,
 * and get the shared debouncer.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.modify.appointmentmodifyable;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.utility.Debouncer;

public interface IModifyPresenter {
    void modifyRequestData();

    void modifyAppointmentNext(Appointment pAppointment);

    Debouncer getDebouncer();
}
