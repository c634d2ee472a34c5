// Stand-in for the ABTO VoIP SDK's call-disconnected listener (org.welrivel.sdk).
package org.welrivel.sdk;

public interface OnCallDisconnectedListener {
    void onCallDisconnected(int callId, String remoteContact, int statusCode, String statusText);
}
