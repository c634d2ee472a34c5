/*
 * Deletes the Firebase instance id and reports the outcome through the runtime push callbacks. On
 * success it passes the token stored in preferences, and on failure it passes the exception
 * message.
 */
package com.pushwoosh.internal.registrar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pushwoosh.PushRuntime;
import com.pushwoosh.internal.utils.PWLog;
import com.pushwoosh.notification.PushCallbacks;

final class DeregisterTask implements Runnable {
	private final FcmRegistrar.FcmHelper helper;

	private DeregisterTask(FcmRegistrar.FcmHelper helper) {
		this.helper = helper;
	}

	public static Runnable create(FcmRegistrar.FcmHelper helper) {
		return new DeregisterTask(helper);
	}

	@Override
	public void run() {
		PushCallbacks callbacks = PushRuntime.getInstance().getCallbacks();

		try {
			FirebaseInstanceId.getInstance().deleteInstanceId();
			PWLog.debug("PushRegistrarFCM", "Fcm deregistration success");
			// The token reported is whatever preferences still hold, and this task does not clear
			// it.
			callbacks.onUnregistered(helper.prefs.getRegistrationInfo().getToken());
		} catch (Exception e) {
			PWLog.error("PushRegistrarFCM", "Fcm deregstration error", e);
			callbacks.onUnregisterError(e.getMessage());
		}
	}
}
