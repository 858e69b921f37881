package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.graphics.Bitmap;

/**
 * One cell of the item grid: the item image with a title and subtitle below it.
 */
public final class ItemEntry
{
    public Bitmap image;
    public String title;
    public String subtitle;

    /**
     * The id is the item id; it is not kept, since nothing reads it back.
     */
    public ItemEntry( Bitmap image, String title, String subtitle, int id )
    {
        // The image and strings are stored exactly as given, with no copy and no null check.
        this.image    = image;
        this.title    = title;
        this.subtitle = subtitle;
    }
}
