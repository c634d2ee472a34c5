// Stand-in for the Pushwoosh 5 SDK's prefs access (com.pushwoosh.prefs): one PushPrefs for the process.
package com.pushwoosh.prefs;

public final class PrefsFactory {
    private static final PushPrefs PREFS = new PushPrefs();

    private PrefsFactory() {
    }

    public static PushPrefs getPrefs() {
        return PREFS;
    }
}
