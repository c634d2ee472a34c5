/*
 * Each call builds a new FCM provider; no other provider is selectable.
 */
package com.pushwoosh.internal.provider;

public final class PushProviderFactory {
	public static PushProvider create() {
		return new FcmProvider();
	}
}
