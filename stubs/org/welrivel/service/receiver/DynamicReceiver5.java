// Stand-in for the ABTO VoIP SDK's device-state receiver for newer Android versions (org.welrivel.service.receiver).
package org.welrivel.service.receiver;

import org.welrivel.service.ABTOSipService;

public class DynamicReceiver5 extends DynamicReceiver4 {
    public DynamicReceiver5(ABTOSipService service) {
        super(service);
    }
}
