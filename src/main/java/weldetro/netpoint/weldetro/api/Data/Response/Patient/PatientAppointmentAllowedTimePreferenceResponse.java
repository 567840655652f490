/*
 * Wraps the allowed days and dayparts answered by both allowedtimes calls, for moving or creating
 * an appointment.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Patient;

import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentTimePreference;

public class PatientAppointmentAllowedTimePreferenceResponse {
    private AppointmentTimePreference allowedTimePreferences;

    public AppointmentTimePreference getAllowedTimePreferences() {
        return allowedTimePreferences;
    }
}
