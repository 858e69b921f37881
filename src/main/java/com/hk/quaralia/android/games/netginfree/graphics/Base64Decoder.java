package com.hk.quaralia.android.games.netginfree.graphics;

/**
 * Standard-alphabet Base64 decoder writing into the buffer given to the constructor. Whitespace is
 * skipped and padding is optional; any other character, or a lone last character, fails.
 */
final class Base64Decoder extends Base64Coder {

	public Base64Decoder(byte[] out) {
		buffer = out;
		position = 0;
	}

	private static int valueOf(int c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}
		if (c >= '0' && c <= '9') {
			return c - '0' + 52;
		}
		if (c == '+') {
			return 62;
		}
		if (c == '/') {
			return 63;
		}
		return -1;
	}

	/**
	 * @return false if the input is not valid Base64
	 */
	public boolean process(byte[] input, int len) {
		int bits = 0;
		int count = 0;
		boolean padded = false;
		for (int i = 0; i < len; i++) {
			// Java bytes are signed, so values above 127 turn negative and fail valueOf.
			int c = input[i];
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				continue;
			}
			if (c == '=') {
				padded = true;
				continue;
			}
			int value = valueOf(c);
			// Once an '=' has been seen, only whitespace and more '=' may follow.
			if (value < 0 || padded) {
				return false;
			}
			// Four characters make 24 bits, which become three bytes.
			bits = (bits << 6) | value;
			count++;
			if (count == 4) {
				// The caller sizes buffer for 3 bytes per 4 characters after position; writing
				// past its end throws.
				buffer[position++] = (byte) (bits >> 16);
				buffer[position++] = (byte) (bits >> 8);
				buffer[position++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		// One leftover character holds only 6 bits, less than a byte.
		if (count == 1) {
			return false;
		}
		if (count == 2) {
			// Two characters carry 12 bits: the top 8 make a byte and the low 4 are dropped. Three
			// carry 18: two bytes, with the low 2 dropped.
			buffer[position++] = (byte) (bits >> 4);
		} else if (count == 3) {
			buffer[position++] = (byte) (bits >> 10);
			buffer[position++] = (byte) (bits >> 2);
		}
		return true;
	}
}
