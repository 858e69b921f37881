/*
 * Converts bytes to base-64 text and back; each call sizes an output buffer, lets an encoder or
 * decoder fill it through its buffer and position fields, then turns what was written into the
 * result.
 */
package com.hk.quaralia.android.games.netginfree.graphics;

import java.io.UnsupportedEncodingException;

public class Base64Util {

	private Base64Util() {
	}

	public static String encode(final byte[] buffer) {
		try {
			int len = buffer.length;
			final Base64Encoder coder = new Base64Encoder();
			// Each full 3-byte group yields 4 characters; e.g. 5 bytes give 4, then 4 more padded
			// or 3 unpadded, and line breaking adds one line ending per started 57-byte line.
			int maxLength = (len / 3) * 4;
			if (coder.doPadding) {
				if (len % 3 > 0) {
					maxLength += 4;
				}
			} else {
				switch (len % 3) {
				case 2:
					maxLength += 3;
					break;
				case 1:
					maxLength += 2;
					break;
				default:
					break;
				}
			}
			if (coder.breakLines && len > 0) {
				final int linesNum = 1 + ((len - 1) / 57);
				final int nCRLF = (coder.crlf ? 2 : 1);
				maxLength += linesNum * nCRLF;
			}
			coder.buffer = new byte[maxLength];
			coder.process(buffer, len);
			assert coder.position == maxLength;
			return new String(coder.buffer, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	public static byte[] decode(final String s) throws UnsupportedEncodingException {
		byte[] bytes = s.getBytes("UTF-8");
		int len = bytes.length;
		final Base64Decoder coder = new Base64Decoder(new byte[len * 3 / 4]);
		if (!coder.process(bytes, len)) {
			throw new IllegalArgumentException("bad base-64");
		}
		byte[] ret;
		// Hands back the buffer itself only when it was filled exactly; otherwise copies just the
		// written part.
		if (coder.position == coder.buffer.length) {
			ret = coder.buffer;
		} else {
			ret = new byte[coder.position];
			System.arraycopy(coder.buffer, 0, ret, 0, coder.position);
		}
		return ret;
	}

}
