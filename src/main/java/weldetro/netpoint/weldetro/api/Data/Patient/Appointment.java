package weldetro.netpoint.weldetro.api.Data.Patient;

import java.util.Date;

/**
 * An appointment of a patient; the appointment kinds a patient may make come in the same shape
 * (id and description, no dates).
 */
public class Appointment {
    private int id;
    private String userName;
    private Date startDate;
    private Date endDate;
    private String description;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The server leaves the user name empty; the app marks each appointment with the patient it
     * was fetched for.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }
}
