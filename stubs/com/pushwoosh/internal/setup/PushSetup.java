// Stand-in for the Pushwoosh 5 SDK's start-up step (com.pushwoosh.internal.setup): checks that there is an app to serve.
package com.pushwoosh.internal.setup;

import com.pushwoosh.internal.platform.PlatformContext;
import com.pushwoosh.internal.utils.PWLog;

public class PushSetup {
    public void initialize() {
        if (PlatformContext.getContext() == null) {
            PWLog.error("PushSetup", "No application context yet");
        }
    }
}
