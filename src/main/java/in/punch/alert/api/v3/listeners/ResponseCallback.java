package in.punch.alert.api.v3.listeners;

/**
 * Where a ResultSubscriber hands the outcome of one request. A presenter names its result method
 * onResult or onSuccess; the other one forwards to it.
 */
public interface ResponseCallback {

    default void onResult(Object result, String tag) {
        onSuccess(result, tag);
    }

    default void onSuccess(Object result, String tag) {
        onResult(result, tag);
    }

    void onError(Throwable e, String tag);
}
