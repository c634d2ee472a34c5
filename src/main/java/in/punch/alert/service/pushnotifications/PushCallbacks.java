package in.punch.alert.service.pushnotifications;

/**
 * Interfaces for handling Push Notifications
 */
public class PushCallbacks {

    /**
     * Handle Open Notification callback
     */
    public interface OpenCallback {
    }


    /**
     * Handle Received Notification callback
     */
    public interface ReceiveCallback {

    }
}
