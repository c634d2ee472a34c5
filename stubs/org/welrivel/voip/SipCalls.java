// Stand-in for the ABTO VoIP SDK's call dump helper (org.welrivel.voip).
package org.welrivel.voip;

public final class SipCalls {
    private SipCalls() {
    }

    public static String dumpCallInfo(int callId) {
        return "Call " + callId + ": no such call (no SIP stack)";
    }
}
