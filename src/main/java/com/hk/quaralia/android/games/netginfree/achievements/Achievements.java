/*
 * Detects and records gameplay achievements for a card game and announces newly earned ones in a
 * custom toast. Each achievement is an int id from 0 to 33, and getAchievement maps an id to a
 * Link holding its title and description. GameDatabase stores unlocked ids as strings, so every
 * check looks up String.valueOf(id) in the vector it returns before unlocking. checkAchievements
 * runs after a turn ends. It reads the engine state and the table's own game state, tests each
 * condition, and unlocks what was newly met. It joins the titles into one comma-separated message
 * and shows it once through showToast.
 */
package com.hk.quaralia.android.games.netginfree.achievements;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.state.GameState;
import app.tiles.Hand;
import app.tiles.Meld;
import app.tiles.Tile;
import app.rummy.core.score.Move;
import app.rummy.core.score.Round;

import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.dialog.DialogHandler;
import com.hk.quaralia.android.games.netginfree.dialog.ResultDialog;
import com.hk.quaralia.android.games.netginfree.dialog.TournamentResultHandler;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;

import java.util.Vector;

/**
 * Static-only holder: the id constants, the id-to-text lookup, the unlock helpers and the toast
 * display.
 */
public final class Achievements {
	
	/**
	 * Ids double as database keys in their decimal string form, so changing a value orphans stored
	 * unlocks for that achievement.
	 */
	public static final int ELEVEN = 0;
	public static final int DEFENCE = 1;
	public static final int ATTACK = 2;
	public static final int SHUTOUTS = 3;
	public static final int KEEN_KNOCKER = 4;
	public static final int BBBIG = 5;
	public static final int ROSETTE = 6;
	public static final int UNLOCK_A_PRO = 7;
	public static final int PRO_PLUS = 8;
	public static final int DECORATOR = 9;
	public static final int NOBLE = 10;
	public static final int GROUND_UP = 11;
	public static final int FIVE_HUNDRED = 12;
	public static final int EIGHT_HUNDRED = 13;
	public static final int FIRST_CUP = 14;
	public static final int GRADUATE = 15;
	public static final int GINIUS = 16;
	public static final int TIE = 17;
	public static final int ONE_DIGIT = 18;
	public static final int LONG_HAUL = 19;
	public static final int WELCOME = 20;
	public static final int SNAKE = 21;
	public static final int CHAMELEON = 22;
	public static final int OCTOPUS = 23;
	public static final int LAST_CALL = 24;
	public static final int LAYOFFF = 25;
	public static final int ONESHOT = 26;
	public static final int ALL_KNOCKS = 27;
	public static final int ALL_BIGS = 28;
	public static final int PERFECT_GAME = 29;
	public static final int PRO_PLUS_PLUS = 30;
	public static final int OVERTURN = 31;
	public static final int DEFENDER = 32;
	public static final int SPORTSMANSHIP = 33;
    
