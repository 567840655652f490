package weldetro.netpoint.weldetro.api.Data.Patient;

import java.util.Date;

/**
 * One entry of the treatment progress ("behandelvoortgang").
 */
public class BehandelvoortgangInfo {
    private Date date;
    private String information;

    public Date getDate() {
        return date;
    }

    public String getInformation() {
        return information;
    }
}
