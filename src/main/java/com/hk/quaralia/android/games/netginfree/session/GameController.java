package com.hk.quaralia.android.games.netginfree.session;

import app.state.GameState;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import game.ai.MoveCallback;

import java.util.Vector;

/**
 * Base controller that applies moves to the game state and reports them as events.
 * Action codes sent with "UpdateSnap": 1 stock, 2 discard pile, 3 discard, 4 knock, 5 big gin.
 */
public abstract class GameController {

	/** The game's state. */
	protected GameState game = null;
	
	/** The display state snapshot. */
	protected com.hk.quaralia.android.games.netginfree.game.GameState snapshot;
	
	public static int defaultLimit = 500;
	
	/** The current active seat. */
	public static int currentSeat = -1;
	
	/** Determines if the state was restored. */
	protected boolean restored = false;
	
	/** The pending actions. */
	protected Vector pendingActions = new Vector();
	
	/** The game mode. */
	protected int mode;

	/**
	 * Returns the mode.
	 * 
	 * @return the game mode
	 */
	public final int getMode() {
		return mode;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param mode the game mode
	 */
	public GameController(int mode) {
		currentSeat = -1;
		this.mode = mode; 
	}
	
	/**
	 * Applies the specified move callback to the current game state.
	 * 
	 * @param move the move to apply
	 */
	public final void applyAction(MoveCallback move) {
		// Moves are ignored once the turn has ended or before a game exists, so late suggestions
		// cannot alter a finished turn.
		if(game != null && !game.isTurnEnded())
			game.suggestMove(move);
	}
	
	/**
	 * Gets a tile from the stock pile.
	 * 
	 * @param seat the seat position in the table
	 * @return true, if a tile was drawn
	 */
	public final boolean drawFromStock(int seat) {
		boolean bDrawn; 
		if(game != null) {
			// With a local game the draw is applied and broadcast; without one the request is only
			// forwarded as a "GetStock" event and false is returned.
			if(bDrawn = game.drawCard(seat))
			{
				// The action code is attached only for the local seat; for other seats the
				// snapshot is rebuilt instead, so their draw is not announced with an action.
				onEvent(seat, "UpdateSnap", seat == currentSeat? String.valueOf(1): null);
				if(seat != currentSeat)
					snapshot = refreshSnapshot();
			}
		} else {
			onEvent(seat, "GetStock", null);
			bDrawn = false;
		}
		return bDrawn; 
	}
	
	/**
	 * Gets the tile from the discard pile.
	 * 
	 * @param seat the seat position in the table
	 * @return true, if a tile was drawn
	 */
	public final boolean drawDiscard(int seat) {
		boolean bDrawn;
		if(game != null) {
			if(bDrawn = game.takeDiscard(seat))
			{
				onEvent(seat, "UpdateSnap", seat == currentSeat? String.valueOf(2): null);
				if(seat != currentSeat)
					snapshot = refreshSnapshot();					
			}
		} else {
			onEvent(seat, "GetDiscard", null);
			bDrawn = false;
		}
		return bDrawn;
	}
	
	/**
	 * Discard a tile or knock on the board.
	 * 
	 * @param seat the seat position in the table
	 * @param tile the tile to discard, as a string
	 * @param bKnock determines if the player knocks
	 * @return true, if the action was successful
	 */
	public final boolean discardOrKnock(int seat, String tile, boolean bKnock) {
		boolean bDiscard = false;
		if(game != null) {
			// A discard or knock is only attempted for an in-range seat that currently holds a
			// drawn card; otherwise false is returned without any event.
			if(seat >= 0 && seat < game.getPlayers().length
					&& game.getPlayers()[seat].getSolver().getCurrent() != null) {
				if(bDiscard = game.playCard(seat, tile, bKnock))
				{
					onEvent(seat, "UpdateSnap", seat == currentSeat? String.valueOf(bKnock? 4: 3): null);
					if(seat != currentSeat)
						snapshot = refreshSnapshot();
				}
			}
		} else {
			// Without a local game the tile is forwarded unchanged as a "Knock" or "Discard"
			// command and the result stays false.
			onEvent(seat, bKnock? "Knock": "Discard", tile);
		}
		return bDiscard;
	}
	
	/**
	 * Declare a big gin.
	 * 
	 * @param seat the seat position in the table
	 * @return true, if it was successful
	 */
	public final boolean declareBigGin(int seat) {
		boolean bBigGin = false;
		if(game != null) {
			if(bBigGin = game.moveToFoundation(seat))
			{
				onEvent(seat, "UpdateSnap", seat == currentSeat? String.valueOf(5): null);
				if(seat != currentSeat)
					snapshot = refreshSnapshot();					
			}
		} else {
			onEvent(seat, "BigGin", null);
		}
		return bBigGin;
	}
	
	/**
	 * Returns if the game was restored.
	 * 
	 * @return true, if is restored
	 */
	public final boolean isRestored() {
		return restored;
	}
	
	/**
	 * Updates the display state snapshot.
	 * 
	 * @return the updated display state snapshot
	 */
	public com.hk.quaralia.android.games.netginfree.game.GameState refreshSnapshot() {
		// When there is no game the previous snapshot is returned unchanged, which may still be
		// null.
		if(game != null)
			snapshot = GameStateSerializer.takeSnapshot(currentSeat, game);
		return snapshot;
	}
	
	/**
	 * Resets the current game.
	 * 
	 * @return true, if there was a game to reset
	 */
	public final boolean abandon() {
		boolean bAbandon = false;
		if(game != null)
		{
			restored = false;
			game.newGame();
			bAbandon = true;
		}
		return bAbandon;
	}
	
	/**
	 * Finish the current turn.
	 * 
	 * @return true, if it was successful
	 */
	public boolean finishTurn() {
		restored = false;
		// Restored is cleared even when there is no game to deal.
		return game != null? game.deal(): false;
	}
	
	/**
	 * Returns if the game controller has a game instance.
	 * @return true, if it has a game instance.
	 */
	public final boolean hasGame() {
		return game != null;
	}
	
	public final GameState getGame() {
		return game;
	}
	
	/**
	 * Subclasses override this to send or broadcast events; the base does nothing.
	 */
	public void onEvent(int seat, String command, String data) {
	}
}
