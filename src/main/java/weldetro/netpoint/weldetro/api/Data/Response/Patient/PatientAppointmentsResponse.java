/*
 * Wraps an appointment list; the changeable and appointment kinds calls reuse it too.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Patient;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;

import java.util.List;

public class PatientAppointmentsResponse {
    private List<Appointment> appointments;

    public List<Appointment> getAppointments() {
        return appointments;
    }
}