	/**
	 * Builds a fresh Link on every call, so callers can read title without sharing an instance; an
	 * id outside 0..33 falls through the switch.
	 */
	public static Link getAchievement(int index) {
    	switch (index) {
		case ELEVEN:
			return new Link("Eleven", "First big gin.");
		case DEFENCE:
			return new Link("Defence", "First undercut.");
		case ATTACK:
			return new Link("Attack", "First knock.");
		case SHUTOUTS:
			return new Link("Shutouts", "Win a 3+ match game with at least 2 shutouts.");
		case KEEN_KNOCKER:
			return new Link("Keen Knocker", "Win a 3+ match game with at least 5 knocks.");
		case BBBIG:
			return new Link("BBBig", "Win a 3+ match game with at least 3 big gins.");
		case ROSETTE:
			return new Link("Rosette", "Defeat Rick for 5 times.");
		case UNLOCK_A_PRO:
			return new Link("Unlock-a-Pro", "Unlocked 'Pro' opponent.");
		case PRO_PLUS:
			return new Link("Pro+", "Defeat Arjun.");
		case DECORATOR:
			return new Link("Decorator", "Unlocked extra wallpapers.");
		case NOBLE:
			return new Link("Noble", "Big gin with Jacks, Queens and Kings only.");
		case GROUND_UP:
			return new Link("Ground Up", "Big gin with Aces, 2s and 3s only.");
		case FIVE_HUNDRED:
			return new Link("500+", "Score 500 to 799 points in a 3-match game.");
		case EIGHT_HUNDRED:
			return new Link("800+", "Score 800 or more points in a 3-match game.");
		case FIRST_CUP:
			return new Link("First Cup", "First place in Casual Cup.");
		case GRADUATE:
			return new Link("Graduate", "First place in Master Cup.");
		case GINIUS:
			return new Link("Ginius", "First place in Gin Cup.");
		case TIE:
			return new Link("Tie", "Score 0 point in a 3+ match game.");
		case ONE_DIGIT:
			return new Link("One Digit", "Score 1 to 9 points in a 3+ match game.");
		case LONG_HAUL:
			return new Link("Long Haul", "Win a match with 8+ rounds.");
		case WELCOME:
			return new Link("Welcome", "Visit our Facebook page.");
		case SNAKE:
			return new Link("Snake", "Big gin with all cards in consecutive order and in the same suit.");
		case CHAMELEON:
			return new Link("Cameleon", "Big gin with all cards in consecutive order and in three different suits, e.g. A-2-3 spades + 4-5-6-7 diamonds + 8-9-10-J clubs.");
		case OCTOPUS:
			return new Link("Octopus", "Got gin with 8+ sided wait.");
		case LAST_CALL:
			return new Link("Last Call", "Got gin on last card.");
		case LAYOFFF:
			return new Link("Layoff-f-f", "Undercut and layoff 2 or more cards.");
		case ONESHOT:
			return new Link("One Shot", "Win a match with only 1 round.");
		case ALL_KNOCKS:
			return new Link("All Knocks", "Win a 3+ match game with all knocks.");
		case ALL_BIGS:
			return new Link("All Bigs", "Win a 3+ match game with all big gins.");
		case PERFECT_GAME:
			return new Link("Perfect Game", "Win a 3+ match game with all shutouts.");
		case PRO_PLUS_PLUS:
			return new Link("Pro++", "Defeat Arjun for 5 times.");
		case OVERTURN:
			return new Link("Overturn", "Having lost the first and second match, win a 3-match game.");
		case DEFENDER:
			return new Link("Defender", "Undercut 2 times in a game.");
		case SPORTSMANSHIP:
			return new Link("Sportsmanship", "Having lost the first 4 matches, finish a 5-match game.");
		}
    	// Unknown ids yield null, so callers that read .title must pass one of the constants
    	// above.
    	return null;
    }
    
    /**
     * Shows a single-title toast only when GameDatabase.unlockAchievement reports true;
     * checkAchievements instead batches its titles into one message.
     */
    public static void unlock(Context context, int id) {
    	if (GameDatabase.unlockAchievement(context, id)) {
    		showToast(context, "\""+getAchievement(id).title+"\"");
    	}
    }
    
