/*
 * Declares a screen that receives a list of appointments through showContent to display.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.modify.appointmentmodifyable;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;

import java.util.List;

public interface IModifyView {
    void showContent(List<Appointment> appointments);
}
