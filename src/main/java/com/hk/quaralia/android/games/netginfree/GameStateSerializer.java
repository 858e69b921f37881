/*
 * Turns the rules engine's live game state into a compact JSON snapshot, loads that snapshot into
 * one shared display-side GameState, and renders HTML fragments and translated labels from it.
 * takeSnapshot joins the two halves: buildGameInfo writes the JSON, shortening most key names to
 * list indexes through toKey, and restoreGame reads it back into the static gameState. restoreGame
 * splits dot-joined card strings with restoreCards and derives a hand-result code for each player.
 * buildRoundDetails, buildScoreSheet and buildKnockHtml read that restored state to build HTML,
 * and buildScoreBoard builds HTML from database records. Most visible words pass through localize
 * or localizeTournament, which pick a translation table by Config.language.
 */
package com.hk.quaralia.android.games.netginfree;

import app.rummy.core.score.Move;
import app.rummy.core.score.Round;
import app.rummy.core.score.ScoreBoard;
import app.solver.Player;
import app.tiles.Hand;
import app.tiles.Tile;
import app.tiles.TileUtils;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.GameRecord;
import com.hk.quaralia.android.games.netginfree.game.GameState;
import com.hk.quaralia.android.games.netginfree.game.RoundState;
import com.hk.quaralia.android.games.netginfree.graphics.Base64Util;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Has only static members, so every caller shares the same snapshot, key table and GameState.
 * takeSnapshot is the entry point that keeps the build and restore steps in order; calling
 * restoreGame directly with another JSON object also overwrites the shared gameState.
 */
public final class GameStateSerializer {
	/**
	 * Last JSON object built by takeSnapshot. Each snapshot replaces it, so it always holds the
	 * most recent build, even when the restore step that followed it threw.
	 */
	public static JSONObject json;
	/**
	 * Ordered lookup list filled once from roundKeys by the static block. A name's position in it
	 * is the short key written to the JSON, so writer and reader must use the same list order.
	 */
	private static final Vector keys = new Vector();
	/**
	 * The one GameState that every restoreGame call rewrites in place. takeSnapshot returns this
	 * same object each time rather than a fresh copy, so a caller holding it sees later snapshots
	 * too.
	 */
	public static GameState gameState = new GameState();
	// Keys listed here are written to the JSON as their index in this list
	private static final String[] roundKeys = { "currentRound", "isGameOver", "isActive", "name",
												"cardText", "isPassed", "matchesWon", "totalPoints",
												"roundPoints", "playerInfo", "discardPile",
												"stockCount", "deadwood", "arrangedCardText",
												"isBanCard", "deadwoodCardText", "laidOffCardText",
												"firstCardText", "laidOffPoints", "isFreshGame" };

	static {
		// Copies the array into the Vector once, at class load and before any toKey call, so that
		// indexOf can map a name to its position.
		for (int i = 0; i < roundKeys.length; i++) {
			keys.add(roundKeys[i]);
		}
	}

	/**
	 * Returns the name's index as text, or the name itself when it is not listed. For example
	 * "currentRound" is at index 0 and becomes "0", "isActive" becomes "2", and "currentMatch",
	 * "allTimePoints" and "scoreData" are not listed, so they are written and read under their
	 * full names. Reordering roundKeys changes every short key and breaks JSON written under the
	 * old order.
	 */
	private static String toKey(String key) {
		int index = keys.indexOf(key);
		return index != -1 ? String.valueOf(index) : key;
	}
	
	/**
	 * Reads the engine state into a JSONObject nested under "ginrummygameinfo", the key
	 * restoreGame expects. Fields that restoreGame reads with getInt, getBoolean or getString must
	 * always be written here, or the restore throws JSONException. Optional fields are read with
	 * optString or optInt, which supply defaults when a key is missing.
	 */
	public static JSONObject buildGameInfo(app.state.GameState gs) throws JSONException {
		JSONObject gameInfo = new JSONObject();
		// Values are stored under the names chosen here even where the getter differs:
		// "currentRound" holds the deal count and "isGameOver" holds the turn-ended flag, and
		// restoreGame copies them into roundNumber and knocked.
		gameInfo.put(toKey("currentRound"), gs.getDealCount());
		gameInfo.put(toKey("currentMatch"), gs.getRoundNumber());
		gameInfo.put(toKey("isGameOver"), gs.isTurnEnded());
		// The discards are joined with "." so that restoreCards can split them on the same
		// separator.
		gameInfo.put(toKey("discardPile"), TileUtils.join(gs.getDiscards(), "."));
		gameInfo.put(toKey("stockCount"), gs.getStock().size());
		// firstCardText is written only when a drawn card exists; restoreGame reads it with
		// optString and a null default, so a missing card leaves firstCard null.
		if (gs.getDrawnCard() != null) {
			gameInfo.put(toKey("firstCardText"), gs.getDrawnCard().getLabel());
		}
		// isFreshGame is always written because restoreGame reads it with getBoolean.
		gameInfo.put(toKey("isFreshGame"), gs.isReady());

		// The order of this array sets each player's index in playerInfo, and restoreGame uses
		// that index for gameState.rounds, so player i here becomes rounds[i] there.
		Player[] players = gs.getPlayers();
		JSONArray playerInfo = new JSONArray();
		for (int i = 0; i < players.length; i++) {
			JSONObject p = new JSONObject();
			p.put(toKey("isActive"), players[i].isActive());
			p.put(toKey("isBanCard"), players[i].getSolver().isFinished());
			p.put(toKey("name"), players[i].getLabel());
			// cardText is the solver's hand joined with "." plus, when getCurrent is not null, one
			// more token added through withPrefix("."). restoreGame counts tokens, and a list of
			// 11 is treated as carrying that extra card.
			p.put(toKey("cardText"), ("" + players[i].getSolver().formatWith(".")
					+ (players[i].getSolver().getCurrent() == null ? "" : ("" + players[i].getSolver().getCurrent().withPrefix(".")) ) ));
			// The best Hand supplies three fields: its full arrangement text, its score stored as
			// deadwood, and its singles text stored as deadwoodCardText.
			Hand hand = players[i].getSolver().getBest();
			p.put(toKey("arrangedCardText"), hand.toFullString());
			p.put(toKey("deadwood"), hand.score);
			p.put(toKey("deadwoodCardText"), hand.toSinglesString());
			p.put(toKey("totalPoints"), players[i].getDepth());
			p.put(toKey("allTimePoints"), players[i].getScore());
			p.put(toKey("matchesWon"), players[i].getRank());
			// The laid-off text and points are written only after the turn has ended, and
			// roundPoints only for a player whose isDone is true. restoreGame reads laidOffPoints
			// and roundPoints with optInt, so a missing value becomes 0, and two zero roundPoints
			// in an ended turn lead to hand code 5.
			if (gs.isTurnEnded()) {
				p.put(toKey("laidOffCardText"), players[i].getSolver().pathString());
				p.put(toKey("laidOffPoints"), players[i].getSolver().limit);
				if (players[i].isDone()) {
					p.put(toKey("roundPoints"), players[i].getBound());
				}
			}
			playerInfo.put(p);
		}

		JSONObject result = new JSONObject();
		// The player array is attached after the loop so that every per-player object is complete
		// when it is added.
		gameInfo.put(toKey("playerInfo"), playerInfo);
		// digest stays null until restoreGame has finished once, so the first snapshot always
		// carries the encoded scores. After that they are sent only when the turn has ended, which
		// keeps routine snapshots small; restoreGame keeps the previous scoreBoard when the key is
		// absent.
		if (gameState.digest == null || gs.isTurnEnded()) {
			// The scores object is serialized by BitmapUtils and then Base64-encoded, so it
			// travels as one string value; restoreGame reverses both steps in the opposite order.
			gameInfo.put(toKey("scoreData"), Base64Util.encode(BitmapUtils.serialize(gs.getScores())));
		}
		// The wrapper key must match the getJSONObject call at the top of restoreGame.
		result.put("ginrummygameinfo", gameInfo);
		return result;
	}

