// Stand-in for the ABTO VoIP SDK's registration listener (org.welrivel.sdk): the result of AbtoPhone.register().
package org.welrivel.sdk;

public interface OnRegistrationListener {
    void onRegistered(long accountId);

    void onUnRegistered(long accountId);

    void onRegistrationFailed(long accountId, int statusCode, String statusText);
}
