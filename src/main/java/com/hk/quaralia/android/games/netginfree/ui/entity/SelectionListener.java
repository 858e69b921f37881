/*
 * Empty interface; IconTextAdapter holds one but calls nothing on it.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

public interface SelectionListener
{
}
