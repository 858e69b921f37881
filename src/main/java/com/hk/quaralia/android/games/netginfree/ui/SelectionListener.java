/*
 * Callback that receives one int, the picked value.
 */
package com.hk.quaralia.android.games.netginfree.ui;

public interface SelectionListener {
    void onSelected(int picked);
}
