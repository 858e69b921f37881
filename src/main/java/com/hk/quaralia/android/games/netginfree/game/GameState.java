/*
 * Mutable game snapshot: turn and match counters, knock flag, first card, stock count, discard
 * pile, digest and score board. It also holds two RoundState entries, which the constructor
 * creates so neither starts null.
 */
package com.hk.quaralia.android.games.netginfree.game;

import app.rummy.core.score.ScoreBoard;
import app.tiles.TileUtils;
import java.util.Vector;

public final class GameState
{
    public boolean                   freshGame;

    public int                       turn;

    public int                       currentMatch;

    public int                       roundNumber;

    public boolean                   knocked;

    public String                    firstCard;

    public RoundState[]              rounds = new RoundState[2];

    public int                       stockCount;

    public Vector                    discardPile;

    public int                       activePlayer;

    public String                    digest;

    public ScoreBoard                scoreBoard;

    public GameState()
    {
        super();
        discardPile = new Vector();

        for (int i = 0; i < rounds.length; ++i)
        {
            rounds[i] = new RoundState(); // for each player
        }
    }

    /**
     * The limit comes from the first card's looked-up rank plus one.
     */
    public final int getKnockLimit()
    {
        int level = 10;

        // without a first card the level stays 10; a looked-up value of 1 maps to 0
        if (firstCard != null)
        {
            level = app.state.GameState.allCards[TileUtils.indexOf(firstCard)].getRank() + 1;
            if (level == 1)
            {
                level = 0;
            }
            else if (level > 10)
            {
                level = 10;
            }
        }

        return level;
    }
}
