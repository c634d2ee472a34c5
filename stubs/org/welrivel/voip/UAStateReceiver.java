// Stand-in for the ABTO VoIP SDK's user-agent state receiver (org.welrivel.voip): the stand-in stack has no calls.
package org.welrivel.voip;

import org.welrivel.api.SipCallSession;

public class UAStateReceiver {
    public SipCallSession getActiveCallInProgress() {
        return null;
    }
}
