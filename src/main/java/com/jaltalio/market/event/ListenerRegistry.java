package com.jaltalio.market.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event to every registered listener, on the thread that sends it.
 */
public final class ListenerRegistry {
	/**
	 * Copy-on-write, so a listener may register or unregister while onEvent runs. That dispatch
	 * still goes to the list as it was when it started.
	 */
	private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	/**
	 * Package-private, so only ListenerRegistryHolder creates the instance.
	 */
	ListenerRegistry() {
	}

	public final void register(EventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void unregister(EventListener listener) {
		listeners.remove(listener);
	}

	public final void onEvent(String name, Object data) {
		for (EventListener listener : listeners) {
			listener.onEvent(name, data);
		}
	}
}
