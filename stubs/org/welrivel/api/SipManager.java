// Stand-in for the ABTO VoIP SDK's constants holder (org.welrivel.api): presence states.
package org.welrivel.api;

public final class SipManager {
    public enum PresenceStatus {
        ONLINE, OFFLINE
    }

    private SipManager() {
    }
}
