package weldetro.netpoint.weldetro.api;

import java.io.IOException;

/**
 * Thrown for a request while no mobile or wifi network is connected.
 */
public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "Geen internetverbinding";
    }
}
