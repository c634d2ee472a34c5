/*
 * Callbacks from the code-entry screen and its resend dialog to the host.
 */
package in.punch.alert.ui.signup;

public interface OtpListener {
    void onOtpEntered(String otp);

    void onResendOtpRequested();

    void onEditNumberRequested();
}
