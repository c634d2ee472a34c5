// Stand-in for the Pushwoosh 5 SDK's runtime (com.pushwoosh): the background executor and the registration callbacks.
package com.pushwoosh;

import com.pushwoosh.internal.utils.TaskExecutor;
import com.pushwoosh.notification.PushCallbacks;

public class PushRuntime {
    private static final PushRuntime INSTANCE = new PushRuntime();
    private final TaskExecutor executor = new TaskExecutor();
    private final PushCallbacks callbacks = new PushCallbacks();

    public static PushRuntime getInstance() {
        return INSTANCE;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }

    public PushCallbacks getCallbacks() {
        return callbacks;
    }
}
