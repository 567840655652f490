/*
 * Declares what the slot page calls: confirm a chosen slot, go back a page, and get the shared
 * debouncer.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.appointmentselect;

import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentSlot;
import weldetro.netpoint.weldetro.utility.Debouncer;

public interface IChoosePresenter {
    void appointmentChooseNext(AppointmentSlot pSlot);

    void appointmentChoosePrevious();

    Debouncer getDebouncer();
}
