/*
 * Stateless runnable, shared as a single instance, that fetches the FCM token when the executor
 * runs it.
 */
package com.pushwoosh.internal.registrar;

final class TokenTask implements Runnable {
	private static final TokenTask INSTANCE = new TokenTask();

	private TokenTask() {
	}

	public static Runnable getInstance() {
		return INSTANCE;
	}

	@Override
	public void run() {
		FcmRegistrar.FcmHelper.fetchToken();
	}
}