	/**
	 * Builds a snapshot from the engine state and loads it into gameState for the given local
	 * player. The static synchronized modifier lets only one snapshot run at a time. The inner
	 * lock holds the gameState monitor while fields are rewritten, so code that also synchronizes
	 * on gameState never reads a half-updated state. On JSONException the trace is printed and
	 * gameState is returned with whatever fields were written before the failure.
	 */
	public static synchronized GameState takeSnapshot(int player, app.state.GameState gs) {
		try {
			json = GameStateSerializer.buildGameInfo(gs);
			synchronized (gameState) {
				restoreGame(json, player);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return gameState;
	}

	/**
	 * Loads a snapshot into the shared gameState and returns it. localPlayer is stored as turn,
	 * and the HTML builders treat that index as "You" and the other one, found with (turn + 1) %
	 * 2, as the opponent. Any required key that is missing makes a get call throw JSONException
	 * partway through, leaving earlier fields already updated.
	 */
	public static GameState restoreGame(JSONObject json, int localPlayer) throws JSONException {
		JSONObject data = json.getJSONObject("ginrummygameinfo");
		// When scoreData is absent or null, the old scoreBoard stays. If decoding throws
		// UnsupportedEncodingException, the exception is dropped and the old board also stays.
		if (!data.isNull(toKey("scoreData"))) {

			try {
				gameState.scoreBoard = (ScoreBoard) BitmapUtils.deserialize(Base64Util.decode(data.getString(toKey("scoreData"))));
			} catch (UnsupportedEncodingException ex) {
			}
		}

		// turn has to be set before the loop and the draw check below, because the hand-code 5
		// assignment indexes rounds by turn.
		gameState.turn = localPlayer;
		gameState.roundNumber = data.getInt(toKey("currentRound"));
		gameState.currentMatch = data.getInt(toKey("currentMatch"));
		// knocked comes from the turn-ended flag written by buildGameInfo; it decides below
		// whether laid-off cards and hand codes are restored.
		gameState.knocked = data.getBoolean(toKey("isGameOver"));
		// restoreCards empties discardPile before filling it, so the old pile never mixes with the
		// new one.
		restoreCards(data.getString(toKey("discardPile")), gameState.discardPile);
		gameState.stockCount = data.getInt(toKey("stockCount"));
		// optString with a null default keeps firstCard null when the snapshot had no drawn card;
		// buildRoundDetails and buildKnockHtml look this value up as a card.
		gameState.firstCard = data.optString(toKey("firstCardText"), null);
		gameState.freshGame = data.getBoolean(toKey("isFreshGame"));

		JSONArray playerInfo = data.getJSONArray(toKey("playerInfo"));
		// hand results: 1 Big Gin, 2 Gin, 3 Knock, 4 Undercut, 5 Draw (see handLabel)
		RoundState rs = gameState.rounds[0], rs2 = gameState.rounds[1];
		// Both hand codes are cleared first because the loop sets them only in the knocked
		// branches; a snapshot that is not knocked therefore leaves both at 0, which handLabel
		// renders as an empty label.
		rs.handIndex = rs2.handIndex = 0;
		// The loop writes rounds[i] for each entry and pairs i with (i + 1) % 2, so it is written
		// for exactly two players matching the two RoundState objects fetched above.
		for (int i = 0; i < playerInfo.length(); i++) {
			JSONObject p = playerInfo.getJSONObject(i);
			gameState.rounds[i].active = p.getBoolean(toKey("isActive"));
			gameState.rounds[i].banCard = p.getBoolean(toKey("isBanCard"));
			if (gameState.rounds[i].active) {
				// When more than one entry is active, the last active index wins; when none is,
				// activePlayer keeps its previous value.
				gameState.activePlayer = i;
			}
			gameState.rounds[i].playerName = p.getString(toKey("name"));
			// melds first receives the raw cardText tokens; its size is checked right below,
			// before it may be replaced.
			restoreCards(p.getString(toKey("cardText")), gameState.rounds[i].melds);
			restoreCards(p.getString(toKey("arrangedCardText")), gameState.rounds[i].arrangedCards);

			// With auto-arrange on, melds is replaced by the arranged order. An 11-card hand first
			// saves its last token, the extra card from cardText, then reloads the arrangement,
			// removes the first equal token and appends it again, so the extra card ends up last.
			// For example, a saved token "x" at position 4 of the arrangement moves to the end,
			// and one not in the arrangement is just appended.
			if (Config.autoArrange) {
				if (gameState.rounds[i].melds.size() == 11) {
					String draws = (String) gameState.rounds[i].melds.lastElement();
					restoreCards(p.getString(toKey("arrangedCardText")), gameState.rounds[i].melds);
					gameState.rounds[i].melds.remove(draws);
					gameState.rounds[i].melds.add(draws);
				} else {
					restoreCards(p.getString(toKey("arrangedCardText")), gameState.rounds[i].melds);
				}
			}

			// deadwood, matchesWon and totalPoints are required keys; roundPoints and
			// allTimePoints use optInt and read 0 when buildGameInfo left them out.
			gameState.rounds[i].deadwood = p.getInt(toKey("deadwood"));
			gameState.rounds[i].matchesWon = p.getInt(toKey("matchesWon"));
			gameState.rounds[i].totalPoints = p.getInt(toKey("totalPoints"));
			gameState.rounds[i].roundPoints = p.optInt(toKey("roundPoints"));
			gameState.rounds[i].allTimePoints = p.optInt(toKey("allTimePoints"));
			// The clear is needed for snapshots that are not knocked, where the restoreCards call
			// below that refills laidOffCards is skipped; without it cards from an earlier round
			// would remain.
			gameState.rounds[i].laidOffCards.clear();
			restoreCards(p.getString(toKey("deadwoodCardText")), gameState.rounds[i].deadwoodCards);

			// Hand codes are set only after a knock. An 11-card meld list gives 1; otherwise a
			// player with positive roundPoints gets 2 with zero deadwood, 3 when active, or 4 when
			// not active, in which case the other player is marked 3.
			if (gameState.knocked) {
				restoreCards(p.getString(toKey("laidOffCardText")), gameState.rounds[i].laidOffCards);
				gameState.rounds[i].laidOffPoints = p.optInt(toKey("laidOffPoints"));

				if (gameState.rounds[i].melds.size() == 11) {
					gameState.rounds[i].handIndex = 1;
				} else if (gameState.rounds[i].roundPoints > 0) {
					if (gameState.rounds[i].deadwood == 0) {
						gameState.rounds[i].handIndex = 2;
					} else if (gameState.rounds[i].active) {
						gameState.rounds[i].handIndex = 3;
					} else {
						gameState.rounds[i].handIndex = 4;
						// In the 4 case the scoring player is not the active one, so the active
						// opponent is set to 3; for example with i = 0 scoring while inactive,
						// rounds[0] gets 4 and rounds[1] gets 3.
						gameState.rounds[(i + 1) % 2].handIndex = 3;
					}
				}
			}
		}

		// After a knock, when neither player has round points, only the local player's entry is
		// set to 5; the opponent keeps its code from the loop, which is 0 unless its meld list had
		// 11 cards.
		if (gameState.knocked && gameState.rounds[0].roundPoints == 0 && gameState.rounds[1].roundPoints == 0) {
			gameState.rounds[gameState.turn].handIndex = 5;
		}

		try {
			// The MD5 hex of the inner JSON text is stored. Besides serving as a fingerprint of
			// the last restored data, setting it here is what makes later buildGameInfo calls skip
			// scoreData until a turn ends.
			gameState.digest = BitmapUtils.md5Hex(data.toString());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return gameState;
	}

	// Splits s on "." and keeps the tokens of one to three characters
	private static void restoreCards(String s, Vector vector) {
		// Cuts s at each "." with indexOf and substring, so empty pieces between adjacent dots are
		// kept as empty tokens for now. A null s throws NullPointerException on the first indexOf.
		int step = ".".length();
		int offset = 0;
		int pos;
		Vector tokens = new Vector();
		while ((pos = s.indexOf(".", offset)) != -1) {
			String token = s.substring(offset, pos);
			tokens.addElement(token);
			offset = pos + step;
		}
		// The tail after the last dot is added unless it is empty or a lone newline, so a trailing
		// "." adds nothing.
		String last = s.substring(offset);
		if (!last.equals("") && !last.equals("\n")) {
			tokens.addElement(last);
		}
		// The tokens are copied into an array before the target is changed, so the filter below
		// reads a fixed list.
		String ts[] = new String[tokens.size()];
		for (int i = 0; i < ts.length; ) {
			ts[i] = (String) tokens.elementAt(i);
			i = i + 1;
		}
		// The target is emptied before filling, so empty input such as "" leaves the list empty
		// rather than keeping old entries.
		vector.removeAllElements();
		for (int i = 0; i < ts.length; i++) {
			// Only tokens of one to three characters are kept. For example "ab.cde..f.ghij" splits
			// into "ab", "cde", "", "f" and "ghij", and only "ab", "cde" and "f" are added, in
			// that order.
			if (ts[i].length() > 0 && ts[i].length() <= 3) {
				vector.addElement(ts[i]);
			}
		}
	}

	/**
	 * HTML to display round winning information.
	 */
	public static String buildRoundDetails(GameState gs) {
		// The drawn-card lookup needs gs.firstCard to name a card that TileUtils.indexOf can find
		// in allCards. The winner is the local player when its roundPoints is positive and the
		// opponent otherwise, and the labels are swapped to match.
		StringBuilder message = new StringBuilder();
		message.append("<table width='100%'><tr><td align='center'>");
		// When the drawn card's suit is 3, the whole breakdown is wrapped as "( ... ) x 2", and
		// buildKnockHtml shows a doubling notice for the same condition.
		boolean draw = app.state.GameState.allCards[TileUtils.indexOf(gs.firstCard)].getSuit() == 3;
		String opponentLayoffs = "";
		String yourDeadwood = "";
		String yourLayoffs = "";
		int winnerIndex = gs.turn;
		String winnerLabel = "Your ";
		String loserLabel = "Opponent's ";
		// Example: with turn = 1 and rounds[1].roundPoints = 0, the else branch makes winnerIndex
		// 0, the winner label "Opponent's " and the loser label "Your ". A draw, where both
		// roundPoints are 0, also lands in the else branch.
		if (gs.rounds[gs.turn].roundPoints > 0) {
			winnerLabel = "Your ";
			loserLabel = "Opponent's ";
			winnerIndex = gs.turn;
		} else {
			winnerLabel = "Opponent's ";
			loserLabel = "Your ";
			winnerIndex = (gs.turn + 1) % 2;
		}
		String winnerDeadwood = "";
		// The loser's deadwood line is built for every case, but only codes 1 to 4 print it.
		String loserDeadwood = loserLabel + "deadwood: " + gs.rounds[(winnerIndex + 1) % 2].deadwood;
		// The layoff and winner-deadwood texts are needed only for a knock (3) or undercut (4).
		// Only one layoff is shown: the loser's when it is positive, otherwise the winner's when
		// that is positive.
		if (gs.rounds[winnerIndex].handIndex == 3 ||
				gs.rounds[winnerIndex].handIndex == 4) {

			if (gs.rounds[(winnerIndex + 1) % 2].laidOffPoints > 0) {
				opponentLayoffs = loserLabel + "layoff: " + gs.rounds[(winnerIndex + 1) % 2].laidOffPoints;
			} else if (gs.rounds[winnerIndex].laidOffPoints > 0) {
				yourLayoffs = winnerLabel + "layoff: " + gs.rounds[winnerIndex].laidOffPoints;
			}
			winnerDeadwood = winnerLabel + "deadwood: " + gs.rounds[winnerIndex].deadwood;
		}
		message.append("- Round Details -");
		message.append("<hr>");

		// The opening parenthesis is added before the switch so it encloses whichever breakdown
		// follows, even an empty one for code 5 or 0.
		if (draw) {
			message.append("(");
		}
		// The hand code of the winner decides the layout. Codes 1 and 2 show a fixed bonus plus
		// loser deadwood, code 4 adds an undercut bonus and then falls into the knock layout, and
		// any other code shows nothing between the rules.
		switch (gs.rounds[winnerIndex].handIndex) {
			case 1:
				message.append(handLabel(gs.rounds[winnerIndex].handIndex) + " bonus: 50");
				message.append(" + ");
				message.append(loserDeadwood);
				break;
			case 2:
				message.append(handLabel(gs.rounds[winnerIndex].handIndex) + " bonus: 25");
				message.append(" + ");
				message.append(loserDeadwood);
				break;
			// The undercut text is kept in yourDeadwood so the knock branch can tell, by a
			// non-empty value, that a " + " joiner is needed.
			case 4:
				yourDeadwood = handLabel(gs.rounds[winnerIndex].handIndex) + " bonus: 25";
				message.append(yourDeadwood);
				// an undercut adds its bonus and is then scored like a knock
			case 3:
				// In a plain knock yourDeadwood is still empty, so the loser's deadwood starts the
				// line without a joiner.
				if (!yourDeadwood.equals("")) {
					message.append(" + ");
				}
				message.append(loserDeadwood);
				if (!opponentLayoffs.equals("")) {
					message.append(" - ");
					message.append(opponentLayoffs);
				}
				// Example knock with loser deadwood 20, loser layoff 5 and winner deadwood 4, seen
				// by the winner: "Opponent's deadwood: 20 - Opponent's layoff: 5 - Your deadwood:
				// 4". When the layoff belongs to the winner instead, the winner part becomes
				// "(Your deadwood: 4 - Your layoff: 5)".
				message.append(" - ");
				if (!yourLayoffs.equals("")) {
					message.append("(");
				}
				message.append(winnerDeadwood);
				if (!yourLayoffs.equals("")) {
					message.append(" - ");
					message.append(yourLayoffs);
					message.append(")");
				}
				break;
			default:
				break;
		}
		// Closes the wrapper opened before the switch; the printed points below are
		// gs.rounds[winnerIndex].roundPoints as restored, not recomputed from this text.
		if (draw) {
			message.append(") x 2");
		}
		message.append("<hr>");
		message.append("Points: " + gs.rounds[winnerIndex].roundPoints);
		message.append("</td></tr></table>");
		return message.toString();
	}

	/**
	 * Builds an HTML table of every match in gs.scoreBoard, from the local player's side, and may
	 * update the table view's score label. Columns compare moves by player index against gs.turn.
	 * The loop stops at the first match with no moves, so later matches are not listed in the
	 * per-match section.
	 */
	public static String buildScoreSheet(GameTableView gt, GameState gs) {
		StringBuilder message = new StringBuilder();
		ScoreBoard history = gs.scoreBoard;
		// Only after a knock is the board's last move picked out; the row loop compares moves to
		// it by reference and tints that one row.
		Move scoreMove = gs.knocked ? history.getLastMove() : null;
		int totalYourPoints = 0;
		int totalOpponentPoints = 0;
		Round currentRound = history.getCurrentRound();
		message.append("<table width='100%'>");
		for (int i = 0; i < history.rounds.size(); i++) {
			Round r = (Round) history.rounds.elementAt(i);
			if (r.moves.size() == 0) {
				break;
			}
			// Each match header carries an inline onclick that flips the display of the div with
			// id "t" plus the 1-based match number; for match 3 that id is "t3".
			message.append("<tr align='center'><td colspan='4'><div style='background-color:#1BC9E0; padding:3px;' onclick=\"document.getElementById('t" + (i + 1) + "').style.display=(document.getElementById('t" + (i + 1) + "').style.display=='none' ? 'block' : 'none');\">");
			message.append(localize("Match"));
			message.append(" " + (i + 1) + " [+]" + "</div></td></tr>");
			message.append("<tr><td colspan='4'><div id='t" + (i + 1) + "'");
			// Only the board's current match starts expanded; every other match's div starts
			// hidden until its header is clicked.
			if (currentRound != r) {
				message.append(" style='display:none;'");
			}
			message.append("><table border='0' cellspacing='0' width='100%'>");
			if (r.moves.size() != 0) {
				message.append("<tr align='center'><td align='center'>");
				message.append(localize("Round"));
				message.append("</td><td align='center'>&nbsp;");
				message.append(localize("You"));
				message.append("&nbsp;</td><td align='center'>&nbsp;");
				message.append(localize("Opponent"));
				message.append("&nbsp;</td><td></td></tr>");
				int total0 = 0;
				int total1 = 0;

				for (int j = 0; j < r.moves.size(); j++) {
					Move m = (Move) r.moves.elementAt(j);
					// Each move adds one row: its 1-based number, its points in the "You" column
					// when m.player equals gs.turn and in the opponent column otherwise, and its
					// hand-type label. A move for any other player index still adds its points to
					// total1 below.
					message.append("<tr " + (scoreMove == m ? "bgcolor='#A8F584'" : "") + " align='center'><td>" + (j + 1) + "</td><td>" + (m.player == gs.turn ? m.points : 0) + "</td><td>" + (m.player == (gs.turn + 1) % 2 ? m.points : 0) + "</td>");
					message.append("<td nowrap>" + handLabel(m.type) + "</td>");
					message.append("</tr>");
					if (m.player == gs.turn) {
						total0 += m.points;
					} else {
						total1 += m.points;
					}
				}
				// The subtotal and shutout rows appear only when some box bonus is non-zero, and
				// the shutout row needs a box bonus as well as a shutout bonus.
				if (r.boxBonus[0] != 0 || r.boxBonus[1] != 0) {
					message.append("<tr><td colspan='4'><hr></td></tr>");
					message.append("<tr align='center'><td>Subtotal</td><td>" + total0 + "</td><td>" + total1 + "</td><td></td></tr>");

					if (r.shutoutBonus[0] != 0 || r.shutoutBonus[1] != 0) {
						message.append("<tr align='center'><td>Shutout</td><td>" + r.shutoutBonus[gs.turn] + "</td><td>" + r.shutoutBonus[(gs.turn + 1) % 2] + "</td><td></td></tr>");
					}
					message.append("<tr align='center'><td>Box bonus</td><td>" + r.boxBonus[gs.turn] + "</td><td>" + r.boxBonus[(gs.turn + 1) % 2] + "</td><td></td></tr>");
				}
				// The running sums are replaced by each side's scoreFor value, so the printed
				// Total and the overall sums use that figure, not the plain sum of move points.
				total0 = r.scoreFor(gs.turn);
				total1 = r.scoreFor((gs.turn + 1) % 2);
				// Game bonus and Total rows appear only when a game bonus is set; the scoreFor
				// totals are still added to the overall sums either way.
				if (r.gameBonus[0] != 0 || r.gameBonus[1] != 0) {
					message.append("<tr align='center'><td>Game bonus</td><td>" + r.gameBonus[gs.turn] + "</td><td>" + r.gameBonus[(gs.turn + 1) % 2] + "</td><td></td></tr>");
					message.append("<tr><td colspan='4'><hr></td></tr>");
					message.append("<tr align='center'><td>" + localize("Total") + "</td><td>" + total0 + "</td><td>" + total1 + "</td><td></td></tr>");
					message.append("<tr><td colspan='4'><hr></td></tr>");
				}
				totalYourPoints += total0;
				totalOpponentPoints += total1;
			} else {
				message.append("<tr align='center'><td colspan='4'>" + localize("沒有記錄") + "</td></tr>");
			}
			message.append("</table></div></td></tr>");

		}
		// The overall section appears only with two or more matches. Its rows come from a separate
		// loop that skips empty matches instead of stopping, so one row is added for each
		// non-empty match.
		if (history.rounds.size() >= 2) {
			message.append("<tr align='center'><td colspan='4'><a name='page_bottom' /><div style='background-color:#1BC9E0; padding:3px;'>");
			message.append(localize("Overall"));
			message.append("</div></td></tr>");
			message.append("<tr align='center'><td>" + localize("Match") + "</td><td>&nbsp;" + localize("You") + "&nbsp;</td><td>&nbsp;" + localize("Opponent") + "&nbsp;</td><td></td></tr>");
			for (int i = 0; i < history.rounds.size(); i++) {
				Round r = (Round) history.rounds.elementAt(i);
				if (r.moves.size() != 0) {
					message.append("<tr align='center'><td>" + (i + 1) + "</td><td>" + r.scoreFor(gs.turn) + "</td><td>" + r.scoreFor((gs.turn + 1) % 2) + "</td><td></td></tr>");
				}
			}
			message.append("<tr><td colspan='4'><hr></td></tr>");
			message.append("<tr align='center'><td>" + localize("Total") + "</td><td>" + totalYourPoints + "</td><td>" + totalOpponentPoints + "</td><td></td></tr>");
			message.append("<tr><td colspan='4'><hr></td></tr>");
			// When the match is over, the view's score text shows the local total minus the
			// opponent total; for example totals 120 and 85 give "Final score: 35", and a negative
			// result prints with a minus sign.
			if (gt.isMatchOver()) {
				gt.getScoreView().setVisibility(View.VISIBLE);
				gt.getScoreView().setText(localize("Final score") + ": " + (totalYourPoints - totalOpponentPoints));
			}
		} else if (history.rounds.size() == 1 && ((Round) history.rounds.firstElement()).moves.size() == 0) {
			message.append("<tr align='center'><td colspan='4'><br><br>" + localize("沒有記錄") + "</td></tr>");
		}
		return message.append("</table>").toString();
	}

	/**
	 * Maps Config.language to a name suffix: 2 gives "_big5", 3 "_gb", 4 "_jp", 5 "_fr", and any
	 * other value, including 1, gives an empty string.
	 */
	public static String languageSuffix() {
		String result = "";
		switch (Config.language) {
			case 2:
				result = "_big5";
				break;
			case 3:
				result = "_gb";
				break;
			case 4:
				result = "_jp";
				break;
			case 5:
				result = "_fr";
				break;
			default:
		}
		return result;
	}

	/**
	 * Turns a hand code into its localized label: 1 Big Gin, 2 Gin, 3 Knock, 4 Undercut, 5 Draw.
	 * Any other code, including the 0 that restoreGame leaves on hands it does not classify, gives
	 * an empty string. The score sheet passes each move's type through the same mapping.
	 */
	public static String handLabel(int handIndex) {
		String handType = "";
		switch (handIndex) {
			case 1:
				handType = localize("Big Gin");
				break;
			case 2:
				handType = localize("Gin");
				break;
			case 3:
				handType = localize("Knock");
				break;
			case 4:
				handType = localize("Undercut");
				break;
			case 5:
				handType = localize("Draw");
				break;
			default:
		}
		return handType;
	}

	public static String buildKnockHtml(GameState gs) {
		// Like buildRoundDetails, this needs gs.firstCard to name a card that TileUtils.indexOf
		// can find in allCards.
		Tile draw = app.state.GameState.allCards[TileUtils.indexOf(gs.firstCard)];
		StringBuilder message = new StringBuilder();
		message.append("<table width='100%'><tr><td align='center'><br>");

		// A knock limit of 0 is shown as a ban on knocking; any other limit is printed after the
		// text.
		if (gs.getKnockLimit() == 0) {
			message.append(localize("Knocking is not allowed."));
			message.append("<br>");
		} else {
			// The number is joined to the label before lookup, and no table has a key with that
			// text, so the sentence passes through localize unchanged in every language.
			String score = localize("Maximum knocking deadwood: " + gs.getKnockLimit());
			message.append(score);
			message.append("<br>");
		}

		// The suit-3 check is the same one that makes buildRoundDetails wrap the breakdown in "(
		// ... ) x 2".
		if (draw.getSuit() == 3) {
			message.append("<br>");
			message.append(localize("Winner's points will be doubled."));
		}
		return message.append("</td></tr></table>").toString();
	}

	/**
	 * Renders the top-score list for one level as HTML. myguid must not be null, because each row
	 * calls myguid.equals, and rows whose record guid matches it are drawn bold in a highlight
	 * color. Rank numbers are 1-based and follow the order that GameDatabase.getTopScores returns.
	 */
	public static String buildScoreBoard(Context activity, int levelNo, String myguid) {
		StringBuilder message = new StringBuilder();
		message.append("<font color='#404040'><table width='100%'><tr><td colspan='3' align='center'>" + localize("績分榜"));
		message.append(" (" + levelNo + " " + localize("場") + ")");
		message.append("</td></tr>");
		// A single Calendar is reused for every record; setTime moves it to each record's savedAt
		// before the fields are read.
		Vector result = GameDatabase.getTopScores(activity, levelNo);
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < result.size(); i++) {
			GameRecord gameRecord = (GameRecord) result.elementAt(i);
			cal.setTime(gameRecord.savedAt);
			// Calendar.MONTH is zero-based, so one is added. The parts are joined with "-" without
			// zero padding, so a single-digit month or day prints with one digit.
			String date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
			// Comparing myguid to the record's guid, not the other way round, lets a record with a
			// null guid simply fail to match.
			if (myguid.equals(gameRecord.guid)) {
				message.append("<tr><td><b><font color='#800000'>" + (i + 1) + ".</font></b></td><td><b><font color='#800000'>" + date + "</font></b></td>");
				message.append("<td align='right'><b><font color='#800000'>" + gameRecord.score + "</font></b></td></tr>");
			} else {
				message.append("<tr><td>" + (i + 1) + ".</td><td>" + date + "</td>");
				message.append("<td align='right'>" + gameRecord.score + "</td></tr>");
			}
		}
		return message.append("</table></font>").toString();
	}

	/**
	 * Returns the translation of a label, whose keys are written in traditional Chinese, for the
	 * current Config.language. Each table is a chain of equals tests where the first match wins. A
	 * label with no entry, or any language other than 1, 3, 4 or 5, returns the input unchanged.
	 */
	public static String localize(String label) {
		String str = label;
		// Language 1 maps the keys to English text.
		if (Config.language == 1) {
			if (label.equals("打牌")) {
				str = "Discard";
			} else if (label.equals("勝")) {
				str = "W";
			} else if (label.equals("局")) {
				str = "Rounds";
			} else if (label.equals("場")) {
				str = "Matches";
			} else if (label.equals("繼續")) {
				str = "Next";
			} else if (label.equals("詳情")) {
				str = "Details";
			} else if (label.equals("取消")) {
				str = "Cancel";
			} else if (label.equals("是") || label.equals("好！")) {
				str = "Yes";
			} else if (label.equals("否")) {
				str = "No";
			} else if (label.equals("好")) {
				str = "OK";
			} else if (label.equals("抓圖")) {
				str = "Capture";
			} else if (label.equals("關閉")) {
				str = "Close";
			} else if (label.equals("分享")) {
				str = "Share";
			} else if (label.equals("你")) {
				str = "You";
			} else if (label.equals("上家")) {
				str = "Left";
			} else if (label.equals("對家")) {
				str = "Opposite";
			} else if (label.equals("下家")) {
				str = "Right";
			} else if (label.equals("結算")) {
				str = "Scoring";
			} else if (label.equals("連線中斷，遊戲結束")) {
				str = "Connection lost!";
			} else if (label.equals("繼續遊戲？")) {
				str = "Restore saved game?";
			} else if (label.equals("績分榜")) {
				str = "Score";
			} else if (label.equals("沒有記錄")) {
				str = "No record";
			} else if (label.equals("局數")) {
				str = "Rounds";
			} else if (label.equals("本局")) {
				str = "Round";
			} else if (label.equals("游戲結束")) {
				str = "Final Results";
			} else if (label.equals("玩家名字")) {
				str = "Player's Name";
			} else if (label.equals("音效")) {
				str = "Sound Effect";
			} else if (label.equals("頭像")) {
				str = "Character";
			} else if (label.equals("畫面顯示方向")) {
				str = "Screen Orientation";
			} else if (label.equals("語言")) {
				str = "Language";
			} else if (label.equals("繼續遊戲")) {
				str = "Continue game";
			} else if (label.equals("開始新遊戲")) {
				str = "Start new game";
			} else if (label.equals("離開遊戲")) {
				str = "Quit game";
			} else if (label.equals("返回主畫面")) {
				str = "Back to title screen";
			} else if (label.equals("規則")) {
				str = "Rules";
			} else if (label.equals("關於")) {
				str = "About";
			} else if (label.equals("開始")) {
				str = "Play";
			} else if (label.equals("小統計")) {
				str = "Statistics";
			} else if (label.equals("設定")) {
				str = "Settings";
			} else if (label.equals("遊戲規則")) {
				str = "How to play";
			} else if (label.equals("版本")) {
				str = "Version";
			} else if (label.equals("網路模式")) {
				str = "Network mode";
			} else if (label.equals("裝置清單")) {
				str = "Device List";
			} else if (label.equals("未能啟動藍牙裝置")) {
				str = "Unable to initiate Bluetooth device";
			} else if (label.equals("裝置目前已在可被偵測狀態")) {
				str = "Device is already discoverable.";
			} else if (label.equals("等待其他裝置連線")) {
				str = "Waiting for incomming connection";
			} else if (label.equals("停止等候")) {
				str = "Stop hosting";
			} else if (label.equals("等候狀態中不能主動連接其他裝置")) {
				str = "Unable to connect while waiting for incomming connection.";
			} else if (label.equals("偵測狀能中不能連線")) {
				str = "Unable to connect while scanning.";
			} else if (label.equals("連接到")) {
				str = "Connect with";
			} else if (label.equals("已配對的裝置")) {
				str = "Paired devices";
			} else if (label.equals("連線失敗")) {
				str = "Unable to establish connection.";
			} else if (label.equals("已取消")) {
				str = "Aborted.";
			} else if (label.equals("偵測中")) {
				str = "Scanning";
			} else if (label.equals("停止偵測")) {
				str = "Stop scanning";
			} else if (label.equals("主持")) {
				str = "Host";
			} else if (label.equals("賓客")) {
				str = "Guest";
			} else if (label.equals("開始")) {
				str = "Start";
			} else if (label.equals("離開")) {
				str = "Quit";
			} else if (label.equals("取消連線")) {
				str = "Drop connection";
			} else if (label.equals("使裝置可被偵測")) {
				str = "Make device discoverable";
			} else if (label.equals("偵測新裝置")) {
				str = "Scan for new devices";
			} else if (label.equals("已配對的裝置")) {
				str = "Paired devices";
			} else if (label.equals("沒有已配對的裝置")) {
				str = "No paired device";
			} else if (label.equals("沒有其他新裝置")) {
				str = "No new device";
			} else if (label.equals("主持遊戲")) {
				str = "Host a game";
			} else if (label.equals("新裝置")) {
				str = "New devices";
			} else if (label.equals("連接伺服器")) {
				str = "Connect to server";
			} else if (label.equals("連線")) {
				str = "Connect";
			} else if (label.equals("連線已中斷")) {
				str = "Disconnected";
			} else if (label.equals("已連線的玩家")) {
				str = "Connected players";
			} else if (label.equals("請輸入Game Key")) {
				str = "Please enter the Game Key";
			} else if (label.equals("設立遊戲密碼(可留空)")) {
				str = "Password for joining your game. (Optional)";
			} else if (label.equals("密碼")) {
				str = "Password";
			} else if (label.equals("密碼已傳送至剪貼簿")) {
				str = "Password copied to clipboard.";
			} else if (label.equals("Game Key已傳至剪貼簿")) {
				str = "Game Key copied to clipboard.";
			} else if (label.equals("遊戲密碼(如有)")) {
				str = "Host password (If any)";
			} else if (label.equals("設定IP地址")) {
				str = "Setup IP address";
			} else if (label.equals("錯誤的IP地址")) {
				str = "Invalid IP address";
			} else if (label.equals("沒有可用連線")) {
				str = "No connection";
			} else if (label.equals("IP地址")) {
				str = "IP Address";
			} else if (label.equals("伺服器")) {
				str = "Server";
			} else if (label.equals("遊戲模式")) {
				str = "Game mode";
			} else if (label.equals("本機遊戲")) {
				str = "Local game";
			} else if (label.equals("連線: 藍牙")) {
				str = "Network: Bluetooth";
			} else if (label.equals("連線: 網路")) {
				str = "Network: LAN/TCP";
			} else if (label.equals("連線: 伺服器")) {
				str = "Network: Server";
			} else if (label.equals("分享截圖")) {
				str = "Share screen-shot";
			} else if (label.equals("截圖失敗")) {
				str = "Capture failed";
			} else if (label.equals("太多檔案")) {
				str = "Too many files";
			} else if (label.equals("截圖已儲存至")) {
				str = "Captured to";
			} else if (label.equals("廣告支持版")) {
				str = "Ad-supported";
			} else if (label.equals("幫助")) {
				str = "Help";
			} else if (label.equals("升級了")) {
				str = "Level Up";
			} else if (label.equals("小統計只限本機遊戲")) {
				str = "Local game statistics";
			} else if (label.equals("此功能需要Android 2.1或以上")) {
				str = "This feature requires Android 2.1 or later";
			} else if (label.equals("購買去廣告版")) {
				str = "Buy ad-free version";
			} else if (label.equals("積分模式")) {
				str = "Endless Mode";
			} else if (label.equals("以全屏幕進行游戲")) {
				str = "Full Screen Mode";
			} else if (label.equals("清除游戲記錄")) {
				str = "Erase Game Records";
			} else if (label.equals("記錄清除後將不能復原，你是否要確定")) {
				str = "This action cannot be undone, proceed";
			} else if (label.equals("記錄已清除")) {
				str = "Record erased";
			} else if (label.equals("確定刪除")) {
				str = "Confirm delete";
			} else if (label.equals("設定連線")) {
				str = "Edit connection";
			} else if (label.equals("別名")) {
				str = "Alias";
			} else if (label.equals("儲存及離開")) {
				str = "Save and Quit";
			} else if (label.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)")) {
				str = "Give us a \"Like\" on Facebook?\n(Please click the \"Like\" button on our Facebook page to complete action.)";
			} else if (label.equals("背景")) {
				str = "Wallpaper";
			} else if (label.equals("發表評分，送你多個新背景！現在就為 Net Gin 評分嗎？")) {
				str = "Submit your rating and get extra wallpapers! Proceed?";
			} else if (label.equals("遊戲資訊")) {
				str = "Game info";
			} else if (label.equals("難易度")) {
				str = "Difficulty";
			} else if (label.equals("Gin 提示")) {
				str = "Gin Hint";
			} else if (label.equals("自動排列")) {
				str = "Auto re-arrange cards";
			} else if (label.equals("按組合自動排列")) {
				str = "based on valid combinations";
			} else if (label.equals("成就")) {
				str = "Achievements";
			} else if (label.equals("成就解封")) {
				str = "Achievement unlocked";
			} else if (label.equals("稍後")) {
				str = "Later";
			} else if (label.equals("永不")) {
				str = "Never";
			}
		} else if (Config.language == 3) {
			if (label.equals("打牌")) {
				str = "打牌";
			} else if (label.equals("勝")) {
				str = "胜";
			} else if (label.equals("局")) {
				str = "局";
			} else if (label.equals("場")) {
				str = "场";
			} else if (label.equals("繼續")) {
				str = "继续";
			} else if (label.equals("詳情")) {
				str = "详情";
			} else if (label.equals("取消")) {
				str = "取消";
			} else if (label.equals("是")) {
				str = "是";
			} else if (label.equals("否")) {
				str = "否";
			} else if (label.equals("好")) {
				str = "好";
			} else if (label.equals("抓圖")) {
				str = "抓图";
			} else if (label.equals("關閉")) {
				str = "关闭";
			} else if (label.equals("分享")) {
				str = "分享";
			} else if (label.equals("你")) {
				str = "你";
			} else if (label.equals("上家")) {
				str = "上家";
			} else if (label.equals("對家")) {
				str = "对家";
			} else if (label.equals("下家")) {
				str = "下家";
			} else if (label.equals("結算")) {
				str = "结算";
			} else if (label.equals("連線中斷，遊戲結束")) {
				str = "连线中断，游戏结束";
			} else if (label.equals("(不計花牌番數)")) {
				str = "(不计花牌番数)";
			} else if (label.equals("繼續遊戲？")) {
				str = "继续游戏？";
			} else if (label.equals("績分榜")) {
				str = "绩分榜";
			} else if (label.equals("沒有記錄")) {
				str = "没有記录";
			} else if (label.equals("局數")) {
				str = "局数";
			} else if (label.equals("本局")) {
				str = "本局";
			} else if (label.equals("游戲結束")) {
				str = "游戏结束";
			} else if (label.equals("玩家名字")) {
				str = "玩家名字";
			} else if (label.equals("音效")) {
				str = "音效";
			} else if (label.equals("頭像")) {
				str = "头像";
			} else if (label.equals("畫面顯示方向")) {
				str = "画面显示方向";
			} else if (label.equals("語言")) {
				str = "语言";
			} else if (label.equals("繼續遊戲")) {
				str = "继续游戏";
			} else if (label.equals("開始新遊戲")) {
				str = "开始新游戏";
			} else if (label.equals("離開遊戲")) {
				str = "离开游戏";
			} else if (label.equals("返回主畫面")) {
				str = "返回主画面";
			} else if (label.equals("規則")) {
				str = "规则";
			} else if (label.equals("關於")) {
				str = "关於";
			} else if (label.equals("開始")) {
				str = "开始";
			} else if (label.equals("小統計")) {
				str = "小统计";
			} else if (label.equals("設定")) {
				str = "设定";
			} else if (label.equals("遊戲規則")) {
				str = "游戏规则";
			} else if (label.equals("版本")) {
				str = "版本";
			} else if (label.equals("網路模式")) {
				str = "网路模式";
			} else if (label.equals("裝置清單")) {
				str = "装置清单";
			} else if (label.equals("未能啟動藍牙裝置")) {
				str = "未能启动蓝牙装置";
			} else if (label.equals("裝置目前已在可被偵測狀態")) {
				str = "装置目前已在可被侦测状态";
			} else if (label.equals("等待其他裝置連線")) {
				str = "等待其他装置连线";
			} else if (label.equals("停止等候")) {
				str = "停止等候";
			} else if (label.equals("等候狀態中不能主動連接其他裝置")) {
				str = "等候状态中不能主动连接其他装置";
			} else if (label.equals("偵測狀能中不能連線")) {
				str = "侦测状能中不能连线";
			} else if (label.equals("連接到")) {
				str = "连接到";
			} else if (label.equals("已配對的裝置")) {
				str = "已配对的装置";
			} else if (label.equals("連線失敗")) {
				str = "连线失败";
			} else if (label.equals("已取消")) {
				str = "已取消";
			} else if (label.equals("偵測中")) {
				str = "侦测中";
			} else if (label.equals("停止偵測")) {
				str = "停止侦测";
			} else if (label.equals("主持")) {
				str = "主持";
			} else if (label.equals("賓客")) {
				str = "宾客";
			} else if (label.equals("開始")) {
				str = "开始";
			} else if (label.equals("離開")) {
				str = "离开";
			} else if (label.equals("取消連線")) {
				str = "取消连线";
			} else if (label.equals("使裝置可被偵測")) {
				str = "使装置可被侦测";
			} else if (label.equals("偵測新裝置")) {
				str = "侦测新装置";
			} else if (label.equals("已配對的裝置")) {
				str = "已配对的装置";
			} else if (label.equals("沒有已配對的裝置")) {
				str = "没有已配对的装置";
			} else if (label.equals("沒有其他新裝置")) {
				str = "没有其他新装置";
			} else if (label.equals("主持遊戲")) {
				str = "主持游戏";
			} else if (label.equals("新裝置")) {
				str = "新装置";
			} else if (label.equals("連接伺服器")) {
				str = "连接伺服器";
			} else if (label.equals("連線")) {
				str = "连线";
			} else if (label.equals("連線已中斷")) {
				str = "连线已中断";
			} else if (label.equals("已連線的玩家")) {
				str = "已连线的玩家";
			} else if (label.equals("請輸入Game Key")) {
				str = "请输入Game Key";
			} else if (label.equals("設立遊戲密碼(可留空)")) {
				str = "设立游戏密码(可留空)";
			} else if (label.equals("密碼")) {
				str = "密码";
			} else if (label.equals("密碼已傳送至剪貼簿")) {
				str = "密码已传送至剪贴簿";
			} else if (label.equals("Game Key已傳至剪貼簿")) {
				str = "Game Key已传送至剪贴簿";
			} else if (label.equals("遊戲密碼(如有)")) {
				str = "游戏密码(如有)";
			} else if (label.equals("設定IP地址")) {
				str = "设定IP地址";
			} else if (label.equals("錯誤的IP地址")) {
				str = "错误的IP地址";
			} else if (label.equals("沒有可用連線")) {
				str = "没有可用连线";
			} else if (label.equals("IP地址")) {
				str = "IP地址";
			} else if (label.equals("伺服器")) {
				str = "服务器";
			} else if (label.equals("遊戲模式")) {
				str = "游戏模式";
			} else if (label.equals("本機遊戲")) {
				str = "本机游戏";
			} else if (label.equals("連線: 藍牙")) {
				str = "连线: 蓝牙";
			} else if (label.equals("連線: 網路")) {
				str = "连线: 网路";
			} else if (label.equals("連線: 伺服器")) {
				str = "连线: 服务器";
			} else if (label.equals("分享截圖")) {
				str = "分享截图";
			} else if (label.equals("截圖失敗")) {
				str = "截图失败";
			} else if (label.equals("太多檔案")) {
				str = "太多档案";
			} else if (label.equals("截圖已儲存至")) {
				str = "截图已储存至";
			} else if (label.equals("廣告支持版")) {
				str = "广告支持版";
			} else if (label.equals("幫助")) {
				str = "帮助";
			} else if (label.equals("小統計只限本機遊戲")) {
				str = "小统计只限本机游戏";
			} else if (label.equals("此功能需要Android 2.1或以上")) {
				str = "此功能需要Android 2.1或以上";
			} else if (label.equals("購買去廣告版")) {
				str = "购买完全版";
			} else if (label.equals("積分模式")) {
				str = "积分模式";
			} else if (label.equals("以全屏幕進行游戲")) {
				str = "以全屏幕进行游戏";
			} else if (label.equals("清除游戲記錄")) {
				str = "清除游戏记录";
			} else if (label.equals("記錄清除後將不能復原，你是否要確定")) {
				str = "记录清除後将不能复原，你是否要确定";
			} else if (label.equals("記錄已清除")) {
				str = "记录已清除";
			} else if (label.equals("確定刪除")) {
				str = "确认删除";
			} else if (label.equals("設定連線")) {
				str = "设定连线";
			} else if (label.equals("別名")) {
				str = "别名";
			} else if (label.equals("儲存及離開")) {
				str = "储存及离开";
			} else if (label.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)")) {
				str = "给我们一个 Facebook\"赞\"？\n(网页开启后请按一下页上的\"赞\"按钮方为完成)";
			} else if (label.equals("背景")) {
				str = "背景";
			} else if (label.equals("發表評分，送你多個新背景！現在就為 Net Gin 評分嗎？")) {
				str = "发表评分，送你多个新背景！现在就为 Net Gin 评分吗？";
			} else if (label.equals("遊戲資訊")) {
				str = "游戏资讯";
			} else if (label.equals("難易度")) {
				str = "难易度";
			} else if (label.equals("Gin 提示")) {
				str = "Gin 提示";
			} else if (label.equals("自動排列")) {
				str = "自动排列";
			} else if (label.equals("按組合自動排列")) {
				str = "按组合自动排列";
			} else if (label.equals("成就")) {
				str = "成就";
			} else if (label.equals("成就解封")) {
				str = "成就解封";
			} else if (label.equals("稍後")) {
				str = "Later";
			} else if (label.equals("永不")) {
				str = "Never";
			}
		} else if (Config.language == 4) {
			if (label.equals("打牌")) {
				str = "Discard";
			} else if (label.equals("勝")) {
				str = "勝";
			} else if (label.equals("局")) {
				str = "局";
			} else if (label.equals("場")) {
				str = "場";
			} else if (label.equals("繼續")) {
				str = "次へ";
			} else if (label.equals("詳情")) {
				str = "詳細";
			} else if (label.equals("取消")) {
				str = "取消";
			} else if (label.equals("略過")) {
				str = "スキップ";
			} else if (label.equals("是")) {
				str = "はい";
			} else if (label.equals("否")) {
				str = "いいえ";
			} else if (label.equals("好")) {
				str = "OK";
			} else if (label.equals("抓圖")) {
				str = "キャプ";
			} else if (label.equals("關閉")) {
				str = "閉じる";
			} else if (label.equals("分享")) {
				str = "共有する";
			} else if (label.equals("你")) {
				str = "あなた";
			} else if (label.equals("上家")) {
				str = "上家";
			} else if (label.equals("對家")) {
				str = "対家";
			} else if (label.equals("下家")) {
				str = "下家";
			} else if (label.equals("結算")) {
				str = "得点";
			} else if (label.equals("連線中斷，遊戲結束")) {
				str = "接続が切断されました。";
			} else if (label.equals("繼續遊戲？")) {
				str = "ゲームを続けますか？";
			} else if (label.equals("績分榜")) {
				str = "スコア";
			} else if (label.equals("沒有記錄")) {
				str = "記録がありません";
			} else if (label.equals("局數")) {
				str = "局数";
			} else if (label.equals("本局")) {
				str = "局";
			} else if (label.equals("場")) {
				str = "場";
			} else if (label.equals("游戲結束")) {
				str = "結果";
			} else if (label.equals("玩家名字")) {
				str = "プレイヤーの名前";
			} else if (label.equals("音效")) {
				str = "サウンドエフェクト";
			} else if (label.equals("頭像")) {
				str = "キャラクター";
			} else if (label.equals("畫面顯示方向")) {
				str = "画面の方向";
			} else if (label.equals("語言")) {
				str = "言語";
			} else if (label.equals("繼續遊戲")) {
				str = "ゲームを続ける";
			} else if (label.equals("開始新遊戲")) {
				str = "新しいゲームを開始";
			} else if (label.equals("離開遊戲")) {
				str = "ゲームを終了しますか";
			} else if (label.equals("返回主畫面")) {
				str = "タイトル画面に戻る";
			} else if (label.equals("規則")) {
				str = "ルール";
			} else if (label.equals("關於")) {
				str = "About";
			} else if (label.equals("開始")) {
				str = "スタート";
			} else if (label.equals("小統計")) {
				str = "データ";
			} else if (label.equals("設定")) {
				str = "設定";
			} else if (label.equals("遊戲規則")) {
				str = "遊び方";
			} else if (label.equals("版本")) {
				str = "バージョン";
			} else if (label.equals("網路模式")) {
				str = "ネットワークモード";
			} else if (label.equals("裝置清單")) {
				str = "デバイスリスト";
			} else if (label.equals("未能啟動藍牙裝置")) {
				str = "Bluetoothデバイスを起動できません";
			} else if (label.equals("裝置目前已在可被偵測狀態")) {
				str = "デバイスはすでに発見可能です";
			} else if (label.equals("等待其他裝置連線")) {
				str = "接続を待っています";
			} else if (label.equals("停止等候")) {
				str = "待機を中止する";
			} else if (label.equals("等候狀態中不能主動連接其他裝置")) {
				str = "接続待機中のため他のデバイスは接続できません";
			} else if (label.equals("偵測狀能中不能連線")) {
				str = "スキャン中は接続できません";
			} else if (label.equals("連接到")) {
				str = "XX に接続ですか";
			} else if (label.equals("已配對的裝置")) {
				str = "ペアリングしたデバイス";
			} else if (label.equals("連線失敗")) {
				str = "接続できません";
			} else if (label.equals("已取消")) {
				str = "中止しました";
			} else if (label.equals("偵測中")) {
				str = "検索中";
			} else if (label.equals("停止偵測")) {
				str = "検索を中止";
			} else if (label.equals("主持")) {
				str = "ホスト";
			} else if (label.equals("賓客")) {
				str = "ゲスト";
			} else if (label.equals("開始")) {
				str = "スタート";
			} else if (label.equals("離開")) {
				str = "終了";
			} else if (label.equals("取消連線")) {
				str = "接続を取り消す";
			} else if (label.equals("使裝置可被偵測")) {
				str = "デバイスを発見可能にする";
			} else if (label.equals("偵測新裝置")) {
				str = "新しいデバイスを検索";
			} else if (label.equals("已配對的裝置")) {
				str = "ペアリングしたデバイス";
			} else if (label.equals("沒有已配對的裝置")) {
				str = "ペアリングしたデバイスがありません";
			} else if (label.equals("沒有其他新裝置")) {
				str = "新しいデバイスはありません";
			} else if (label.equals("主持遊戲")) {
				str = "ゲームを主催する";
			} else if (label.equals("新裝置")) {
				str = "新しいデバイス";
			} else if (label.equals("連接伺服器")) {
				str = "サーバーに接続";
			} else if (label.equals("連線")) {
				str = "接続";
			} else if (label.equals("連線已中斷")) {
				str = "接続を中断しました";
			} else if (label.equals("已連線的玩家")) {
				str = "プレイヤーに接続しました";
			} else if (label.equals("請輸入Game Key")) {
				str = "ゲームのKeyを入力してください";
			} else if (label.equals("設立遊戲密碼(可留空)")) {
				str = "ゲームに参加するためのパスワード（省略可）";
			} else if (label.equals("密碼")) {
				str = "パスワード";
			} else if (label.equals("密碼已傳送至剪貼簿")) {
				str = "Password copied to clipboard.";
			} else if (label.equals("Game Key已傳至剪貼簿")) {
				str = "Game Key copied to clipboard.";
			} else if (label.equals("遊戲密碼(如有)")) {
				str = "ホストのパスワード（設定した場合）";
			} else if (label.equals("設定IP地址")) {
				str = "IPアドレスを設定";
			} else if (label.equals("錯誤的IP地址")) {
				str = "IPアドレスが無効です";
			} else if (label.equals("沒有可用連線")) {
				str = "接続先がありません";
			} else if (label.equals("IP地址")) {
				str = "IPアドレス";
			} else if (label.equals("伺服器")) {
				str = "サーバー";
			} else if (label.equals("遊戲模式")) {
				str = "ゲームモード";
			} else if (label.equals("本機遊戲")) {
				str = "オフラインゲーム";
			} else if (label.equals("連線: 藍牙")) {
				str = "ネットワーク: Bluetooth";
			} else if (label.equals("連線: 網路")) {
				str = "ネットワーク: LAN/TCP";
			} else if (label.equals("連線: 伺服器")) {
				str = "ネットワーク: サーバー";
			} else if (label.equals("分享截圖")) {
				str = "スクリーンショットを共有";
			} else if (label.equals("截圖失敗")) {
				str = "キャプチャーに失敗しました";
			} else if (label.equals("太多檔案")) {
				str = "ファイルが多すぎます";
			} else if (label.equals("截圖已儲存至")) {
				str = "XX に保存しました";
			} else if (label.equals("廣告支持版")) {
				str = "Ad-supported";
			} else if (label.equals("幫助")) {
				str = "ヘルプ";
			} else if (label.equals("小統計只限本機遊戲")) {
				str = "オフラインゲームのデータ";
			} else if (label.equals("此功能需要Android 2.1或以上")) {
				str = "この機能にはAndroid2.1以上が必要です";
			} else if (label.equals("購買去廣告版")) {
				str = "フルバージョンを購入";
			} else if (label.equals("積分模式")) {
				str = "エンドレスモード";
			} else if (label.equals("以全屏幕進行游戲")) {
				str = "フルスクリーンモード";
			} else if (label.equals("清除游戲記錄")) {
				str = "ゲームの記録を消去";
			} else if (label.equals("記錄清除後將不能復原，你是否要確定")) {
				str = "ゲームの記録を消去すると元に戻せません。消去しますか";
			} else if (label.equals("記錄已清除")) {
				str = "消去しました";
			} else if (label.equals("確定刪除")) {
				str = "消去を確定しますか";
			} else if (label.equals("設定連線")) {
				str = "接続を設定する";
			} else if (label.equals("別名")) {
				str = "別名";
			} else if (label.equals("儲存及離開")) {
				str = "保存して終了";
			} else if (label.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)")) {
				str = "Facebookで“いいね！”と紹介してください！\n（Facebookの Net Gin のページで“いいね！”をクリックしてください）";
			} else if (label.equals("背景")) {
				str = "壁紙";
			} else if (label.equals("發表評分，送你多個新背景！現在就為 Net Gin 評分嗎？")) {
				str = "Submit your rating and get extra wallpapers! Proceed?";
			} else if (label.equals("遊戲資訊")) {
				str = "Info";
			} else if (label.equals("難易度")) {
				str = "Difficulty";
			} else if (label.equals("Gin 提示")) {
				str = "Gin Hint";
			} else if (label.equals("自動排列")) {
				str = "Auto re-arrange cards";
			} else if (label.equals("按組合自動排列")) {
				str = "based on valid combinations";
			} else if (label.equals("成就")) {
				str = "Achievement";
			} else if (label.equals("成就解封")) {
				str = "Achievement unlocked";
			} else if (label.equals("稍後")) {
				str = "Later";
			} else if (label.equals("永不")) {
				str = "Never";
			}
		} else if (Config.language == 5) {
			if (label.equals("打牌")) {
				str = "Jeter";
			} else if (label.equals("勝")) {
				str = "W";
			} else if (label.equals("局")) {
				str = "Rounds";
			} else if (label.equals("場")) {
				str = "Matches";
			} else if (label.equals("繼續")) {
				str = "Suivant";
			} else if (label.equals("詳情")) {
				str = "Détails";
			} else if (label.equals("取消")) {
				str = "Annuler";
			} else if (label.equals("是")) {
				str = "Oui";
			} else if (label.equals("否")) {
				str = "Non";
			} else if (label.equals("好")) {
				str = "Ok";
			} else if (label.equals("抓圖")) {
				str = "Capture";
			} else if (label.equals("關閉")) {
				str = "Fermer";
			} else if (label.equals("分享")) {
				str = "Partager";
			} else if (label.equals("你")) {
				str = "Vous";
			} else if (label.equals("上家")) {
				str = "Gauche";
			} else if (label.equals("對家")) {
				str = "En face";
			} else if (label.equals("下家")) {
				str = "Droite";
			} else if (label.equals("結算")) {
				str = "Score";
			} else if (label.equals("連線中斷，遊戲結束")) {
				str = "Connexion perdue !";
			} else if (label.equals("繼續遊戲？")) {
				str = "Reprendre le jeu sauvegarde ?";
			} else if (label.equals("績分榜")) {
				str = "Score";
			} else if (label.equals("沒有記錄")) {
				str = "Aucun enregistrement";
			} else if (label.equals("局數")) {
				str = "Mains";
			} else if (label.equals("本局")) {
				str = "Round";
			} else if (label.equals("游戲結束")) {
				str = "Résultat final";
			} else if (label.equals("玩家名字")) {
				str = "Nom du joueur";
			} else if (label.equals("音效")) {
				str = "Effets sonores";
			} else if (label.equals("頭像")) {
				str = "Personnage";
			} else if (label.equals("畫面顯示方向")) {
				str = "Orientation de l'écran";
			} else if (label.equals("語言")) {
				str = "Langue";
			} else if (label.equals("繼續遊戲")) {
				str = "Reprendre le jeu";
			} else if (label.equals("開始新遊戲")) {
				str = "Nouveau le jeu";
			} else if (label.equals("離開遊戲")) {
				str = "Quitter le jeu";
			} else if (label.equals("返回主畫面")) {
				str = "Retour à l'accueil";
			} else if (label.equals("規則")) {
				str = "Règles du jeu";
			} else if (label.equals("關於")) {
				str = "A propos de ...";
			} else if (label.equals("開始")) {
				str = "Jouer";
			} else if (label.equals("小統計")) {
				str = "Statistiques";
			} else if (label.equals("設定")) {
				str = "Paramètres";
			} else if (label.equals("遊戲規則")) {
				str = "Comment jouer";
			} else if (label.equals("版本")) {
				str = "Version";
			} else if (label.equals("網路模式")) {
				str = "Mode réseau";
			} else if (label.equals("裝置清單")) {
				str = "Liste des appareils";
			} else if (label.equals("未能啟動藍牙裝置")) {
				str = "Impossible d'initialiser le périphérique Bluetooth";
			} else if (label.equals("裝置目前已在可被偵測狀態")) {
				str = "L'appareil est déjà Identifiable";
			} else if (label.equals("等待其他裝置連線")) {
				str = "Attente de connexion";
			} else if (label.equals("停止等候")) {
				str = "Arrêter l'hébergement";
			} else if (label.equals("等候狀態中不能主動連接其他裝置")) {
				str = "Connexion impossible lors de l'attente de connexion";
			} else if (label.equals("偵測狀能中不能連線")) {
				str = "Connexion impossible lors du balayage";
			} else if (label.equals("連接到")) {
				str = "Connexion avec";
			} else if (label.equals("已配對的裝置")) {
				str = "Appareils appairés";
			} else if (label.equals("連線失敗")) {
				str = "Impossible d'établir une connexion";
			} else if (label.equals("已取消")) {
				str = "Annulé";
			} else if (label.equals("偵測中")) {
				str = "Balayage";
			} else if (label.equals("停止偵測")) {
				str = "Arrêter le balayage";
			} else if (label.equals("主持")) {
				str = "Hôte";
			} else if (label.equals("賓客")) {
				str = "Invité";
			} else if (label.equals("開始")) {
				str = "Démarrer";
			} else if (label.equals("離開")) {
				str = "Quitter";
			} else if (label.equals("取消連線")) {
				str = "Annuler la connexion";
			} else if (label.equals("使裝置可被偵測")) {
				str = "Rendre l'appareil Identifiable";
			} else if (label.equals("偵測新裝置")) {
				str = "Recherche d'appareils";
			} else if (label.equals("已配對的裝置")) {
				str = "Appareils appairés";
			} else if (label.equals("沒有已配對的裝置")) {
				str = "Pas d'appareils appairés";
			} else if (label.equals("沒有其他新裝置")) {
				str = "Pas de nouveaux appareils";
			} else if (label.equals("主持遊戲")) {
				str = "Héberger un jeu";
			} else if (label.equals("新裝置")) {
				str = "Nouveaux appareils";
			} else if (label.equals("連接伺服器")) {
				str = "Connexion au serveur";
			} else if (label.equals("連線")) {
				str = "Se Connecter";
			} else if (label.equals("連線已中斷")) {
				str = "Se Déconnecter";
			} else if (label.equals("已連線的玩家")) {
				str = "Joueurs connectés";
			} else if (label.equals("請輸入Game Key")) {
				str = "Please enter the Game Key";
			} else if (label.equals("設立遊戲密碼(可留空)")) {
				str = "Mot de passe pour rejoindre le jeu (optionnel)";
			} else if (label.equals("密碼")) {
				str = "Mot de passe";
			} else if (label.equals("密碼已傳送至剪貼簿")) {
				str = "Password copied to clipboard.";
			} else if (label.equals("Game Key已傳至剪貼簿")) {
				str = "Game Key copied to clipboard.";
			} else if (label.equals("遊戲密碼(如有)")) {
				str = "Mot de passe de l'hôte (si applicable)";
			} else if (label.equals("設定IP地址")) {
				str = "Saisir l'adresse IP";
			} else if (label.equals("錯誤的IP地址")) {
				str = "Adresse IP invalide";
			} else if (label.equals("沒有可用連線")) {
				str = "Pas de connexion";
			} else if (label.equals("IP地址")) {
				str = "Adresse IP";
			} else if (label.equals("伺服器")) {
				str = "Serveur";
			} else if (label.equals("遊戲模式")) {
				str = "Mode de jeu";
			} else if (label.equals("本機遊戲")) {
				str = "Seul contre l'ordinateur";
			} else if (label.equals("連線: 藍牙")) {
				str = "Réseau Bluetooth";
			} else if (label.equals("連線: 網路")) {
				str = "Réseau TCP";
			} else if (label.equals("連線: 伺服器")) {
				str = "Réseau Serveur";
			} else if (label.equals("分享截圖")) {
				str = "Partager la capture d'écran";
			} else if (label.equals("截圖失敗")) {
				str = "Echec lors de la capture";
			} else if (label.equals("太多檔案")) {
				str = "Trop de fichiers";
			} else if (label.equals("截圖已儲存至")) {
				str = "Capturé en tant que";
			} else if (label.equals("廣告支持版")) {
				str = "Ad-supported";
			} else if (label.equals("幫助")) {
				str = "Aide";
			} else if (label.equals("小統計只限本機遊戲")) {
				str = "Statistiques du jeu en local";
			} else if (label.equals("此功能需要Android 2.1或以上")) {
				str = "Cette fonctionnalité requiert Android 2.1 ou mieux";
			} else if (label.equals("購買去廣告版")) {
				str = "Acheter la version complète";
			} else if (label.equals("Free版只記錄至一星級")) {
				str = "(Les informations sont limités au premier niveau dans la version gratuite)";
			} else if (label.equals("積分模式")) {
				str = "Mode infini";
			} else if (label.equals("以全屏幕進行游戲")) {
				str = "Mode plein écran";
			} else if (label.equals("Free Version")) {
				str = "Version gratuite";
			} else if (label.equals("清除游戲記錄")) {
				str = "Effacer les données de jeu";
			} else if (label.equals("記錄清除後將不能復原，你是否要確定")) {
				str = "Cette action ne peut pas être annulée, confirmer ";
			} else if (label.equals("記錄已清除")) {
				str = "Données effacées";
			} else if (label.equals("確定刪除")) {
				str = "Confirmer l'effacement ";
			} else if (label.equals("設定連線")) {
				str = "Modifier la connexion";
			} else if (label.equals("別名")) {
				str = "Alias";
			} else if (label.equals("儲存及離開")) {
				str = "Sauver et Quitter";
			} else if (label.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)")) {
				str = "Donnez nous un \"J'aime\" sur Facebook ?\n(Cliquez \"Oui\" puis merci de cliquer le bouton \"J'aime\" sur notre page Facebook)";
			} else if (label.equals("快速指南")) {
				str = "Démarrage rapide";
			} else if (label.equals("背景")) {
				str = "Fond d'écran";
			} else if (label.equals("發表評分，送你多個新背景！現在就為 Net Gin 評分嗎？")) {
				str = "Submit your rating and get extra wallpapers! Proceed?";
			} else if (label.equals("遊戲資訊")) {
				str = "Game info";
			} else if (label.equals("難易度")) {
				str = "Difficulty";
			} else if (label.equals("Gin 提示")) {
				str = "Gin Hint";
			} else if (label.equals("自動排列")) {
				str = "Auto re-arrange cards";
			} else if (label.equals("按組合自動排列")) {
				str = "based on valid combinations";
			} else if (label.equals("成就")) {
				str = "Achievement";
			} else if (label.equals("成就解封")) {
				str = "Achievement unlocked";
			} else if (label.equals("稍後")) {
				str = "Later";
			} else if (label.equals("永不")) {
				str = "Never";
			}
		}
		// str still holds the input when no branch matched, which is how missing keys and
		// unhandled languages fall through.
		return str;
	}

	/**
	 * Translates tournament-screen labels by the same rule as localize: a chain of equals tests
	 * for languages 1, 3, 4 and 5, returning the input unchanged for any other language or unknown
	 * key. The key sets here and in localize are separate, so a label must be passed to the method
	 * whose table holds it.
	 */
	public static String localizeTournament(String s) {
		String str = s;
		// Language 1 gives English; the rating prompt at the end of each table is English in all
		// four languages.
		if (Config.language == 1) {
			if (s.equals("本階段成積")) {
				str = "Stage Results";
			} else if (s.equals("挑戰賽")) {
				str = "Tournament";
			} else if (s.equals("用2張遊戲劵挑戰這比賽")) {
				str = "Play this for 2 tickets";
			} else if (s.equals("需要2張遊戲劵")) {
				str = "You need 2 tickets to play this";
			} else if (s.equals("盤數")) {
				str = "Hands";
			} else if (s.equals("最低晉級排名")) {
				str = "Qualifying rank";
			} else if (s.equals("最低晉級分數")) {
				str = "Qualifying score";
			} else if (s.equals("物品")) {
				str = "Items";
			} else if (s.equals("得到物品")) {
				str = "Item obtained";
			} else if (s.equals("排名")) {
				str = "Rank";
			} else if (s.equals("完成")) {
				str = "Finished";
			} else if (s.equals("挑戰失敗")) {
				str = "Game Over";
			} else if (s.equals("用1張遊戲劵再挑戰")) {
				str = "Continue for 1 ticket";
			} else if (s.equals("剩餘遊戲劵")) {
				str = "Tickets left";
			} else if (s.equals("下一關")) {
				str = "Next stage";
			} else if (s.equals("成功晉級")) {
				str = "Stage Cleared";
			} else if (s.equals("賽")) {
				str = "Match";
			} else if (s.equals("決賽")) {
				str = "Final";
			} else if (s.equals("準決賽")) {
				str = "Semi-final";
			} else if (s.equals("季軍賽")) {
				str = "3rd Place";
			} else if (s.equals("優閒盃")) {
				str = "Casual Cup";
			} else if (s.equals("初級盃")) {
				str = "Elementary Cup";
			} else if (s.equals("中級盃")) {
				str = "Intermediate Cup";
			} else if (s.equals("高級盃")) {
				str = "Advanced Cup";
			} else if (s.equals("大師盃")) {
				str = "Master Cup";
			} else if (s.equals("Gin盃")) {
				str = "Gin Cup";
			} else if (s.equals("以第一名完成賽事後，才可挑戰更高水平賽事。")) {
				str = "Unlock next level by getting 1st place in previous level.";
			} else if (s.equals("每24小時自動補充10張遊戲劵。")) {
				str = "10 new tickets given daily.";
			} else if (s.equals("此比賽不許重新挑戰或續關。")) {
				str = "Ticket continue or restart is not allowed for this competition.";
			} else if (s.equals("局數")) {
				str = "Rounds";
			} else if (s.equals("用2張遊戲劵重新挑戰此階段")) {
				str = "Restart current match for 2 tickets";
			} else if (s.equals("重新挑戰")) {
				str = "Restart match";
			} else if (s.equals("場數")) {
				str = "Match";
			} else if (s.equals("未能晉級決賽")) {
				str = "You lose";
			} else if (s.equals("對手等級")) {
				str = "Opponent skill";
			} else if (s.equals("你的分數")) {
				str = "Your score";
			} else if (s.equals("戰勝當前對手後，才可挑戰下一個對手。")) {
				str = "Unlock next player by defeating the previous player.";
			} else if (s.equals("選擇對手")) {
				str = "Choose Opponent";
			} else if (s.equals("恭喜你以第一名完成")) {
				str = "Cup winner! Congratulations";
			} else if (s.equals("你喜歡 Net Gin 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！")) {
				str = "Do you like Net Gin? Would you like to support us by rating this game in Android Market? Thank you :)";
			}
		} else if (Config.language == 3) {
			if (s.equals("本階段成積")) {
				str = "本阶段成积";
			} else if (s.equals("挑戰賽")) {
				str = "挑战赛";
			} else if (s.equals("用2張遊戲劵挑戰這比賽")) {
				str = "用2张游戏劵挑战这比赛";
			} else if (s.equals("需要2張遊戲劵")) {
				str = "需要2张游戏劵";
			} else if (s.equals("盤數")) {
				str = "盘数";
			} else if (s.equals("最低晉級排名")) {
				str = "最低晋级排名";
			} else if (s.equals("最低晉級分數")) {
				str = "最低晋级分数";
			} else if (s.equals("物品")) {
				str = "物品";
			} else if (s.equals("得到物品")) {
				str = "得到物品";
			} else if (s.equals("排名")) {
				str = "排名";
			} else if (s.equals("完成")) {
				str = "完成";
			} else if (s.equals("挑戰失敗")) {
				str = "挑战失败";
			} else if (s.equals("用1張遊戲劵再挑戰")) {
				str = "用1张游戏劵再挑战";
			} else if (s.equals("剩餘遊戲劵")) {
				str = "剩余游戏劵";
			} else if (s.equals("下一關")) {
				str = "下一关";
			} else if (s.equals("成功晉級")) {
				str = "成功晋级";
			} else if (s.equals("賽")) {
				str = "赛";
			} else if (s.equals("決賽")) {
				str = "决赛";
			} else if (s.equals("準決賽")) {
				str = "准决赛";
			} else if (s.equals("季軍賽")) {
				str = "季軍赛";
			} else if (s.equals("優閒盃")) {
				str = "优闲杯";
			} else if (s.equals("初級盃")) {
				str = "初级杯";
			} else if (s.equals("中級盃")) {
				str = "中级杯";
			} else if (s.equals("高級盃")) {
				str = "高级杯";
			} else if (s.equals("大師盃")) {
				str = "大师杯";
			} else if (s.equals("Gin盃")) {
				str = "Gin盃";
			} else if (s.equals("以第一名完成賽事後，才可挑戰更高水平賽事。")) {
				str = "以第一名完成赛事后、才可挑战更高水平赛事。";
			} else if (s.equals("此比賽不許重新挑戰或續關。")) {
				str = "此比赛不许重新挑战或续关。";
			} else if (s.equals("每24小時自動補充10張遊戲劵。")) {
				str = "每24小时自动补充10张游戏劵。";
			} else if (s.equals("局數")) {
				str = "局数";
			} else if (s.equals("用2張遊戲劵重新挑戰此階段")) {
				str = "用2张游戏劵重新挑战此阶段";
			} else if (s.equals("重新挑戰")) {
				str = "重新挑战";
			} else if (s.equals("場數")) {
				str = "场数";
			} else if (s.equals("未能晉級決賽")) {
				str = "未能晋级决赛";
			} else if (s.equals("對手等級")) {
				str = "对手等级";
			} else if (s.equals("你的分數")) {
				str = "你的分数";
			} else if (s.equals("戰勝當前對手後，才可挑戰下一個對手。")) {
				str = "战胜当前对手後，才可挑战下一个对手。";
			} else if (s.equals("選擇對手")) {
				str = "选择对手";
			} else if (s.equals("恭喜你以第一名完成")) {
				str = "Cup winner! Congratulations";
			} else if (s.equals("你喜歡 Net Gin 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！")) {
				str = "Do you like Net Gin? Would you like to support us by rating this game in Android Market? Thank you :)";
			}
		} else if (Config.language == 4) {
			if (s.equals("本階段成積")) {
				str = "ステージの結果";
			} else if (s.equals("挑戰賽")) {
				str = "トーナメント";
			} else if (s.equals("用2張遊戲劵挑戰這比賽")) {
				str = "Play this for 2 tickets";
			} else if (s.equals("需要2張遊戲劵")) {
				str = "You need 2 tickets to play this";
			} else if (s.equals("盤數")) {
				str = "局数";
			} else if (s.equals("最低晉級排名")) {
				str = "予選順位";
			} else if (s.equals("最低晉級分數")) {
				str = "予選ポイント";
			} else if (s.equals("物品")) {
				str = "アイテム";
			} else if (s.equals("得到物品")) {
				str = "アイテムを得た";
			} else if (s.equals("排名")) {
				str = "順位";
			} else if (s.equals("完成")) {
				str = "完成した";
			} else if (s.equals("挑戰失敗")) {
				str = "ゲームオーバー";
			} else if (s.equals("用1張遊戲劵再挑戰")) {
				str = "Continue for 1 ticket";
			} else if (s.equals("剩餘遊戲劵")) {
				str = "残りのチケット";
			} else if (s.equals("下一關")) {
				str = "次のステージ";
			} else if (s.equals("成功晉級")) {
				str = "ステージクリア";
			} else if (s.equals("賽")) {
				str = "試合";
			} else if (s.equals("決賽")) {
				str = "ファイナル";
			} else if (s.equals("準決賽")) {
				str = "準決勝";
			} else if (s.equals("季軍賽")) {
				str = "三位";
			} else if (s.equals("優閒盃")) {
				str = "カジュアルカップ";
			} else if (s.equals("初級盃")) {
				str = "初級カップ";
			} else if (s.equals("中級盃")) {
				str = "中級カップ";
			} else if (s.equals("高級盃")) {
				str = "高級カップ";
			} else if (s.equals("大師盃")) {
				str = "マスターカップ";
			} else if (s.equals("Gin盃")) {
				str = "Ginカップ";
			} else if (s.equals("以第一名完成賽事後，才可挑戰更高水平賽事。")) {
				str = "Unlock next level by getting 1st place in previous level.";
			} else if (s.equals("此比賽不許重新挑戰或續關。")) {
				str = "Ticket continue or restart is not allowed for this competition.";
			} else if (s.equals("每24小時自動補充10張遊戲劵。")) {
				str = "10 new tickets given daily.";
			} else if (s.equals("局數")) {
				str = "Rounds";
			} else if (s.equals("用2張遊戲劵重新挑戰此階段")) {
				str = "Restart current match for 2 tickets";
			} else if (s.equals("重新挑戰")) {
				str = "試合を再起動";
			} else if (s.equals("場數")) {
				str = "Match";
			} else if (s.equals("未能晉級決賽")) {
				str = "You lose";
			} else if (s.equals("對手等級")) {
				str = "Opponent skill";
			} else if (s.equals("你的分數")) {
				str = "Your score";
			} else if (s.equals("戰勝當前對手後，才可挑戰下一個對手。")) {
				str = "Unlock next player by defeating the previous player.";
			} else if (s.equals("選擇對手")) {
				str = "Choose Opponent";
			} else if (s.equals("恭喜你以第一名完成")) {
				str = "Cup winner! Congratulations";
			} else if (s.equals("你喜歡 Net Gin 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！")) {
				str = "Do you like Net Gin? Would you like to support us by rating this game in Android Market? Thank you :)";
			}
		} else if (Config.language == 5) {
			if (s.equals("本階段成積")) {
				str = "Stage Results";
			} else if (s.equals("挑戰賽")) {
				str = "Tournament";
			} else if (s.equals("用2張遊戲劵挑戰這比賽")) {
				str = "Play this for 2 tickets";
			} else if (s.equals("需要2張遊戲劵")) {
				str = "You need 2 tickets to play this";
			} else if (s.equals("盤數")) {
				str = "Hands";
			} else if (s.equals("最低晉級排名")) {
				str = "Qualifying rank";
			} else if (s.equals("最低晉級分數")) {
				str = "Qualifying score";
			} else if (s.equals("物品")) {
				str = "Item";
			} else if (s.equals("得到物品")) {
				str = "Item obtained";
			} else if (s.equals("排名")) {
				str = "Rank";
			} else if (s.equals("完成")) {
				str = "Finished";
			} else if (s.equals("挑戰失敗")) {
				str = "Game Over";
			} else if (s.equals("用1張遊戲劵再挑戰")) {
				str = "Continue for 1 ticket";
			} else if (s.equals("剩餘遊戲劵")) {
				str = "Tickets left";
			} else if (s.equals("下一關")) {
				str = "Next stage";
			} else if (s.equals("成功晉級")) {
				str = "Stage Cleared";
			} else if (s.equals("賽")) {
				str = "Match";
			} else if (s.equals("決賽")) {
				str = "Final";
			} else if (s.equals("準決賽")) {
				str = "Semi-final";
			} else if (s.equals("季軍賽")) {
				str = "3rd Place";
			} else if (s.equals("優閒盃")) {
				str = "Casual Cup";
			} else if (s.equals("初級盃")) {
				str = "Elementary Cup";
			} else if (s.equals("中級盃")) {
				str = "Intermediate Cup";
			} else if (s.equals("高級盃")) {
				str = "Advanced Cup";
			} else if (s.equals("大師盃")) {
				str = "Master Cup";
			} else if (s.equals("Gin盃")) {
				str = "Gin Cup";
			} else if (s.equals("以第一名完成賽事後，才可挑戰更高水平賽事。")) {
				str = "Unlock next level by getting 1st place in previous level.";
			} else if (s.equals("此比賽不許重新挑戰或續關。")) {
				str = "Ticket continue or restart is not allowed for this competition.";
			} else if (s.equals("每24小時自動補充10張遊戲劵。")) {
				str = "10 new tickets given daily.";
			} else if (s.equals("局數")) {
				str = "Rounds";
			} else if (s.equals("用2張遊戲劵重新挑戰此階段")) {
				str = "Restart current match for 2 tickets";
			} else if (s.equals("重新挑戰")) {
				str = "Restart match";
			} else if (s.equals("場數")) {
				str = "Match";
			} else if (s.equals("未能晉級決賽")) {
				str = "You lose";
			} else if (s.equals("對手等級")) {
				str = "Opponent skill";
			} else if (s.equals("你的分數")) {
				str = "Your score";
			} else if (s.equals("戰勝當前對手後，才可挑戰下一個對手。")) {
				str = "Unlock next player by defeating the previous player.";
			} else if (s.equals("選擇對手")) {
				str = "Choose Opponent";
			} else if (s.equals("恭喜你以第一名完成")) {
				str = "Cup winner! Congratulations";
			} else if (s.equals("你喜歡 Net Gin 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！")) {
				str = "Do you like Net Gin? Would you like to support us by rating this game in Android Market? Thank you :)";
			}
		}
		// As in localize, returning str unchanged is the fallback for any key or language without
		// an entry.
		return str;
	}
}
