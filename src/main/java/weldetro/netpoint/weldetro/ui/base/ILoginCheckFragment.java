/*
 * Callbacks for reporting a failed login check or opening the authentication and login screens.
 */
package weldetro.netpoint.weldetro.ui.base;

public interface ILoginCheckFragment {
    void showLoginFailed(int errorMessageContentId);

    void showAuthScreen();

    void showLoginScreen();
}
