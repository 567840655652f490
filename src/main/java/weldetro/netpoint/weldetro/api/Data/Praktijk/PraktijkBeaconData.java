package weldetro.netpoint.weldetro.api.Data.Praktijk;

/**
 * The beacon at a practice's desk: UUID, major and minor.
 */
public class PraktijkBeaconData {
    private String beaconId;
    private int major;
    private int minor;

    public String getBeaconId() {
        return beaconId;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
