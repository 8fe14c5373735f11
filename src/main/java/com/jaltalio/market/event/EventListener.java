/*
 * Callback that ListenerRegistry calls with each event, on the sender's thread.
 */
package com.jaltalio.market.event;

public interface EventListener {

	void onEvent(String name, Object data);
}
