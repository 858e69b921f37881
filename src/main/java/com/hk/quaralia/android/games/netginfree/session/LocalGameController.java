package com.hk.quaralia.android.games.netginfree.session;

import android.os.Bundle;

import app.state.GameState;
import app.tiles.Tile;
import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.StateException;

/**
 * Controller for games played on this device.
 */
public final class LocalGameController extends GameController {

	/**
	 * Instantiates a new local game controller.
	 * 
	 * @param activity the parent activity
	 * @param mode the game mode
	 * @param args the serialized game attributes
	 * 
	 * @throws StateException if a game in mode 4 could not be restored
	 */
	public LocalGameController(GinRummyViewActivity activity, int mode, Bundle args) throws StateException {
		super(mode);
		// The characters are shuffled first; a restored game then overwrites the current mapping
		// from its saved properties.
		GameTableView.nextChara(); 
		// The match count defaults to the configured value and may later be replaced by the
		// endless count or the saved "matches" property.
		Integer matches = args.getInt("matches", Config.matches);
		if(args.getBoolean("is_restore", false))
		{
			Object saved = GameDatabase.loadSavedGame(activity, mode);
			if(saved instanceof GameState)
				game = (GameState)saved;
			// Mode 4 requires a restored game; other modes silently fall back to a new game.
			if(mode == 4 && game == null)
				throw new StateException();
		}
		if(game == null) {
			game = new GameState(Config.difficulty, Config.ginVariant);	
			restored = false;
			for (int i = 0; i < game.getPlayers().length; i++) {
				game.getPlayers()[i].setLabel("");
			}
			// endless mode: load the stored totals
			if(mode == 2) {
				game.disableRecording();
				// Endless mode uses a very large match count so the session does not end by match
				// limit.
				matches = 9999999;
				// Stored totals are parsed with Integer.valueOf, so a non-numeric stored value
				// throws NumberFormatException; "0" is the default for a missing entry.
				game.getPlayers()[0].setScore(Integer.valueOf(GameDatabase.getLookupValue(activity, 
					"endless_alltime_pts", "0")));
				game.getPlayers()[0].setDepth(Integer.valueOf(GameDatabase.getLookupValue(activity, 
					"endless_pts", "0")));
				game.getPlayers()[0].setRank(Integer.valueOf(GameDatabase.getLookupValue(activity, 
					"endless_wons", "0")));
				
				game.getPlayers()[1].setScore(Integer.valueOf(GameDatabase.getLookupValue(activity, 
						"endless_cpu_alltime_pts", "0")));
				game.getPlayers()[1].setDepth(Integer.valueOf(GameDatabase.getLookupValue(activity, 
					"endless_cpu_pts", "0")));
				game.getPlayers()[1].setRank(Integer.valueOf(GameDatabase.getLookupValue(activity, 
					"endless_cpu_wons", "0")));
			}
		} else { 
			GameState.allCards = (Tile[]) game.properties.get("AllCards");
			GameTableView.currentChara = (String[])game.properties.get("mAndroid_mapping");
			// The shuffle index is set to the position of the first current character name; if
			// none matches it keeps its previous value.
			for (int i=0; i<GameTableView.charaNames.length; i++) {
				if (GameTableView.charaNames[i].equals(GameTableView.currentChara[0]) ) {
					GameTableView.shuffleIndex = i;
					break;
				}
			}
			restored = true;
			
			if(game.properties.get("matches") != null)
				matches = (Integer)game.properties.get("matches");
		}
		// The local player always occupies seat 0.
		currentSeat = 0;
		activity.createGame(this, matches);
	}
	
	/**
	 * Forwards the index to the game state.
	 * 
	 * @param index the index
	 */
	public final void setDifficulty(int index) {
		game.setMode(index);
	}
}
