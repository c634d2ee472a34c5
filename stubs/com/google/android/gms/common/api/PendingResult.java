// Stand-in for Play services' PendingResult: a result computed on a worker thread, handed to its callback on
// the main thread.
package com.google.android.gms.common.api;


import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PendingResult<R extends Result> {

    private final Task<R> task;

    public PendingResult(Task<R> task) {
        this.task = task;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        task.addOnSuccessListener(new OnSuccessListener<R>() {
            @Override
            public void onSuccess(R result) {
                callback.onResult(result);
            }
        });
    }
}
