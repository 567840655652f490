package weldetro.netpoint.weldetro.misc;

/**
 * Login data of a test patient; DateOfBirth in the form's "dd-MM-yyyy".
 */
public class PatientInfo {
    public final String ZipCode;
    public final String DateOfBirth;
    public final String OnlineCode;

    public PatientInfo(String zipCode, String dateOfBirth, String onlineCode) {
        ZipCode = zipCode;
        DateOfBirth = dateOfBirth;
        OnlineCode = onlineCode;
    }
}
