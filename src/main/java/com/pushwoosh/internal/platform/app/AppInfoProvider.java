/*
 * Answers questions about the running app, such as package name, version, installer, label,
 * metadata, device id and external cache dir, by asking the Android PackageManager, Settings and
 * Context. The context is held only weakly and reread on every call. When it is gone, each method
 * returns a fallback (empty string, null, zero or empty list) instead of throwing.
 */
package com.pushwoosh.internal.platform.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.pushwoosh.internal.utils.PWLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AppInfoProvider implements AppInfo {
	/**
	 * Weak reference so this provider never keeps the context alive, which is why every accessor
	 * checks get() for null.
	 */
	private final WeakReference<Context> contextRef;


	public AppInfoProvider(Context context) {
		contextRef = new WeakReference<>(context);
	}

	private Context getContext(){
		return contextRef.get();
	}

	@Override
	public ApplicationInfo getApplicationInfo2(){
		ApplicationInfo ai = null;
		try {
			// Any exception, such as the package not being found, is logged and turns into a null
			// result.
			ai = getContext() != null ? getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA) : null;
			}catch (Exception e)
			{
				PWLog.exception(e);
			}
		return ai;
	}

	@Override
	public String getPackageName2(){
		// An empty string rather than null, so callers always get a non-null name.
		return getContext() == null ? "" : getContext().getPackageName();
	}

	@Override
	public String getAndroidId() {
		return getContext() == null ? "" : Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getVersionName() {
		try {
			// A missing context and an unknown package both give null, so callers cannot tell them
			// apart.
			return getContext() != null ? getContext().getPackageManager().getPackageInfo(getPackageName2(), 0).versionName : null;
		} catch (PackageManager.NameNotFoundException e) {
			PWLog.exception(e);
		}
		return null;
	}

	@Override
	public String getInstallerPackage() {
		return getContext() == null ? null : getContext().getPackageManager().getInstallerPackageName(getPackageName2());
	}

	@Override
	public int getVersionCode() {
		try {
			// Zero means unknown here, whether the context is gone or the package lookup failed.
			return getContext() != null ? getContext().getPackageManager().getPackageInfo(getPackageName2(), 0).versionCode : 0;
		} catch (PackageManager.NameNotFoundException e) {
			PWLog.exception(e);
		}
		return 0;
	}

	@Override
	public List<ApplicationInfo> getInstalledApplications2() {
		// An empty list rather than null when the context is gone, so callers can iterate without
		// a check.
		return getContext() == null ? Collections.<ApplicationInfo>emptyList() : getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	}

	@Override
	public File getExternalCacheDir2() {
		return getContext() == null ? null : getContext().getExternalCacheDir();
	}

	@Override
	public CharSequence getApplicationLabel2() {
		return getContext() == null ? null: getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo());
	}
}
