package weldetro.netpoint.weldetro.api.Data.Response.Praktijk;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkBeaconData;

public class PraktijkBeaconResponse {
    private PraktijkBeaconData beaconData;

    /**
     * Null when the practice has no beacon.
     */
    public PraktijkBeaconData getBeaconData() {
        return beaconData;
    }
}
