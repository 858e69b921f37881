/*
 * Caches one icon-and-text row's views, an optional component name and the owning adapter, stored
 * as the row's tag so rebinding skips view lookups.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextViewHolder
{
    final IconTextAdapter adapter;
    public TextView       text;
    public ImageView      icon;
    public ComponentName  componentName;

    public IconTextViewHolder(IconTextAdapter adapter) {
        this.adapter = adapter;
    }
}
