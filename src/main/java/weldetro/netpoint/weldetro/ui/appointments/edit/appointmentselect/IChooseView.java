/*
 * Declares the slot page, which shows the list of free slots it is handed.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.appointmentselect;

import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentSlot;

import java.util.List;

public interface IChooseView {
    void showContent(List<AppointmentSlot> slots);
}
