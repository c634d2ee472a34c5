// Stand-in for the Pushwoosh 5 SDK's configuration (com.pushwoosh): the FCM sender id from the manifest meta-data
// com.pushwoosh.senderid (null when the app declares none).
package com.pushwoosh;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pushwoosh.internal.platform.PlatformContext;

public class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();

    public static PushConfig getInstance() {
        return INSTANCE;
    }

    public String getSenderId() {
        Context context = PlatformContext.getContext();
        if (context == null) return null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get("com.pushwoosh.senderid");
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
