/*
 * Declares the app-wide flags for the re-login message and for first runs after installs or
 * upgrades.
 */
package weldetro.netpoint.weldetro.sessions;

public interface MiscSettingsHandler {
    boolean hasShownReLoginMessage();

    void setReLoginMessageShown(boolean wasShown);

    boolean isFirstRunAfterUpgradeOrInstall();

    boolean isFirstRun();

    int getPreviousStartupVersion();

    void updateFirstRunAfterUpgradeOrInstall();
}
