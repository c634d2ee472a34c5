// Stand-in for the Facebook SDK's AppLinkData: the deferred app link (a link followed before install) would come
// from Facebook's servers, which are not reached, so the lookup answers that there is none.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** Answers later on the main thread, as the lookup would, with null: no deferred link. */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(null);
            }
        });
    }
}
