// Stand-in for DBFlow's QueryTransaction: runs a query inside the transaction and posts its rows to the main
// thread. A statement that returns no rows (UPDATE, DELETE) reports an empty list and a null single result.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public final class QueryTransaction<TResult> implements ITransaction {

    public interface QueryResultListCallback<TResult> {
        void onListQueryResult(QueryTransaction transaction, List<TResult> tResult);
    }

    public interface QueryResultSingleCallback<TResult> {
        void onSingleQueryResult(QueryTransaction transaction, TResult tResult);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final BaseModelQueriable<TResult> queriable;
    private final QueryResultListCallback<TResult> listCallback;
    private final QueryResultSingleCallback<TResult> singleCallback;

    public QueryTransaction(BaseModelQueriable<TResult> queriable, QueryResultListCallback<TResult> listCallback,
                            QueryResultSingleCallback<TResult> singleCallback) {
        this.queriable = queriable;
        this.listCallback = listCallback;
        this.singleCallback = singleCallback;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        final List<TResult> results = queriable.queryList(databaseWrapper);
        // DBFlow's QueryTransaction can be told to run its result callbacks on the worker thread;
        // this one always posts them to the main thread.
        if (listCallback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listCallback.onListQueryResult(QueryTransaction.this, results);
                }
            });
        }
        if (singleCallback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    singleCallback.onSingleQueryResult(QueryTransaction.this, results.isEmpty() ? null : results.get(0));
                }
            });
        }
    }
}
