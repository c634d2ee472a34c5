package com.pushwoosh.internal.registrar;

/**
 * One push transport's registration lifecycle, as returned by PushProvider.getRegistrar.
 */
public interface Registrar {
	/**
	 * Validates the configured ids and checks that the receive permission is declared.
	 */
	public void register(String senderId);
	public void requestToken();

	public void unregister();
	public void initialize();
}
