/*
 * Lets ThankYouDialog tell its owner that the user chose to skip.
 */
package in.punch.alert.ui.upgradeto911;

public interface SkipCallback {
    void onSkip();
}
