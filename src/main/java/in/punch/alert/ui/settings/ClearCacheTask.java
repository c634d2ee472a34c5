package in.punch.alert.ui.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import in.punch.alert.app.BaseAlertApplication;

import java.io.File;

/**
 * Empties the app's cache on its own thread: Glide's disk cache and everything in the cache
 * folder. The listener hears each step on the main thread.
 */
public class ClearCacheTask extends Thread {

    private final CacheClearListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public ClearCacheTask(CacheClearListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        mainThread.post(listener::onCacheStart);
        boolean cleared;
        try {
            Context context = BaseAlertApplication.getInstance();
            Glide.get(context).clearDiskCache();
            cleared = deleteContents(context.getCacheDir());
        } catch (RuntimeException e) {
            cleared = false;
        }
        final boolean result = cleared;
        mainThread.post(() -> {
            listener.onCacheFinished();
            if (result) {
                listener.onCacheCleared();
            } else {
                listener.onCacheError();
            }
        });
    }

    /**
     * True when every file and folder below dir is gone.
     */
    private static boolean deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleted &= deleteContents(file);
                }
                deleted &= file.delete();
            }
        }
        return deleted;
    }
}
