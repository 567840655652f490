/*
 * A country code and name with a current flag, Serializable so it can go into a Bundle.
 */
package weldetro.netpoint.weldetro.api.Data;

import java.io.Serializable;

public class Country implements Serializable {
    private String code;
    private String name;
    private boolean current;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return current;
    }
}
