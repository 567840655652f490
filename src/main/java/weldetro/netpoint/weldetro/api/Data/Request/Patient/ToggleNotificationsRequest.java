package weldetro.netpoint.weldetro.api.Data.Request.Patient;

/**
 * Switches push messages to this device's FCM token on or off.
 */
public class ToggleNotificationsRequest {
    private final String token;
    private final boolean enabled;

    public ToggleNotificationsRequest(String token, boolean enabled) {
        this.token = token;
        this.enabled = enabled;
    }
}
