/*
 * What a push backend supplies: identity, type, sender id, required permission name and registrar.
 */
package com.pushwoosh.internal.provider;

import com.pushwoosh.internal.registrar.Registrar;

public interface PushProvider {
	String getName();
	int getProviderType();
	String getSenderId();
	String getPermission(String packageName);
	Registrar getRegistrar();
}
