package in.punch.alert.ui.settings;

/**
 * Progress of a ClearCacheTask, reported on the main thread: start, finished, then cleared or
 * error.
 */
public interface CacheClearListener {
    void onCacheStart();

    void onCacheCleared();

    void onCacheError();

    void onCacheFinished();
}
