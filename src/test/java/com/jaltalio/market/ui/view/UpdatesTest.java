package com.jaltalio.market.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

	@Test
	public void installedAppsWithANewerVersionAreListedAndUpdateOneThenAll() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		Phone.install("org.sample.music", 6);
		Phone.install("org.sample.guard", 1);
		Phone.install("org.sample.chess", 9);
		Phone.idle(1000);
		main.findViewById(R.id.bar_my).performClick();
		main.mainFragments.get(3).getView().findViewById(R.id.ll).performClick();
		Phone.idle(200);
		final UpdateFragment updates = (UpdateFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return updates.items != null && updates.items.size() == 2;
			}
		}));
		// the list's header and footer rows open nothing
		shadowOf(main).clearNextStartedActivities();
		updates.appListView.performItemClick(null, 0, 0);
		updates.appListView.performItemClick(null, updates.items.size() + 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		Map<String, ?> downloading = AppData.getInstance().downloadingItems;
		downloading.clear();
		String first = updates.items.get(0).referer;
		String second = updates.items.get(1).referer;
		assertTrue(first.equals("org.sample.music") || first.equals("org.sample.guard"));
		updates.appListView.getChildAt(1).findViewById(R.id.right_part).performClick();
		assertTrue(downloading.containsKey(first));
		assertEquals(1, downloading.size());
		updates.getView().findViewById(R.id.update_Linear_list_head).performClick();
		assertTrue(downloading.containsKey(second));
		assertEquals(2, downloading.size());
	}
}
