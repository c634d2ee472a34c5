/*
 * Callback run after the call summary dialog is dismissed or cancelled.
 */
package in.punch.alert.ui.call911plus;

public interface CallSummaryListener {
    void onDismissed();
}
