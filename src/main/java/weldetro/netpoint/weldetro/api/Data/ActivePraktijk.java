/*
 * Holds the chosen practice's access token, practice data, beacon data and module categories. The
 * constructor leaves the categories unset until setModuleCategories fills them, and setAccessToken
 * can replace the token later.
 */
package weldetro.netpoint.weldetro.api.Data;

import weldetro.netpoint.weldetro.api.Data.Praktijk.ModuleCategory;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkBeaconData;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;

import java.util.List;

/**
 * The chosen practice as OrthoSessionHandlerImpl stores it (as JSON).
 */
public class ActivePraktijk {
    private String accessToken;
    private String belgium;
    private PraktijkData praktijkData;
    private PraktijkBeaconData praktijkBeaconData;
    /**
     * Null until setModuleCategories is called, so readers must expect null.
     */
    private List<ModuleCategory> moduleCategories;

    public ActivePraktijk(String accessToken, String belgium, PraktijkData praktijkData, PraktijkBeaconData praktijkBeaconData) {
        this.accessToken = accessToken;
        this.belgium = belgium;
        this.praktijkData = praktijkData;
        this.praktijkBeaconData = praktijkBeaconData;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getBelgium() {
        return belgium;
    }

    public PraktijkData getPraktijkData() {
        return praktijkData;
    }

    public PraktijkBeaconData getPraktijkBeaconData() {
        return praktijkBeaconData;
    }

    public List<ModuleCategory> getModuleCategories() {
        return moduleCategories;
    }

    public void setModuleCategories(List<ModuleCategory> moduleCategories) {
        this.moduleCategories = moduleCategories;
    }

    /**
     * Gives false when the beacon data is missing, its id is null, or its id is empty; for
     * example, an id of "" counts as no beacon.
     */
    public boolean hasBeacon() {
        return praktijkBeaconData != null
                && praktijkBeaconData.getBeaconId() != null
                && !praktijkBeaconData.getBeaconId().isEmpty();
    }
}
