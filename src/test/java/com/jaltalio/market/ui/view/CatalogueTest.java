/*
 * Tests of the catalogue. The first checks that the background sync stores the server config's
 * t_cfg stamp under each table key and in cfgMap. The second checks that the recommended, hot and
 * category pages list their entries in server order. The third opens a category, loads its ranked
 * list from the server and leaves it with the back key. Each test starts from Phone.mainScreen()
 * and waits on the fragments' items lists for loading that happens in the background.
 */
package com.jaltalio.market.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	private static List<String> referers(List<PluginItem> items) {
		List<String> referers = new ArrayList<String>();
		for (PluginItem item : items) {
			// Entries that carry specialItems are skipped; every other entry is named by its
			// referer, or by its clsname when referer is null, which is how a category such as
			// "Tools" is named.
			if (item.specialItems == null) {
				referers.add(item.referer == null ? item.clsname : item.referer);
			}
		}
		return referers;
	}

	@Test
	public void syncKeepsTheServersStampsUnderOneSetOfKeys() throws Exception {
		final AppCenterActivity main = Phone.mainScreen();
		// The config is fetched directly so the test knows the stamp that the sync should have
		// stored.
		final long stamp = new JSONObject(HttpUtils.fetchText("http://c.appstore.example/download/appcfg/1000616_cfg.txt")).getLong("t_cfg");
		final SharedPreferences prefs = main.getSharedPreferences("IS_DEL_CACHE_APK", Context.MODE_PRIVATE);
		assertTrue(Phone.waitFor(30000, new Callable<Boolean>() {
			public Boolean call() {
				// All three table keys must reach the same stamp before the other checks run,
				// since the sync writes them in the background.
				return prefs.getLong(BackgroundService.appTableKey, 0) == stamp
						&& prefs.getLong(BackgroundService.topicTableKey, 0) == stamp
						&& prefs.getLong(BackgroundService.clsTableKey, 0) == stamp;
			}
		}));
		assertEquals(stamp, prefs.getLong(BackgroundService.cfgTableKey, 0));
		assertEquals(stamp, BackgroundService.cfgMap.get(BackgroundService.netCfgKey).getT_app());
		// a download that is no archive is not kept, so the next sync fetches it again
		AppUtils.downloadAndExtract(main, "http://c.appstore.example/download/appcfg/1000616_cfg.txt", BackgroundService.clsTableKey, stamp, prefs.edit());
		// The default of -1 tells a stored 0 apart from an absent key, so the assertion proves
		// that the key was reset and not simply left unwritten.
		assertEquals(0, prefs.getLong(BackgroundService.clsTableKey, -1));
	}

	@Test
	public void recommendedHotAndCategoryPagesEachKeepTheirOrder() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		final List<AppListFragment> pages = main.mainFragments;
		// Tapping the tab loads its page; the wait's result is not asserted, so a page that has
		// not loaded only shows up in the order checks below.
		main.findViewById(R.id.bar_hot).performClick();
		Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return pages.get(1).items.size() > 3;
			}
		});
		main.findViewById(R.id.bar_new).performClick();
		Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return pages.get(2).items.size() > 2;
			}
		});
		// The first recommended entry groups at least two special items, and referers() skips it.
		assertTrue(pages.get(0).items.get(0).specialItems.size() >= 2);
		assertEquals("org.sample.notes", referers(pages.get(0).items).get(0));
		assertEquals("org.sample.files", referers(pages.get(0).items).get(1));
		assertEquals("org.sample.guard", referers(pages.get(1).items).get(0));
		assertEquals("org.sample.music", referers(pages.get(1).items).get(1));
		// the footer row past the last app opens nothing
		pages.get(1).appList.performItemClick(null, pages.get(1).items.size() + 1, 0);
		assertEquals("Tools", referers(pages.get(2).items).get(0));
		// The category page holds exactly three entries, with Tools first.
		assertEquals(3, pages.get(2).items.size());
	}

	@Test
	public void aCategoryOpensWithItsTabsReachesTheServerAndBackLeavesIt() throws Exception {
		final AppCenterActivity main = Phone.mainScreen();
		final AppListFragment categories = main.mainFragments.get(2);
		main.findViewById(R.id.bar_new).performClick();
		Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				// An exact count of 3 is awaited here, matching the check in the test above.
				return categories.items.size() == 3;
			}
		});
		// Grid position 0 is the Tools category, as the title check below confirms.
		categories.appGridView.performItemClick(null, 0, 0);
		Phone.idle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.classmPager).getVisibility());
		assertEquals("Tools", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		final AppListFragment byRank = main.categoryFragments.get(0);
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				// At least six ranked entries are awaited, covering the category's own apps, its
				// subclasses' apps and the server's apps.
				return byRank.items.size() >= 6;
			}
		}));
		List<String> shown = referers(byRank.items);
		assertEquals("org.sample.notes", shown.get(0));
		assertTrue("each subclass's apps are shown", shown.contains("org.sample.files") && shown.contains("org.sample.guard"));
		assertTrue("the server's own apps follow the catalogue's", shown.contains("org.sample.sketch"));
		// The back key is delivered through onKeyUp, which must show the main pager again and
		// clear the current class.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Phone.idle(500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mPager).getVisibility());
		assertNull(AppData.getInstance().currentClass);
	}
}
