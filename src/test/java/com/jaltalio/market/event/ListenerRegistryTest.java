/*
 * Checks that the shared listener registry delivers an event once to a listener registered twice,
 * and not at all after it is unregistered.
 */
package com.jaltalio.market.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListenerRegistryTest {

	@Test
	public void eventsReachRegisteredListenersOnly() {
		final List<String> seen = new ArrayList<String>();
		EventListener listener = new EventListener() {
			@Override
			public void onEvent(String name, Object data) {
				seen.add(name + ":" + data);
			}
		};
		ListenerRegistry registry = ListenerRegistryHolder.getInstance();
		registry.register(listener);
		// The second registration of the same listener has to be ignored, or event 1 would be
		// recorded twice and the size check of 1 would fail.
		registry.register(listener);
		registry.onEvent("EVT_DOWNLOAD_ON_RQ_UI", 1);
		registry.unregister(listener);
		registry.onEvent("EVT_DOWNLOAD_ON_RQ_UI", 2);
		assertEquals(1, seen.size());
		assertEquals("EVT_DOWNLOAD_ON_RQ_UI:1", seen.get(0));
	}
}
