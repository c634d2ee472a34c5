// Stand-in for the Pushwoosh 5 SDK's background executor (com.pushwoosh.internal.utils): one worker thread, in order.
package com.pushwoosh.internal.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Pushwoosh-TaskExecutor");
        t.setDaemon(true);
        return t;
    });

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
