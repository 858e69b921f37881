package com.hk.quaralia.android.games.netginfree.graphics;

import java.io.UnsupportedEncodingException;

/**
 * Text codec for saved games and peer payloads: the UTF-8 bytes of the text as Base64, so the result
 * holds only letters, digits, '+', '/' and '=' and is safe in JSON and SQLite.
 * decode(encode(s)) gives s back for any string.
 */
public final class GameCodec {

	private GameCodec() {
	}

	public static String encode(String s) throws UnsupportedEncodingException {
		// UTF-8 is named, so the result does not depend on the platform's default charset. "é"
		// becomes the bytes C3 A9 and then "w6k=".
		return Base64Util.encode(s.getBytes("UTF-8"));
	}

	public static String decode(String s) throws UnsupportedEncodingException {
		return new String(Base64Util.decode(s), "UTF-8");
	}
}
