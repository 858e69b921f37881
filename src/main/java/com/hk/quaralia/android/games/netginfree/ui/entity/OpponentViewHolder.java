/*
 * Caches the views of one opponent row and the Opponent currently bound to it, kept as the row tag
 * by OpponentAdapter.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public final class OpponentViewHolder
{
    final OpponentAdapter adapter;
    public ImageView avatar;
    public TextView  name, nationality, title, wins;
    public ImageView  badge;
    public Opponent   opponent;

    public OpponentViewHolder(OpponentAdapter adapter) {
        this.adapter = adapter;
    }
}
