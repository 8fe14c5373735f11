/*
 * Checks that a boot-completed broadcast leads the app to start its background service.
 */
package com.jaltalio.market.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaltalio.market.background.BackgroundService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootStartsTheBackgroundService() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Running the main looper delivers the broadcast to its receiver.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent started = null;
		// The service start is polled for up to 100 × 20 ms = 2 s; if none arrives, started stays
		// null and the check below cannot pass.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
	}
}
