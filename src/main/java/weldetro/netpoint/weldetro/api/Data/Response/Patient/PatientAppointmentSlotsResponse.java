/*
 * Wraps the free appointment slots list that both slots calls answer with.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Patient;

import weldetro.netpoint.weldetro.api.Data.Patient.AppointmentSlot;

import java.util.List;

public class PatientAppointmentSlotsResponse {
    private List<AppointmentSlot> slots;

    public List<AppointmentSlot> getSlots() {
        return slots;
    }
}
