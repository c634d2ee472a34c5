/*
 * Keeps a static reference to the running application, set in onCreate so getInstance returns null
 * before then, and installs MultiDex when the base context is attached.
 */
package in.punch.alert.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import org.welrivel.sdk.AbtoApplication;

public abstract class BaseAlertApplication extends AbtoApplication {

    private static BaseAlertApplication instance;

    public static BaseAlertApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Needs the base context that super has just attached.
        MultiDex.install(this);
    }

}
