package in.punch.alert.api.v3.listeners;

import in.punch.alert.api.v3.models.response.ErrorResponse;

/**
 * What a presenter reports to whoever asked (a screen, a service): onStarted when a request goes
 * out, onFinished before its outcome, then onResult or onError under the tag the request was made
 * with.
 */
public interface ServiceListener {

    void onStarted();

    void onFinished();

    void onResult(Object result, String tag);

    /**
     * message is ErrorMessages.networkError, ErrorMessages.castErrorKey or a short key such as
     * "FORBIDDEN".
     */
    void onError(String message, String tag);

    /**
     * An empty or unreadable feed is an ErrorResponse, which the listener takes with its results.
     */
    default void onError(ErrorResponse error, String tag) {
        onResult(error, tag);
    }
}
