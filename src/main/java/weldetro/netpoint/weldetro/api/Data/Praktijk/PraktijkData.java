/*
 * Holds one practice's id, name, access token, a belgium string and its module list, all read
 * through getters; only the module list can be replaced afterwards. Being Serializable lets the
 * whole object travel as an intent extra.
 */
package weldetro.netpoint.weldetro.api.Data.Praktijk;

import java.io.Serializable;
import java.util.List;

/**
 * A practice as the practice list and the practice data call give it.
 */
public class PraktijkData implements Serializable {
    private int id;
    private String name;
    private String accessToken;
    private String belgium;
    private List<Module> modules;

    public int getId() {
        return id;
    }

    public String getPraktijkNaam() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBelgium() {
        return belgium;
    }

    public List<Module> getModules() {
        return modules;
    }

    /**
     * Stores the list reference as given, so getModules then returns that same list.
     */
    public void setModules(List<Module> modules) {
        this.modules = modules;
    }
}
