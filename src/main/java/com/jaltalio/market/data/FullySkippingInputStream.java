/*
 * Stream wrapper whose skip keeps going until the requested count is skipped or the end is
 * reached.
 */
package com.jaltalio.market.data;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class FullySkippingInputStream extends FilterInputStream {
	public FullySkippingInputStream(final InputStream in) {
		super(in);
	}

	public final long skip(final long bytes) throws IOException {
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < bytes) {
			long bytesSkipped = in.skip(bytes - totalBytesSkipped);
			// A zero skip can mean a stalled stream or the end; reading one byte tells them apart.
			if (bytesSkipped == 0L) {
		        int b = read();
		        if (b < 0){
		            break;// we reached EOF
		        } else {
		            bytesSkipped = 1; // we read one byte
		        }
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
