/*
 * Callbacks from the resend-email dialog to its host.
 */
package in.punch.alert.ui.signup;

// Email screen listener
public interface EmailPopupListener {
    void onResendEmailRequested();

    void onEditEmailRequested();
}
