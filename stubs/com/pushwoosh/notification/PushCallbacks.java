// Stand-in for the Pushwoosh 5 SDK's registration outcome handler (com.pushwoosh.notification): errors are logged,
// an unregistration forgets the token.
package com.pushwoosh.notification;

import com.pushwoosh.internal.utils.PWLog;
import com.pushwoosh.prefs.PrefsFactory;

public class PushCallbacks {
    public void onRegisterError(String message) {
        PWLog.error("PushCallbacks", "Registration failed: " + message);
    }

    public void onUnregistered(String token) {
        PrefsFactory.getPrefs().getRegistrationInfo().setToken(null);
        PWLog.info("PushCallbacks", "Unregistered " + token);
    }

    public void onUnregisterError(String message) {
        PWLog.error("PushCallbacks", "Unregistration failed: " + message);
    }
}
