/*
 * Serializable tournament progress: the tier being played, a base and a current round counter, and
 * the list of rounds. Its helpers turn a tier or round index into localized display text.
 * TournamentActivity reads it from a saved game's properties to label the resume button.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import java.io.Serializable;
import java.util.Vector;

public final class Tournament implements Serializable
{
    public int tier;

    public int baseRound = 0;
    public int currentRound = 1;

    public Vector rounds = new Vector();

    /**
     * Maps tiers 0 to 5 to localized names; any other value leaves the empty default.
     */
    public static String describeTier(int tier)
    {
        String tierName = "";
        switch (tier)
        {
            case 0:
                tierName = GameStateSerializer.localizeTournament("優閒盃");
              break;
            case 1:
                tierName = GameStateSerializer.localizeTournament("初級盃");
                break;
            case 2:
                tierName = GameStateSerializer.localizeTournament("中級盃");
              break;
            case 3:
                  tierName = GameStateSerializer.localizeTournament("高級盃");
                break;
            case 4:
                tierName = GameStateSerializer.localizeTournament("大師盃");
              break;
            case 5:
                tierName = GameStateSerializer.localizeTournament("Gin盃");
              break;
        }

        return tierName;
    }

    public final String getCurrentRoundName()
    {
    	return describeRound(currentRound);
    }
    
    public final String describeRound(int currentRound)
    {
        String roundName = "";
        // rCount is how many rounds remain after the given one. For example, with 5 rounds and
        // round 2, rCount is 3, which gives "1/4 " plus a localized suffix. rCount 0, 1 and 2 each
        // get a fixed localized label, and a negative rCount gives an empty string.
        int rCount = rounds.size()-currentRound;
        if(rCount < 0)
        	roundName = "";
        else if(rCount == 0)
        	roundName = GameStateSerializer.localizeTournament("決賽");
        else if(rCount == 1)
        	roundName = GameStateSerializer.localizeTournament("季軍賽");
        else if(rCount == 2)
        	roundName = GameStateSerializer.localizeTournament("準決賽");
        else
        	roundName = "1/" + (int)Math.pow(2, rCount-1) + " " + GameStateSerializer.localizeTournament("賽");

        return roundName;
    }

    public final String getTierName()
    {
        return describeTier(tier);
    }
    
    /**
     * Returns the round just before currentRound, or null when that index is at or past the end of
     * the list.
     */
    public final Round getPreviousRound()
    {
    	if(currentRound-1 >= rounds.size())
    		return null;
    		
    	return (Round)rounds.elementAt(currentRound-1);
    }
    
    public final Round getCurrentRound()
    {
    	// Returns null once currentRound reaches the list size, because no round is stored at that
    	// index.
    	if(currentRound >= rounds.size())
    		return null;
    		
    	return (Round)rounds.elementAt(currentRound);
    }
}
