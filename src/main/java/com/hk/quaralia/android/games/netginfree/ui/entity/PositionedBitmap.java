package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.graphics.Bitmap;

/**
 * Bitmap paired with left and top fields that place it on the canvas.
 */
public final class PositionedBitmap
{
    public Bitmap bitmap;
    /**
     * left and top start at 0 until they are set.
     */
    public int    left, top;
}
