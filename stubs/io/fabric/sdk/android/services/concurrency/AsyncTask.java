// Stand-in for Fabric's AsyncTask: doInBackground runs on a worker thread, onPostExecute then on the main thread.
package io.fabric.sdk.android.services.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AsyncTask<Params, Progress, Result> {

    private static final Executor WORKER = Executors.newCachedThreadPool();

    private final Handler main = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /**
     * Runs the task with no parameters.
     */
    @SuppressWarnings("unchecked")
    public void start() {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
