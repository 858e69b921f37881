package com.hk.quaralia.android.games.netginfree.graphics;

abstract class Base64Coder {

	/** The output buffer being written to. */
	public byte[] buffer;
	/** Position where next character should be written in the buffer. */
	public int position;
}
