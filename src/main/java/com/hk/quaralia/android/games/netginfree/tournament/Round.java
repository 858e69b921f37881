package com.hk.quaralia.android.games.netginfree.tournament;

import java.io.Serializable;

/**
 * One stage of a tournament. Serializable because it is saved inside Tournament. type: 1
 * qualifier (the only stage that can be retried), 2 semi-final, 3 third place, 4 final.
 */
public final class Round implements Serializable
{
    /**
     * The fields are public and can be changed after construction.
     */
    public int matches;
    public int minScore;
    public int type;
    public int opponentTier;

    /**
     * A qualifier round (type 1).
     */
    public Round(int matches, int minScore, int opponentTier)
    {
        // Delegates with type 1, so a round built through this constructor is always a qualifier.
        this(matches, minScore, 1, opponentTier);
    }

    public Round(int matches, int minScore, int type, int opponentTier)
    {
        this.matches = matches;
        this.minScore = minScore;
        this.type = type;
        this.opponentTier = opponentTier;
    }
}
