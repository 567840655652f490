package weldetro.netpoint.weldetro.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Acceptance test patients, by name. Typing the name in the login form fills in the rest, and
 * AcceptatieOrthoSessionHandler sends the test-patient token while one of them logs in.
 */
public class TestPatients {
    public static final Map<String, PatientInfo> TestPatientMap = new HashMap<>();

    static {
        TestPatientMap.put("Testpatient", new PatientInfo("1234AB", "05-05-2005", "TEST01"));
    }
}
