/*
 * Checked exception with no members of its own.
 */
package com.hk.quaralia.android.games.netginfree.game;

public final class StateException extends Exception
{
}
