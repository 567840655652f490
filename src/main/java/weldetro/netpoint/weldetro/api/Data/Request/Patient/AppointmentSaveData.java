package weldetro.netpoint.weldetro.api.Data.Request.Patient;

import java.util.Date;

/**
 * The chosen slot, sent to save an appointment at it.
 */
public class AppointmentSaveData {
    private Date date;
    private int appointmentLength;
    private String practitioner;

    public AppointmentSaveData(Date date, int appointmentLength, String practitioner) {
        this.date = date;
        this.appointmentLength = appointmentLength;
        this.practitioner = practitioner;
    }
}
