// Stand-in for the Pushwoosh 5 SDK's configuration checks (com.pushwoosh.internal.platform.validation).
package com.pushwoosh.internal.platform.validation;

import com.pushwoosh.PushConfig;

public final class PlatformValidator {
    private PlatformValidator() {
    }

    public static void checkNotNull(String value, String name) {
        if (value == null) throw new IllegalArgumentException(name + " is not set");
    }

    public static String getSenderId() {
        return PushConfig.getInstance().getSenderId();
    }
}
