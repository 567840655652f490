/*
 * Contract for the stored active practice: reading, replacing and clearing it, its access token,
 * drawer items built from its modules, and a cache reset. The four login lifecycle hooks default
 * to doing nothing, so only implementations that react to logins need to override them.
 */
package weldetro.netpoint.weldetro.sessions;

import android.content.Context;

import weldetro.netpoint.weldetro.activities.drawerActivity.TempDrawerItem;
import weldetro.netpoint.weldetro.api.Data.ActivePraktijk;
import weldetro.netpoint.weldetro.utility.Utility;

import java.util.List;

public interface OrthoSessionHandler {
    void clearCache();

    ActivePraktijk getActivePraktijk();

    boolean hasActivePraktijk();

    void setActivePraktijk(ActivePraktijk activePraktijk);

    void clearActivePraktijk();

    String getActivePraktijkToken();

    List<TempDrawerItem> getNewModuleList(Context context);

    Utility.PraktijkSelectionSaver getDefaultSaver();

    default void onLoggingIn(String userName) {
    }

    default void onLoggingOut() {
    }

    default void onLoginFinished(String userName) {
    }

    default void SetUserCredentials(String lastName, String birthDate, String postcode, String onlineCode) {

    }
}
