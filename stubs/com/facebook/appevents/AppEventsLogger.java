// Stand-in for the Facebook SDK's AppEventsLogger: app activation is an ad-measurement event for Facebook's
// servers, which are not reached; it is only written to the log.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "app activated: " + application.getPackageName());
    }
}
