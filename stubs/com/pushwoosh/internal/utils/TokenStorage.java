// Stand-in for the Pushwoosh 5 SDK's token store (com.pushwoosh.internal.utils): keeps the push token in the SDK prefs.
package com.pushwoosh.internal.utils;

import com.pushwoosh.prefs.PrefsFactory;

public final class TokenStorage {
    private TokenStorage() {
    }

    public static void store(String token) {
        PrefsFactory.getPrefs().getRegistrationInfo().setToken(token);
    }
}
