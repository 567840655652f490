/*
 * Declares what the preference page calls: move on with the chosen availability, go back a page,
 * and get the shared debouncer for taps.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference;

import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentAvailability;
import weldetro.netpoint.weldetro.utility.Debouncer;

public interface IPreferencePresenter {
    void selectPreferenceNext(AppointmentAvailability pAppointmentAvailability);

    void selectPreferencePrevious();

    Debouncer getDebouncer();
}
