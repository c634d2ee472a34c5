// Stand-in for the ABTO VoIP SDK's call description (org.welrivel.api).
package org.welrivel.api;

public class SipCallSession {
    private int callId = -1;
    private boolean incoming;
    private boolean confirmed;
    private boolean recording;

    /**
     * Always -1 here, not the call's id.
     */
    public int getCallId() {
        return callId;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isBeforeConfirmed() {
        return !confirmed;
    }

    public boolean isRecording() {
        return recording;
    }
}
