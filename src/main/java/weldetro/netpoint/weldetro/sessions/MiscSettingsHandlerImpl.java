/*
 * Keeps two app-wide values in SharedPreferences: whether the re-login message was shown, and the
 * version code recorded at startup. First-run and first-run-after-upgrade are both derived from
 * that version code. Both checks stay true until updateFirstRunAfterUpgradeOrInstall records the
 * current version.
 */
package weldetro.netpoint.weldetro.sessions;

import android.content.Context;
import android.content.SharedPreferences;

import weldetro.netpoint.weldetro.BuildConfig;

public class MiscSettingsHandlerImpl implements MiscSettingsHandler {

    private static final String HAS_SHOWN_RE_LOGIN_KEY = "relogin_shown";
    private static final String LAST_STARTUP_VERSION_KEY = "last_startup_version";

    private final SharedPreferences sharedPreferences;

    public MiscSettingsHandlerImpl(Context context, SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public boolean hasShownReLoginMessage() {
        return sharedPreferences.getBoolean(HAS_SHOWN_RE_LOGIN_KEY, false);
    }

    @Override
    public void setReLoginMessageShown(boolean wasShown) {
        sharedPreferences.edit()
                .putBoolean(HAS_SHOWN_RE_LOGIN_KEY, wasShown)
                .apply();
    }

    /**
     * Must use the same number as updateFirstRunAfterUpgradeOrInstall, or every start counts as an
     * upgrade, or none does.
     */
    @Override
    public boolean isFirstRunAfterUpgradeOrInstall() {
        // Example: a stored 41 with VERSION_CODE 42 gives true. A fresh install reads -1, which
        // also gives true.
        return getPreviousStartupVersion() < BuildConfig.VERSION_CODE;
    }

    @Override
    public boolean isFirstRun() {
        // -1 is the default for a missing key, so it means no version was ever recorded.
        return getPreviousStartupVersion() < 0;
    }

    @Override
    public int getPreviousStartupVersion() {
        return sharedPreferences.getInt(LAST_STARTUP_VERSION_KEY, -1);
    }

    @Override
    public void updateFirstRunAfterUpgradeOrInstall() {
        sharedPreferences.edit()
                .putInt(LAST_STARTUP_VERSION_KEY, BuildConfig.VERSION_CODE)
                .apply();
    }
}
