/*
 * Tests of HttpUtils and TextFetcher: which urls count as the market's own site, the APK file name
 * derived from a url, and a fetch that cannot connect answering its callback with null on the main
 * thread.
 */
package com.jaltalio.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Test
	public void ownSiteIsAnyHostUnderTheMarketDomainOverHttp() {
		assertTrue(HttpUtils.isOwnSiteUrl("http://d3.market-host.example/apk/a.apk"));
		// The same host over https is not counted as own site.
		assertFalse(HttpUtils.isOwnSiteUrl("https://d3.market-host.example/apk/a.apk"));
		// A host that only begins with the market domain is rejected too.
		assertFalse(HttpUtils.isOwnSiteUrl("http://market-host.example.evil.example/a.apk"));
		assertFalse(HttpUtils.isOwnSiteUrl(null));
	}

	@Test
	public void apkFileNameIsTheUrlsMd5SoTheSameUrlFindsTheSameFile() {
		String url = "http://cdn.market.example/apk/org.sample.one-3.apk";
		// The file name is the url's md5 plus .apk, so downloads of the same url map to the same
		// file.
		assertEquals(StringCodec.md5(url) + ".apk", HttpUtils.apkFileName(url));
		assertEquals(HttpUtils.apkFileName(url), HttpUtils.apkFileName(url));
	}

	@Test
	public void aFetchThatCannotConnectAnswersItsCallbackWithNothing() throws Exception {
		final String[] answer = {"none yet"};
		// Nothing is expected to listen on port 1 on localhost, so the connection fails.
		new TextFetcher().loadText("http://localhost:1/", new StringCallback() {
			public void onResult(String result) {
				answer[0] = result;
			}
		}, false, null);
		// Polls up to 100 times every 50 ms, idling the main looper each time so a callback posted
		// there can run.
		for (int i = 0; i < 100 && "none yet".equals(answer[0]); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The sentinel tells "never called" apart from a callback that was called with null.
		assertNull(answer[0]);
	}
}
