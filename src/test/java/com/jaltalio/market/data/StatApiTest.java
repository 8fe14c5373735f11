/*
 * Tests of StatApi and HttpUtils against a fresh market server started before each test, checking
 * catalogue paging, the result of a failed request, praise counting, stat submission and the
 * update check.
 */
package com.jaltalio.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jaltalio.market.model.items.PluginItem;

import java.util.List;
import java.util.Map;

import marketstub.MarketServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatApiTest {
	/**
	 * Gives the tests access to the server's praise counts and received stats.
	 */
	private MarketServer server;

	@Before
	public void startServer() throws Exception {
		server = MarketServer.start();
	}

	@Test
	public void categoryPagesFollowOneAnotherAndEndEmpty() {
		// Category 1 is read in pages of 2; the second argument picks the page, starting at 0.
		List<PluginItem> first = StatApi.fetchAppList(RuntimeEnvironment.getApplication(), 1, 0, 2);
		List<PluginItem> second = StatApi.fetchAppList(RuntimeEnvironment.getApplication(), 1, 1, 2);
		assertEquals(2, first.size());
		// The category holds three apps, so the second page has only one.
		assertEquals(1, second.size());
		assertEquals("org.sample.sketch", first.get(0).referer);
		assertEquals("org.sample.scanner", first.get(1).referer);
		assertEquals("org.sample.backup", second.get(0).referer);
		assertTrue(StatApi.fetchAppList(RuntimeEnvironment.getApplication(), 1, 2, 2).isEmpty());
	}

	@Test
	public void aFailedRequestGivesAnEmptyList() {
		// A failed request for topic 404 gives an empty list, not null.
		assertTrue(StatApi.fetchTopicApps(RuntimeEnvironment.getApplication(), 404, 0, 30).isEmpty());
	}

	@Test
	public void praiseIsAcceptedAndCountedOnlyForAKnownApp() {
		// before is null when the app has never been praised.
		Integer before = server.praise.get("org.sample.chess");
		assertEquals(1, StatApi.praiseApp("org.sample.chess"));
		assertEquals((before == null ? 0 : before) + 1, (int) server.praise.get("org.sample.chess"));
		// An unknown package gets -9999 instead of a count.
		assertEquals(-9999, StatApi.praiseGame("org.sample.unknown"));
	}

	@Test
	public void aSubmittedStatReachesTheServer() throws InterruptedException {
		PluginItem item = new PluginItem();
		item.name = "Cards";
		item.referer = "org.sample.cards";
		item.ver = 3;
		// The stat is sent off the calling thread, so the test polls for up to 5 s.
		StatApi.submitPluginStat(2, item);
		Map<String, String> stat = null;
		for (int i = 0; i < 100 && stat == null; i++) {
			Thread.sleep(50);
			// The server appends stats from its own threads, so the list is read under its lock.
			synchronized (server.stats) {
				for (Map<String, String> s : server.stats) {
					if ("org.sample.cards".equals(s.get("referer"))) {
						stat = s;
					}
				}
			}
		}
		// The server stores fields as strings, so the numbers are compared as text.
		assertEquals("2", stat.get("type"));
		assertEquals("3", stat.get("ver"));
		// a post with no fields is still sent
		assertNotNull(HttpUtils.post(StatApi.API_URL + "stat", null));
	}

	@Test
	public void updateCheckReturnsOnlyNewerVersions() throws Exception {
		JSONArray installed = new JSONArray();
		// Music at version 6 is older than the server's 7, so it should be returned.
		installed.put(new JSONObject().put("referer", "org.sample.music").put("ver", 6));
		// Chess at version 9 is not behind the server, so it is left out.
		installed.put(new JSONObject().put("referer", "org.sample.chess").put("ver", 9));
		List<PluginItem> newer = StatApi.checkAppUpdate(RuntimeEnvironment.getApplication(), installed);
		assertEquals(1, newer.size());
		assertEquals("org.sample.music", newer.get(0).referer);
		assertEquals(7, newer.get(0).ver);
	}
}
