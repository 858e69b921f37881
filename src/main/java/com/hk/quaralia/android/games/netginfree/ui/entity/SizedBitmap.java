package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.graphics.Bitmap;

/**
 * Bitmap paired with width and height fields that are not tied to the bitmap's own size.
 */
public final class SizedBitmap
{
    public Bitmap bitmap;
    public int    width, height;
}
