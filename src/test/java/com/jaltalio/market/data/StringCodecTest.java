/*
 * Checks the string codec helpers: Base64 text round-trips without line breaks, empty or null
 * input gives null, and MD5 digests come out as lowercase hex.
 */
package com.jaltalio.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringCodecTest {

	@Test
	public void base64RoundTripsOnOneLineAndEmptyGivesNull() {
		String text = "a long enough text to wrap a Base64.DEFAULT line at seventy-six characters";
		String encoded = StringCodec.encodeBase64(text);
		// The 74-character text encodes to 100 characters, past the 76 at which Base64.DEFAULT
		// breaks a line, so no newline means the encoder does not wrap.
		assertEquals(-1, encoded.indexOf('\n'));
		assertEquals(text, StringCodec.decodeBase64(encoded));
		assertNull(StringCodec.encodeBase64(""));
		assertNull(StringCodec.decodeBase64(null));
	}

	@Test
	public void md5IsLowercaseHexWithEveryBytePadded() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringCodec.md5(""));
		assertEquals("0cc175b9c0f1b6a831c399e269772661", StringCodec.md5("a"));
	}
}
