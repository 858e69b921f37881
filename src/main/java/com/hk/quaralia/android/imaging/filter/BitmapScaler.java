package com.hk.quaralia.android.imaging.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Filtered bitmap resize: the whole of src is drawn, with bilinear filtering, into the top-left
 * width by height of dst, which must be mutable.
 */
public final class BitmapScaler {

	private final Rect bounds;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BitmapScaler(int width, int height) {
		// Every scale call overwrites this size, so the constructor's width and height only hold
		// until the first call.
		bounds = new Rect(0, 0, width, height);
	}

	public final void scale(Bitmap src, Bitmap dst, int width, int height) {
		bounds.set(0, 0, width, height);
		// A null source rect draws the whole of src. The Rect and Paint are reused, but each call
		// builds a new Canvas on dst.
		new Canvas(dst).drawBitmap(src, null, bounds, paint);
	}
}
