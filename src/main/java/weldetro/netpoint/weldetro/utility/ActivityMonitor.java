package weldetro.netpoint.weldetro.utility;

/**
 * Remembers whether the app returns from one of its own activities, so the pincode lock stays
 * open then.
 */
public class ActivityMonitor {
    private static final ActivityMonitor instance = new ActivityMonitor();

    private boolean fromActivity = false;

    public static ActivityMonitor getInstance() {
        return instance;
    }

    public boolean isFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }
}
