/*
 * Binds LcePersonalView to a list of appointments so that presenter and fragment share one type.
 * It adds no methods.
 */
package weldetro.netpoint.weldetro.ui.appointments.view;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

import java.util.List;

public interface AppointmentView extends LcePersonalView<List<Appointment>> {
}
