/*
 * Contract for dialog handlers: a type id, a message entry point taking a code and a bundle, and
 * the game table setter.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.os.Bundle;

import com.hk.quaralia.android.games.netginfree.GameTableView;

/**
 * 
 * @brief game dialog handler
 * 
 */
public interface DialogHandler
{
    public int getType();

    public void handleMessage(int what, Bundle data);

    public void setGame(GameTableView game);
}
