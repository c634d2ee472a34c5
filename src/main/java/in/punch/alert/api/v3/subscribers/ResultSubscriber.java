package in.punch.alert.api.v3.subscribers;

import in.punch.alert.api.v3.listeners.ResponseCallback;

import rx.Subscriber;

/**
 * Hands each result or error of one request to the callback under the request's tag.
 */
public class ResultSubscriber extends Subscriber<Object> {

    private final ResponseCallback callback;
    private final String tag;

    public ResultSubscriber(ResponseCallback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e, tag);
    }

    @Override
    public void onNext(Object result) {
        callback.onResult(result, tag);
    }
}
