// Stand-in for the ABTO VoIP SDK's device-state receiver (org.welrivel.service.receiver): while monitoring, restarts
// the SIP stack when connectivity or the accounts change and stops the service when asked to.
package org.welrivel.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.welrivel.service.ABTOSipService;

public class DynamicReceiver4 extends BroadcastReceiver {
    protected final ABTOSipService service;
    private boolean monitoring;

    public DynamicReceiver4(ABTOSipService service) {
        this.service = service;
    }

    public void startMonitoring() {
        monitoring = true;
    }

    public void stopMonitoring() {
        monitoring = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!monitoring || intent == null || intent.getAction() == null) return;
        if (intent.getAction().equals("org.welrivel.service.ACTION_SIP_CAN_BE_STOPPED")) {
            service.cleanStop();
        } else {
            service.restartSipStack();
        }
    }
}
