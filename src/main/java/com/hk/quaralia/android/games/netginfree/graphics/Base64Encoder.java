package com.hk.quaralia.android.games.netginfree.graphics;

/**
 * Standard-alphabet Base64 encoder writing into the buffer given by the caller. Output is padded
 * with '=' and has no line breaks, so it is safe in JSON, SQL text and data: URIs.
 */
final class Base64Encoder extends Base64Coder {

	private static final byte[] ALPHABET =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/** Pads the last group to four characters with '='. */
	public final boolean doPadding = true;
	/** Breaks the output every 76 characters. */
	public final boolean breakLines = false;
	/** Ends broken lines with CR LF instead of LF. */
	public final boolean crlf = false;

	/**
	 * buffer must hold 4 characters per started 3-byte group after position, so 5 bytes need 8.
	 */
	public boolean process(byte[] input, int len) {
		int lineChars = 0;
		int i = 0;
		while (i < len) {
			int n = Math.min(3, len - i);
			// & 0xff undoes the sign extension of Java bytes.
			int bits = (input[i] & 0xff) << 16;
			if (n > 1) {
				bits |= (input[i + 1] & 0xff) << 8;
			}
			if (n > 2) {
				bits |= input[i + 2] & 0xff;
			}
			i += n;
			// "M" (0x4D) gives bits 0x4D0000, which encodes as "TQ==".
			buffer[position++] = ALPHABET[(bits >> 18) & 0x3f];
			buffer[position++] = ALPHABET[(bits >> 12) & 0x3f];
			if (n > 1) {
				buffer[position++] = ALPHABET[(bits >> 6) & 0x3f];
			} else if (doPadding) {
				buffer[position++] = '=';
			}
			if (n > 2) {
				buffer[position++] = ALPHABET[bits & 0x3f];
			} else if (doPadding) {
				buffer[position++] = '=';
			}
			lineChars += 4;
			// A full line holds 19 groups, 76 characters, and the last line is ended as well. With
			// breakLines false, no newline is ever written.
			if (breakLines && (lineChars == 76 || i == len)) {
				if (crlf) {
					buffer[position++] = '\r';
				}
				buffer[position++] = '\n';
				lineChars = 0;
			}
		}
		return true;
	}
}
