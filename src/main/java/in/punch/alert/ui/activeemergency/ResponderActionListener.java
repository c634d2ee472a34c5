package in.punch.alert.ui.activeemergency;

/**
 * A responder's taps on a check-in, a user or a marker: the same events as EmergencyMapListener.
 */
public interface ResponderActionListener extends EmergencyMapListener {
}
