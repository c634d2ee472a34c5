// Stand-in for the Pushwoosh 5 SDK's host-app description contract (com.pushwoosh.internal.platform.app).
package com.pushwoosh.internal.platform.app;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.List;

public interface AppInfo {
    ApplicationInfo getApplicationInfo2();

    String getPackageName2();

    String getAndroidId();

    String getVersionName();

    String getInstallerPackage();

    int getVersionCode();

    List<ApplicationInfo> getInstalledApplications2();

    File getExternalCacheDir2();

    CharSequence getApplicationLabel2();
}
