// Stand-in for Play services' Tasks: makes tasks that are already done or that run a job on an executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * A null callable fails the returned task here instead of throwing at once, as Play services'
     * Tasks.call does.
     */
    public static <TResult> Task<TResult> call(Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TResult result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
                source.setResult(result);
            }
        });
        return source.getTask();
    }
}
