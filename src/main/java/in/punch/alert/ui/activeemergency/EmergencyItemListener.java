/*
 * Notified with the id of a selected emergency item.
 */
package in.punch.alert.ui.activeemergency;

public interface EmergencyItemListener {

    void onItemSelected(final String emergencyId);

}
