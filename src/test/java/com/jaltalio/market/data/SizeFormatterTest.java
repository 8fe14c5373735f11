/*
 * Checks where SizeFormatter switches units and that it prints one decimal.
 */
package com.jaltalio.market.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {

	@Test
	public void switchesUnitAbove999OfTheSmallerOne() {
		assertEquals("999.0B", SizeFormatter.formatSize(999));
		// 1000 bytes is 1000/1024 = 0.977 K, which rounds to one decimal as "1.0K".
		assertEquals("1.0K", SizeFormatter.formatSize(1000));
		assertEquals("1.5M", SizeFormatter.formatSize(1.5f * 1024 * 1024));
		assertEquals("2.0G", SizeFormatter.formatSize(2f * 1024 * 1024 * 1024));
	}
}
