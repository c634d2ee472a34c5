// Stand-in for Play services' TaskCompletionSource: the producer side of a Task, completed once with a result
// or an exception; each listener is posted to the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final Source task = new Source();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private final class Source extends Task<TResult> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult result, Exception exception) {
            List<Runnable> listeners;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                listeners = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable listener : listeners) {
                main.post(listener);
            }
        }

        private Task<TResult> listen(final Activity activity, final Runnable listener) {
            Runnable scoped = new Runnable() {
                @Override
                public void run() {
                    // In this stub, a listener tied to an activity is skipped only if that
                    // activity is already destroyed when the listener runs; Play services instead
                    // removes such a listener when the activity stops.
                    if (activity == null || !activity.isDestroyed()) {
                        listener.run();
                    }
                }
            };
            synchronized (this) {
                if (!complete) {
                    pending.add(scoped);
                    return this;
                }
            }
            main.post(scoped);
            return this;
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            return addOnSuccessListener(null, listener);
        }

        @Override
        public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
            return listen(activity, new Runnable() {
                @Override
                public void run() {
                    if (exception == null) {
                        listener.onSuccess(result);
                    }
                }
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return addOnFailureListener(null, listener);
        }

        @Override
        public Task<TResult> addOnFailureListener(Activity activity, final OnFailureListener listener) {
            return listen(activity, new Runnable() {
                @Override
                public void run() {
                    if (exception != null) {
                        listener.onFailure(exception);
                    }
                }
            });
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
            return listen(activity, new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Source.this);
                }
            });
        }
    }
}
