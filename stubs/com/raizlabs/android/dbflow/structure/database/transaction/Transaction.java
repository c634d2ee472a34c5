// Stand-in for DBFlow's Transaction: runs an ITransaction inside a SQLite transaction on its database's worker
// thread, then reports success or the error on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Transaction {

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Error error;
    private final Success success;

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.database = builder.database;
        this.error = builder.error;
        this.success = builder.success;
    }

    public void execute() {
        database.enqueue(new Runnable() {
            @Override
            public void run() {
                executeSync();
            }
        });
    }

    /**
     * Without an error callback a failure is thrown on the worker thread.
     */
    public void executeSync() {
        try {
            DatabaseWrapper wrapper = database.getWritableDatabase();
            wrapper.beginTransaction();
            try {
                transaction.execute(wrapper);
                wrapper.setTransactionSuccessful();
            } finally {
                wrapper.endTransaction();
            }
        } catch (final RuntimeException e) {
            // Only a RuntimeException from the work is handled here, and with no error callback it
            // is rethrown unchanged; DBFlow's Transaction catches any Throwable and, with no error
            // callback, throws it wrapped in a new RuntimeException.
            if (error == null) {
                throw e;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    error.onError(Transaction.this, e);
                }
            });
            return;
        }
        if (success != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    success.onSuccess(Transaction.this);
                }
            });
        }
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Error error;
        private Success success;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
