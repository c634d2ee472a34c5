/*
 * Registers for push through Firebase. initialize builds the push setup and a helper, and the
 * other methods delegate to that helper, so initialize must run first. Token fetching and
 * deregistration run as tasks on the runtime executor. register checks the ids, the context and
 * the declared receive permission on the calling thread, and fetched tokens go to TokenStorage.
 */
package com.pushwoosh.internal.registrar;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pushwoosh.PushConfig;
import com.pushwoosh.PushRuntime;
import com.pushwoosh.prefs.PrefsFactory;
import com.pushwoosh.prefs.PushPrefs;
import com.pushwoosh.internal.setup.PushSetup;
import com.pushwoosh.internal.platform.PlatformContext;
import com.pushwoosh.internal.platform.validation.PlatformValidator;
import com.pushwoosh.internal.utils.PWLog;
import com.pushwoosh.internal.utils.TaskExecutor;
import com.pushwoosh.internal.utils.TokenStorage;
import com.pushwoosh.notification.PushCallbacks;

import java.io.IOException;

public class FcmRegistrar implements Registrar {
	/**
	 * Null until initialize runs.
	 */
	private FcmHelper                   helper;

	@Override
	public void initialize() {
		PushSetup setup = new PushSetup();
		setup.initialize();

		helper = new FcmHelper();
	}

	@Override
	public void register(String senderId) {
		helper.register(senderId);
	}

	@Override
	public void requestToken() {
		helper.requestToken();
	}

	@Override
	public void unregister() {
		helper.unregister();
	}

	/*package*/ static class FcmHelper {
		/**
		 * Captured once from the platform context and possibly null, which register checks before
		 * use.
		 */
		private final Context 		context;
		private final TaskExecutor  executor;
		/**
		 * Package-visible so DeregisterTask can read the stored registration token.
		 */
		final         PushPrefs 	prefs;

		private FcmHelper() {
			context = PlatformContext.getContext();
			executor = PushRuntime.getInstance().getExecutor();
			prefs = PrefsFactory.getPrefs();
		}

		static void checkPermission(Context context) {
			PackageManager pm = context.getPackageManager();

			try
			{
				// Only checks that the permission is defined. A NameNotFoundException becomes an
				// IllegalStateException that propagates out of register.
				pm.getPermissionInfo("com.google.android.c2dm.permission.RECEIVE",
						PackageManager.GET_PERMISSIONS);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				throw new IllegalStateException(
						"Application does not define permission com.google.android.c2dm.permission.RECEIVE");
			}
		}

		static void fetchToken() {
			PushCallbacks callbacks = PushRuntime.getInstance().getCallbacks();

			try {
				String senderId = PushConfig.getInstance().getSenderId();
				// Synchronous call that may block on the network, so it is reached through
				// TokenTask on the executor.
				String token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
				if (token != null) {
					PWLog.info("PushRegistrarFCM", "FCM token is " + token);
					TokenStorage.store(token);
				} else {
					PWLog.info("PushRegistrarFCM", "FCM token is empty");
				}
			} catch (IllegalStateException e) {
				PWLog.error("PushRegistrarFCM", "FCM registration error: Failed to retrieve token. Is firebase configured correctly?");
				callbacks.onRegisterError("");
			} catch (IOException e) {
				PWLog.error("PushRegistrarFCM", "FCM registration error:"+e.getLocalizedMessage());
			}
		}

		void requestToken() {
			// The same stateless TokenTask instance is queued on every request.
			executor.execute(TokenTask.getInstance());
		}

		void register(String senderId) {
			String mAppId = prefs.getPushConfig().getSenderId();
			PlatformValidator.checkNotNull(senderId, "mAppId");
			PlatformValidator.checkNotNull(mAppId, "mSenderId");

			if(context == null) {
				PWLog.error("Incorrect state of app. Context is null");
				return;
			}

			checkPermission(context);
		}

		void unregister() {
			executor.execute(DeregisterTask.create(this));
		}
	}
}
