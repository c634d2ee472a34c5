// Stand-in for the ABTO VoIP SDK's call-error listener (org.welrivel.sdk).
package org.welrivel.sdk;

public interface OnCallErrorListener {
    void onCallError(String remoteContact, int statusCode, String statusText);
}
