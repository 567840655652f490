package weldetro.netpoint.weldetro.api.Data.Patient;

import java.util.Date;

/**
 * A free moment the appointment fits in; its length is in minutes.
 */
public class AppointmentSlot {
    private Date date;
    private int appointmentLength;
    private String practitioner;

    public Date getDate() {
        return date;
    }

    public int getAppointmentLength() {
        return appointmentLength;
    }

    public String getPractitioner() {
        return practitioner;
    }
}
