package com.hk.quaralia.android.games.netginfree.graphics;

/**
 * Marks an activity that hosts the game (title screen and game screen). It has no members, and
 * nothing calls through it.
 */
public interface GameHost {
}
