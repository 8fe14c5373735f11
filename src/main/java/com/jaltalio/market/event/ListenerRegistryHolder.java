package com.jaltalio.market.event;

/**
 * Holds the single ListenerRegistry, created when the class is first loaded.
 */
public final class ListenerRegistryHolder {
	private static ListenerRegistry instance;

	static {
		// Class initialization is thread-safe, so every caller gets the same registry.
		instance = new ListenerRegistry();
	}

	public static ListenerRegistry getInstance() {
		return instance;
	}
}
