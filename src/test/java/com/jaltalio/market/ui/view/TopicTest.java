package com.jaltalio.market.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppPaths;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	@After
	public void restorePageSize() {
		AppPaths.maxCount = 30;
	}

	@Test
	public void aTopicShowsItsAppsLoadsMoreFromTheServerAndInstallsTheSelected() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		AppPaths.maxCount = 2;
		ListView list = (ListView) main.findViewById(R.id.mPager).findViewById(R.id.appList);
		View topics = list.getChildAt(1).findViewById(R.id.app_special_gridview);
		View editorsPicks = ((android.view.ViewGroup) topics).getChildAt(0).findViewById(R.id.item_img);
		assertEquals("Editors' picks", ((PluginItem) editorsPicks.getTag()).name);
		editorsPicks.performClick();
		Phone.idle(200);
		final PluginListFragment topic = (PluginListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return topic.items.size() == 2;
			}
		}));
		topic.onStopLoadMore();
		assertTrue("the next page comes from the server", Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return topic.items.size() == 4;
			}
		}));
		assertEquals("org.sample.sketch", topic.items.get(3).referer);
		topic.oneClickInstallButton.performClick();
		assertEquals(View.VISIBLE, topic.bottomLayout.getVisibility());
		assertEquals(4, topic.checkedCount);
		topic.installButton.performClick();
		for (PluginItem item : topic.allItems) {
			assertTrue(item.referer + " downloads", AppData.getInstance().downloadingItems.containsKey(item.referer));
		}
	}
}
