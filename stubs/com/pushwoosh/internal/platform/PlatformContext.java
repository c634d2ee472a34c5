// Stand-in for the Pushwoosh 5 SDK's context holder (com.pushwoosh.internal.platform): the running Application, or
// null before there is one.
package com.pushwoosh.internal.platform;

import android.content.Context;

public final class PlatformContext {
    private PlatformContext() {
    }

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