    /**
     * Called when a turn may have ended; dismiss gates the end-of-match checks (score bands, tie,
     * character wins), which then run only for a dismissing call.
     */
    public static void checkAchievements(Context context, GameTableView table, DialogHandler handler, boolean dismiss) {
    	// Nothing is evaluated mid-turn, so the hand and score data read below always describe a
    	// finished turn.
    	if (!table.getGameSession().getGame().isTurnEnded()) return;
    	// A ResultDialog handler skips every check.
    	if (handler instanceof ResultDialog) return;
    	
    	// Two different GameState types are in play: state is the engine's view (mode, players,
    	// solver) and gameState is the table's view (knock flag, turn, rounds, scoreboard).
    	GameState state = table.getGameSession().getGame();
		com.hk.quaralia.android.games.netginfree.game.GameState gameState = table.getGameState();
		// Titles unlocked below are appended here as quoted names separated by ", ", e.g.
		// "Eleven", "Noble".
		String message = "";
		
		// Loaded lazily, either in the tournament branch or at the mode check, so the database is
		// read at most once per call.
		Vector unlockedAchievements = null;
		
		// Cup achievements need a finished match, a dismissing call, a knock this turn and a
		// positive total for the current player.
		if (table.isMatchOver() && dismiss && gameState.knocked && gameState.scoreBoard.getTotal(gameState.turn) > 0) {
			if (handler instanceof TournamentResultHandler) {
	    		TournamentResultHandler h = (TournamentResultHandler)handler;
	    		// The round being played is the previous one; currentRound already names the next.
	    		if (h.getTournament().getPreviousRound() == h.getTournament().rounds.lastElement()) {
	    			// The vector holds ids as strings, hence the String.valueOf lookups
	    			// throughout.
	    			unlockedAchievements = GameDatabase.getAchievements(context);
	    			// Tier 0 uses unlock() for its own toast and returns at once, so no other
	    			// achievement is checked on that call; tiers 4 and 5 go on through the regular
	    			// checks.
	    			if (h.getTournament().tier == 0) {
	    				// First Cup
	    				if (!unlockedAchievements.contains(String.valueOf(FIRST_CUP))) unlock(context, FIRST_CUP);
	    				return;
	    			} else if (h.getTournament().tier == 4) {
	    				// Graduate
	    				if (!unlockedAchievements.contains(String.valueOf(GRADUATE))) {
	    		    		// The boolean result is ignored here because the contains check above
	    		    		// already filtered out ids that were unlocked before.
	    		    		GameDatabase.unlockAchievement(context, GRADUATE);
	    		    		if (message.length() > 0) {
	    		    			message += ", ";
	    		    		}
	    		    		message += "\""+getAchievement(GRADUATE).title+"\"";
	    		    	}
	    			} else if (h.getTournament().tier == 5) {
	    				// Ginius
	    				if (!unlockedAchievements.contains(String.valueOf(GINIUS))) {
	    		    		GameDatabase.unlockAchievement(context, GINIUS);
	    		    		if (message.length() > 0) {
	    		    			message += ", ";
	    		    		}
	    		    		message += "\""+getAchievement(GINIUS).title+"\"";
	    		    	}
	    			}
	    		}
	    	}
		}
		
		// Every per-hand and per-match achievement needs engine mode 4 or higher.
		if (state.getMode() >= 4) {
			// Reuses the vector if the tournament branch already fetched it.
			if (unlockedAchievements == null) unlockedAchievements = GameDatabase.getAchievements(context);
			if (gameState.knocked) {
				// Two-player index flip: turn 0 gives opponent 1, turn 1 gives opponent 0.
				int opponent = (gameState.turn+1)%2;
				// handIndex codes how each side finished the round; action is the player whose
				// turn it was, reaction the other player.
				int action = gameState.rounds[gameState.turn].handIndex;
				int reaction = gameState.rounds[opponent].handIndex;
				// 1: big gin, 2: gin
				if (action == 1 || action == 2) {
					if (!unlockedAchievements.contains(String.valueOf(LAST_CALL))) {
						// Last Call is granted only when the stock count is exactly 2 at the gin.
						if (gameState.stockCount == 2) {
							GameDatabase.unlockAchievement(context, LAST_CALL);
				    		if (message.length() > 0) {
				    			message += ", ";
				    		}
				    		message += "\""+getAchievement(LAST_CALL).title+"\"";
						}
					}
					if (!unlockedAchievements.contains(String.valueOf(OCTOPUS))) {
						// Octopus uses the table's hint index as the wait count; 8 or more
						// qualifies.
						if (table.getHintIndex() >= 8) {
							GameDatabase.unlockAchievement(context, OCTOPUS);
				    		if (message.length() > 0) {
				    			message += ", ";
				    		}
				    		message += "\""+getAchievement(OCTOPUS).title+"\"";
						}
					}
				}
				// Code 1 is big gin, which is the only case that reaches the meld-shape checks
				// below.
				if (action == 1) {
					// Eleven
					if (!unlockedAchievements.contains(String.valueOf(ELEVEN))) {
			    		GameDatabase.unlockAchievement(context, ELEVEN);
			    		if (message.length() > 0) {
			    			message += ", ";
			    		}
			    		message += "\""+getAchievement(ELEVEN).title+"\"";
			    	}
					// Uses the solver's best arrangement of the winner's hand as the melds for the
					// rank and suit tests.
					Hand hand = state.getPlayers()[gameState.turn].getSolver().getBest();
					boolean allHigh = true;
					boolean allLow = true;
					// Every tile of every meld is checked: any rank above 2 clears allLow and any
					// rank below 10 clears allHigh; ranks 10, 11, 12 keep allHigh, ranks 0, 1, 2
					// keep allLow.
					for (int i=0;i<hand.melds.size();i++) {
						Meld meld = (Meld)hand.melds.elementAt(i);
						for (int j=0;j<meld.tiles.length;j++) {
							Tile tile = meld.tiles[j];
							if (tile.getRank() > 2) allLow = false;
							if (tile.getRank() < 10) allHigh = false;
						}
					}
					// The else-if means only one of Noble and Ground Up can be granted per big
					// gin, with Noble checked first.
					if (allHigh && !unlockedAchievements.contains(String.valueOf(NOBLE))) {
						GameDatabase.unlockAchievement(context, NOBLE);
				    	if (message.length() > 0) {
				    		message += ", ";
				    	}
				    	message += "\""+getAchievement(NOBLE).title+"\"";
					} else if (allLow && !unlockedAchievements.contains(String.valueOf(GROUND_UP))) {
						GameDatabase.unlockAchievement(context, GROUND_UP);
			    		if (message.length() > 0) {
			    			message += ", ";
			    		}
			    		message += "\""+getAchievement(GROUND_UP).title+"\"";
					}
					// Only each meld's first and last tile are compared, and melds 0, 1 and 2 must
					// exist.
					Tile s1a = ((Meld)hand.melds.elementAt(0)).tiles[0];
					Tile s1b = ((Meld)hand.melds.elementAt(0)).tiles[((Meld)hand.melds.elementAt(0)).tiles.length-1];
					Tile s2a = ((Meld)hand.melds.elementAt(1)).tiles[0];
					Tile s2b = ((Meld)hand.melds.elementAt(1)).tiles[((Meld)hand.melds.elementAt(1)).tiles.length-1];
					Tile s3a = ((Meld)hand.melds.elementAt(2)).tiles[0];
					Tile s3b = ((Meld)hand.melds.elementAt(2)).tiles[((Meld)hand.melds.elementAt(2)).tiles.length-1];
					// Each meld's two ends must share a suit, and each meld must start one rank
					// above the previous meld's last tile; e.g. ends 0..2, 3..6, 7..10 pass since
					// 2+1=3 and 6+1=7.
					if (s1a.getSuit() == s1b.getSuit() && s1b.getRank()+1 == s2a.getRank() && s2a.getSuit() == s2b.getSuit() && s2b.getRank()+1 == s3a.getRank() && s3a.getSuit() == s3b.getSuit()) {
						// All three melds in one suit gives Snake; the next branch needs three
						// pairwise different suits for Chameleon, so two matching suits and one
						// different earns neither.
						if (s1a.getSuit() == s2a.getSuit() && s2a.getSuit() == s3a.getSuit()) {
							if (!unlockedAchievements.contains(String.valueOf(SNAKE))) {
								GameDatabase.unlockAchievement(context, SNAKE);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(SNAKE).title+"\"";
					    	}
						} else if (s1a.getSuit() != s2a.getSuit() && s1a.getSuit() != s3a.getSuit() && s2a.getSuit() != s3a.getSuit()) {
							if (!unlockedAchievements.contains(String.valueOf(CHAMELEON))) {
								GameDatabase.unlockAchievement(context, CHAMELEON);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(CHAMELEON).title+"\"";
					    	}
						}
					}
				} else if (action == 4) {
					// Defence
					if (!unlockedAchievements.contains(String.valueOf(DEFENCE))) {
						GameDatabase.unlockAchievement(context, DEFENCE);
						if (message.length() > 0) {
			    			message += ", ";
			    		}
			    		message += "\""+getAchievement(DEFENCE).title+"\"";
					}
					// Layoff-f-f needs the current player to have laid off 2 or more cards in
					// this round.
					if (!unlockedAchievements.contains(String.valueOf(LAYOFFF))) {
						// Counts the cards recorded as laid off by the current player in this
						// round; two or more qualifies.
						if (gameState.rounds[gameState.turn].laidOffCards.size() >= 2) {
							GameDatabase.unlockAchievement(context, LAYOFFF);
						    if (message.length() > 0) {
				    	    	message += ", ";
				    	    }
							message += "\""+getAchievement(LAYOFFF).title+"\"";
						}
					}
				} else if (action == 3 && reaction == 0) {
					// Attack
					if (!unlockedAchievements.contains(String.valueOf(ATTACK))) {
						GameDatabase.unlockAchievement(context, ATTACK);
						if (message.length() > 0) {
			    			message += ", ";
			    		}
			    		message += "\""+getAchievement(ATTACK).title+"\"";
					}
				}
				
				// One Shot needs a current round with exactly one move and a positive game bonus
				// for the current player.
				if (gameState.scoreBoard.getCurrentRound() != null && gameState.scoreBoard.getCurrentRound().moves.size() == 1 && gameState.scoreBoard.getCurrentRound().gameBonus[gameState.turn] > 0) {
					if (!unlockedAchievements.contains(String.valueOf(ONESHOT))) {
						GameDatabase.unlockAchievement(context, ONESHOT);
						if (message.length() > 0) {
			    			message += ", ";
			    		}
			    		message += "\""+getAchievement(ONESHOT).title+"\"";
					}
				}
				
				// An empty last round is read as a match that has just closed, and its moves then
				// come from getCurrentRound instead.
				Round round = (Round)gameState.scoreBoard.rounds.lastElement();
				
				if (round.moves.size() == 0) {
					round = gameState.scoreBoard.getCurrentRound();
					// Long Haul needs at least 8 moves in that round and a higher round score than
					// the opponent; a tie does not qualify.
					if (round != null && round.moves.size() >= 8 && round.scoreFor(gameState.turn) > round.scoreFor(opponent)) {
						if (!unlockedAchievements.contains(String.valueOf(LONG_HAUL))) {
							GameDatabase.unlockAchievement(context, LONG_HAUL);
							if (message.length() > 0) {
				    			message += ", ";
				    		}
				    		message += "\""+getAchievement(LONG_HAUL).title+"\"";
						}
					}
				}
				
				// From here on the checks tally the whole scoreboard and apply only once the table
				// reports the match is over.
				if (table.isMatchOver()) {
					int points = gameState.scoreBoard.getTotal(gameState.turn);
					int shutouts = 0;
					int bigGins = 0;
					int knocks = 0;
					int moves = 0;
					int undercuts = 0;

					// Walks every scoreboard round and counts only the current player's moves by
					// type, where 1 is big gin, 3 knock and 4 undercut.
					for (int i=0;i<gameState.scoreBoard.rounds.size();i++) {
						round = (Round)gameState.scoreBoard.rounds.elementAt(i);
						// Empty rounds hold no moves and are skipped, so they add neither shutouts
						// nor moves.
						if (round.moves.size() == 0) continue;
						if (round.shutoutBonus[gameState.turn] > 0) {
							shutouts++;
						}
						for (int j=0;j<round.moves.size();j++) {
							Move move = (Move)round.moves.elementAt(j);
							if (move.player == gameState.turn) {
								if (move.type == 1) {
									bigGins++;
								} else if (move.type == 3) { 
									knocks++;
								} else if (move.type == 4) { 
									undercuts++;
								}
								// moves counts every move by the player, including types other
								// than 1, 3 and 4, so the all-knocks and all-bigs tests below fail
								// if any other move type occurs.
								moves++;
							}
						}
					}
					
					// Defender looks only at the undercut tally across the scoreboard, with no
					// check on match length.
					if (undercuts >= 2 && !unlockedAchievements.contains(String.valueOf(DEFENDER))) {
						GameDatabase.unlockAchievement(context, DEFENDER);
						if (message.length() > 0) {
			    			message += ", ";
			    		}
			    		message += "\""+getAchievement(DEFENDER).title+"\"";
					}
					
					// Everything in this block needs at least 4 scoreboard rounds; the 4-round and
					// 6-round cases pair with the 3-match and 5-match descriptions.
					if (gameState.scoreBoard.rounds.size() >= 4) {
						if (gameState.scoreBoard.rounds.size() == 4) {
							if (dismiss) {
								// The bands are exclusive, with 800 tested first: 650 points gives
								// 500+ only and 900 gives 800+ only.
								if (points >= 800) {
									if (!unlockedAchievements.contains(String.valueOf(EIGHT_HUNDRED))) {
										GameDatabase.unlockAchievement(context, EIGHT_HUNDRED);
										if (message.length() > 0) {
							    			message += ", ";
							    		}
							    		message += "\""+getAchievement(EIGHT_HUNDRED).title+"\"";
									}
								} else if (points >= 500) {
									if (!unlockedAchievements.contains(String.valueOf(FIVE_HUNDRED))) {
										GameDatabase.unlockAchievement(context, FIVE_HUNDRED);
										if (message.length() > 0) {
							    			message += ", ";
							    		}
							    		message += "\""+getAchievement(FIVE_HUNDRED).title+"\"";
									}
								}
							}
							// Overturn needs a positive total plus strictly lower scores than the
							// opponent in rounds 0 and 1.
							if (points > 0) {
								Round round1 = (Round)gameState.scoreBoard.rounds.elementAt(0);
								Round round2 = (Round)gameState.scoreBoard.rounds.elementAt(1);
								if (round1.scoreFor(gameState.turn) < round1.scoreFor(opponent) &&
										round2.scoreFor(gameState.turn) < round2.scoreFor(opponent)) {
									if (!unlockedAchievements.contains(String.valueOf(OVERTURN))) {
										GameDatabase.unlockAchievement(context, OVERTURN);
										if (message.length() > 0) {
							    			message += ", ";
							    		}
							    		message += "\""+getAchievement(OVERTURN).title+"\"";
									}
								}
							}
						} else if (gameState.scoreBoard.rounds.size() == 6) {
							// For 6 rounds, Sportsmanship needs the opponent ahead in each of the
							// first four rounds, with no condition on the final total.
							Round round1 = (Round)gameState.scoreBoard.rounds.elementAt(0);
							Round round2 = (Round)gameState.scoreBoard.rounds.elementAt(1);
							Round round3 = (Round)gameState.scoreBoard.rounds.elementAt(2);
							Round round4 = (Round)gameState.scoreBoard.rounds.elementAt(3);
							if (round1.scoreFor(gameState.turn) < round1.scoreFor(opponent) &&
									round2.scoreFor(gameState.turn) < round2.scoreFor(opponent) &&
									round3.scoreFor(gameState.turn) < round3.scoreFor(opponent) &&
									round4.scoreFor(gameState.turn) < round4.scoreFor(opponent)) {
								if (!unlockedAchievements.contains(String.valueOf(SPORTSMANSHIP))) {
									GameDatabase.unlockAchievement(context, SPORTSMANSHIP);
									if (message.length() > 0) {
						    			message += ", ";
						    		}
						    		message += "\""+getAchievement(SPORTSMANSHIP).title+"\"";
								}
							}
						}
						
						// Shutouts, BBBig and Keen Knocker are independent thresholds on the
						// tallies above, so one call can grant all three.
						if (shutouts >= 2) {
							if (!unlockedAchievements.contains(String.valueOf(SHUTOUTS))) {
								GameDatabase.unlockAchievement(context, SHUTOUTS);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(SHUTOUTS).title+"\"";
							}
						}
						if (bigGins >= 3) {
							if (!unlockedAchievements.contains(String.valueOf(BBBIG))) {
								GameDatabase.unlockAchievement(context, BBBIG);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(BBBIG).title+"\"";
							}
						}
						if (knocks >= 5) {
							if (!unlockedAchievements.contains(String.valueOf(KEEN_KNOCKER))) {
								GameDatabase.unlockAchievement(context, KEEN_KNOCKER);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(KEEN_KNOCKER).title+"\"";
							}
						}
						
						// All Bigs is tested only when knocks differ from moves, so at most one of
						// the two can be granted per call.
						if (knocks == moves) {
							if (!unlockedAchievements.contains(String.valueOf(ALL_KNOCKS))) {
								GameDatabase.unlockAchievement(context, ALL_KNOCKS);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(ALL_KNOCKS).title+"\"";
							}
						} else if (bigGins == moves) {
							if (!unlockedAchievements.contains(String.valueOf(ALL_BIGS))) {
								GameDatabase.unlockAchievement(context, ALL_BIGS);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(ALL_BIGS).title+"\"";
							}
						}
						
						// The target is one fewer than the number of scoreboard rounds, so with 4
						// rounds the player needs 3 shutouts.
						if (shutouts == gameState.scoreBoard.rounds.size()-1) {
							if (!unlockedAchievements.contains(String.valueOf(PERFECT_GAME))) {
								GameDatabase.unlockAchievement(context, PERFECT_GAME);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(PERFECT_GAME).title+"\"";
							}
						}
					}
					
					// Like the score bands, Tie and One Digit and the character wins run only on a
					// dismissing call.
					if (dismiss) {
						// Tie and One Digit use the current player's total points: exactly 0, or 1
						// to 9.
						if (points == 0) {
							if (!unlockedAchievements.contains(String.valueOf(TIE))) {
								GameDatabase.unlockAchievement(context, TIE);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(TIE).title+"\"";
							}
						} else if (points > 0 && points < 10) {
							if (!unlockedAchievements.contains(String.valueOf(ONE_DIGIT))) {
								GameDatabase.unlockAchievement(context, ONE_DIGIT);
					    		if (message.length() > 0) {
					    			message += ", ";
					    		}
					    		message += "\""+getAchievement(ONE_DIGIT).title+"\"";
							}
						}
						
						if (points > 0) {
							// Index 0 of the static currentChara array names the current opponent;
							// only chara4, chara5 and chara6 lead to unlocks.
							if (GameTableView.currentChara[0].equals("chara4")) {
								// Needs at least 4 recorded wins against chara4, as read from
								// GameDatabase.getCharaWins.
								if (!unlockedAchievements.contains(String.valueOf(ROSETTE)) &&
										GameDatabase.getCharaWins(context, "chara4") >= 4) {
									GameDatabase.unlockAchievement(context, ROSETTE);
						    		if (message.length() > 0) {
						    			message += ", ";
						    		}
						    		message += "\""+getAchievement(ROSETTE).title+"\"";
								}
							} else if (GameTableView.currentChara[0].equals("chara5")) {
								if (!unlockedAchievements.contains(String.valueOf(UNLOCK_A_PRO))) {
									GameDatabase.unlockAchievement(context, UNLOCK_A_PRO);
						    		if (message.length() > 0) {
						    			message += ", ";
						    		}
						    		message += "\""+getAchievement(UNLOCK_A_PRO).title+"\"";
								}
							} else if (GameTableView.currentChara[0].equals("chara6")) {
								if (!unlockedAchievements.contains(String.valueOf(PRO_PLUS))) {
									GameDatabase.unlockAchievement(context, PRO_PLUS);
						    		if (message.length() > 0) {
						    			message += ", ";
						    		}
						    		message += "\""+getAchievement(PRO_PLUS).title+"\"";
								}
								// Pro+ and Pro++ are checked separately, so a single win can grant
								// both when the stored win count for chara6 is already 4 or more.
								if (!unlockedAchievements.contains(String.valueOf(PRO_PLUS_PLUS)) &&
										GameDatabase.getCharaWins(context, "chara6") >= 4) {
									GameDatabase.unlockAchievement(context, PRO_PLUS_PLUS);
						    		if (message.length() > 0) {
						    			message += ", ";
						    		}
						    		message += "\""+getAchievement(PRO_PLUS_PLUS).title+"\"";
								}
							}
						}
					}
				}
				
				// All titles gathered on this call share one toast; nothing is shown when none
				// were unlocked.
				if (message.length() > 0) {
		    		showToast(context, message);
		    	}
			}
		}
    }
    
    /**
     * Builds the toast from the achievement_toast layout: a medal icon, a localized heading and
     * the joined titles.
     */
    private static void showToast(Context context, String message) {
    	Bitmap icon = BitmapUtils.loadAssetBitmap(context, "images/medal.png", false);
    	// The heading comes from GameStateSerializer.localize, with a colon appended.
    	String title = GameStateSerializer.localize("成就解封")+":";
		Toast toast = new Toast(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent because the toast holds the view directly.
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.achievement_toast, null);
		ImageView image = (ImageView)view.findViewById(R.id.icon);
		image.setImageBitmap(icon);
		TextView textTitle = (TextView)view.findViewById(R.id.title);
		textTitle.setText(title);
		TextView textContent = (TextView)view.findViewById(R.id.content);
		textContent.setText(message);
		toast.setView(view);
		// Long duration leaves time to read a message that may list several titles.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
    }
}
