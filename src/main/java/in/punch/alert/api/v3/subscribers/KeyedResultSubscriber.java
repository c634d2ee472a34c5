package in.punch.alert.api.v3.subscribers;

import in.punch.alert.api.v3.listeners.ResponseCallback;

/**
 * A ResultSubscriber whose tag carries the request's IDs after ';', e.g. tag "EMERGENCY_LOCKDOWN"
 * and key "e1;c9" give "EMERGENCY_LOCKDOWN;e1;c9".
 */
public class KeyedResultSubscriber extends ResultSubscriber {

    public KeyedResultSubscriber(ResponseCallback callback, String tag, String key) {
        super(callback, tag + ";" + key);
    }
}
