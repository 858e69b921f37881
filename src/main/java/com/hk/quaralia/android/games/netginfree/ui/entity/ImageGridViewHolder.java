/*
 * Caches a grid cell's image, title and subtitle views together with the ItemEntry currently bound
 * to that cell.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageGridViewHolder
{
    final ImageGridAdapter    adapter;
    public ImageView image;
    public TextView  title, subtitle;
    public ItemEntry item;

    public ImageGridViewHolder(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }
}
