// Stand-in for the ABTO VoIP SDK's call-connected listener (org.welrivel.sdk).
package org.welrivel.sdk;

public interface OnCallConnectedListener {
    void onCallConnected(int callId, String remoteContact);
}
