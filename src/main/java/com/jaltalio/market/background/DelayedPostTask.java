/*
 * Timer task whose every run drops any pending post of the owner's idle runnable and posts it
 * again 150 ms later, so only one post is ever waiting.
 */
package com.jaltalio.market.background;

import java.util.TimerTask;

final class DelayedPostTask extends TimerTask {
	final BackgroundService owner;
	DelayedPostTask(final BackgroundService owner) {
		this.owner = owner;
	}

	@Override
    public final void run() {
        try {
        	this.owner.handler.removeCallbacks(this.owner.idleRunnable);
        	this.owner.handler.postDelayed(this.owner.idleRunnable, 150);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
