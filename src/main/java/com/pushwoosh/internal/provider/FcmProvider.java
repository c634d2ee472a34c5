/*
 * Describes the Firebase Cloud Messaging push provider: a fixed name and type code, a sender id
 * read from the platform validator, a permission name built from the package, and one registrar
 * created with the provider.
 */
package com.pushwoosh.internal.provider;

import com.pushwoosh.internal.registrar.FcmRegistrar;
import com.pushwoosh.internal.registrar.Registrar;
import com.pushwoosh.internal.platform.validation.PlatformValidator;

final class FcmProvider implements PushProvider {
	private final Registrar registrar = new FcmRegistrar();

	@Override
	public Registrar getRegistrar() {
		return registrar;
	}

	@Override
	public String getPermission(String packageName) {
		return packageName + ".permission.C2D_MESSAGE";
	}

	@Override
	public int getProviderType() {
		return 3;
	}

	@Override
	public String getSenderId() {
		return PlatformValidator.getSenderId();
	}

	@Override
	public String getName() {
		return "Android FCM";
	}
}
