/*
 * Models a hand split into melds and leftover singles, and derives a score, a cached meld key and
 * the tiles the hand waits on. computeScore reads only singles. sortMelds reorders melds and
 * clears the key that getMeldKey rebuilds, so the key stays stale if melds change without a later
 * sortMelds call. updateWaits clears and refills waits and pureWaits from melds and singles. It
 * uses TileUtils for patterns among the singles and GameState.allCards, indexed by tile index, to
 * turn computed indices back into Tile objects.
 */
package app.tiles;

import app.state.GameState;
import java.io.Serializable;
import java.util.Vector;

public final class Hand implements Serializable {
	/**
	 * Elements are Meld objects, and their order shapes getMeldKey and toFullString.
	 */
	public Vector melds = new Vector();
	/**
	 * Tile objects outside any meld; updateWaits branches on how many there are, from one to five.
	 */
	public Vector singles = new Vector();
	/**
	 * Both wait lists hold Tile objects, are rebuilt only by updateWaits and end sorted by index.
	 */
	public Vector waits = new Vector();
	public Vector pureWaits = new Vector();
	public int score;
	/**
	 * Cache for getMeldKey; null means rebuild, and only sortMelds resets it.
	 */
	private String key;
	
	/**
	 * Each single adds its rank plus one, capped at 10: rank 0 adds 1, rank 9 adds 10, and rank 12
	 * also adds 10. Melds never count.
	 */
	public final void computeScore() {
		this.score = 0;
		for (int i = 0; i < this.singles.size(); ++i) {
			int value = 1 + ((Tile) this.singles.elementAt( i)).getRank();
			if (value > 10) {
				value = 10;
			}

			this.score += value;
		}
	}

	/**
	 * Any later meld whose first tile has a lower index is pulled to position i, shifting the
	 * others right, so the list ends ascending by first tile index.
	 */
	public final void sortMelds() {
		for (int i = 0; i < this.melds.size() - 1; ++i) {
			for (int j = i + 1; j < this.melds.size(); ++j) {
				if (((Meld) this.melds.elementAt( i)).tiles[0].getIndex() > ((Meld) this.melds
						.elementAt( j)).tiles[0].getIndex()) {
					Meld moved = (Meld) this.melds.remove( j);
					this.melds.insertElementAt( moved, i);
				}
			}
		}

		// With exactly three melds, if the first ends one rank below where the third starts, the
		// third moves to the middle; for example, a first meld ending at rank 4 and a third
		// starting at rank 5. Suits are not compared here.
		if (this.melds.size() == 3) {
			Tile[] firstTiles = ((Meld) this.melds.firstElement()).tiles;
			Tile[] lastTiles = ((Meld) this.melds.lastElement()).tiles;
			if (firstTiles[firstTiles.length - 1].getRank() + 1 == lastTiles[0].getRank()) {
				Meld moved = (Meld) this.melds.remove( 2);
				this.melds.insertElementAt( moved, 1);
			}
		}

		// Forces getMeldKey to rebuild from the new order.
		this.key = null;
	}

	/**
	 * Meld labels are joined with "_" after each one, built once and reused; with no melds an
	 * empty key is cached.
	 */
	public final String getMeldKey() {
		if (this.key == null) {
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < this.melds.size(); ++i) {
				sb.append(((Meld) this.melds.elementAt( i)).label);
				sb.append("_");
			}

			this.key = sb.toString();
		}

		return this.key;
	}

	/**
	 * Meld labels go back to back with no extra separator, since each Meld label already ends in
	 * "."; singles follow, each with a trailing ".".
	 */
	public final String toFullString() {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < this.melds.size(); ++i) {
			sb.append(((Meld) this.melds.elementAt( i)).label);
		}
		
		if (this.singles.size() > 0) {
			sb.append(TileUtils.join(this.singles, "."));
		}
		
		return sb.toString();
	}

	public final String toSinglesString() {
		StringBuilder sb = new StringBuilder();

		if (this.singles.size() > 0) {
			sb.append(TileUtils.join(this.singles, "."));
		}

		return sb.toString();
	}

	// Returns the tile between a single and a same-suit run two ranks away, or null.
	private static Tile findAdjacent(Tile single, Vector meldList) {
		// A meld counts as a run when its first and last tiles share a suit. Index plus or minus 4
		// keeps the suit and moves one rank: a rank-1 single with a run starting at rank 3 returns
		// the rank-2 tile. The first matching meld wins.
		for (int i = 0; i < meldList.size(); ++i) {
			Meld meld = (Meld) meldList.elementAt( i);
			if (meld.tiles[0].getSuit() == meld.tiles[meld.tiles.length - 1].getSuit()
					&& single.getSuit() == meld.tiles[0].getSuit()) {
				if (single.getRank() + 2 == meld.tiles[0].getRank()) {
					return GameState.allCards[single.getIndex() + 4];
				}
				
				if (single.getRank() - 2 == meld.tiles[meld.tiles.length - 1].getRank()) {
					return GameState.allCards[single.getIndex() - 4];
				}
			}
		}
		
		return null;
	}

	/**
	 * Both lists are cleared first, so a hand that is not evaluated ends with both empty.
	 */
	public final void updateWaits() {
		this.waits.clear();
		this.pureWaits.clear();
		
		int tileCount = this.singles.size();
		
		for (int i = 0; i < this.melds.size(); ++i) {
			tileCount += ((Meld) this.melds.elementAt( i)).tiles.length;
		}

		// Only a total of exactly 10 tiles is evaluated, for example three three-tile melds plus
		// one single. A singles count outside 1 to 5 matches no case and leaves both lists empty.
		if (tileCount == 10) {
			Vector list;
			int i;
			int j;
			Tile tile;
			TileChoice choice;
			Tile[] allCards;
			switch (this.singles.size()) {
				case 1: {
					allCards = GameState.allCards;
					list = this.melds;
					Vector candidates = new Vector();
					for (i = 0; i < list.size(); i++) {
						Meld meld = (Meld) list.elementAt(i);
						// A meld whose first two tiles share a suit is treated as a run; otherwise
						// it is a same-rank set.
						if (meld.tiles[0].getSuit() == meld.tiles[1].getSuit()) {
							// run: the tiles just below and above it
							if (meld.tiles[0].getRank() > 0) {
								// The rank checks at 0 and 12 keep index minus or plus 4 inside
								// the tile table.
								Tile waiting = allCards[meld.tiles[0].getIndex() - 4];
								if (!candidates.contains(waiting)) {
									candidates.add(waiting);
								}
							}
							if (meld.tiles[meld.tiles.length - 1].getRank() < 12) {
								Tile waiting = allCards[meld.tiles[meld.tiles.length - 1].getIndex() + 4];
								if (!candidates.contains(waiting)) {
									candidates.add(waiting);
								}
							}
						} else if (meld.tiles.length == 3) {
							// set of three: the missing suit of the same rank
							int base = meld.tiles[0].getRank() * 4 + 1;
							// base is the suit-0 index at the set's rank, so base + j is suit j. A
							// rank-5 set holding suits 0, 1 and 3 gives base 21 and adds index 23.
							// Only the first missing suit is taken, and sets of four tiles add
							// nothing.
							boolean[] suits = new boolean[4];
							for (j = 0; j < meld.tiles.length; j++) {
								suits[meld.tiles[j].getSuit()] = true;
							}
							for (j = 0; j < suits.length; j++) {
								if (!suits[j]) {
									tile = allCards[base + j];
									if (!candidates.contains(tile)) {
										candidates.add(tile);
									}
									break;
								}
							}
						}
					}
					// candidates removes duplicates across melds before they are copied into
					// waits.
					for (i = 0; i < candidates.size(); i++) {
						this.waits.add(candidates.elementAt(i));
					}

					// The pure wait here comes only from the single sitting one gap away from a
					// run, independent of the candidates above.
					tile = findAdjacent((Tile) this.singles.firstElement(), this.melds);
					if (tile != null) {
						this.pureWaits.add(tile);
					}
					break;
				}
				case 2: {
					// Every extension of the pair goes into both lists. A null result, from
					// differing suits or ranks more than two apart, leaves them empty.
					list = TileUtils.findExtensions(GameState.allCards, (Tile) this.singles.elementAt(0),
							(Tile) this.singles.elementAt(1));
					if (list != null) {
						for (i = 0; i < list.size(); ++i) {
							if (!this.waits.contains(list.elementAt( i))) {
								this.waits.add(list.elementAt(i));
								this.pureWaits.add(list.elementAt(i));
							}
						}
					}
					break;
				}
				case 3: {
					// A gapped run among the three singles, in their stored order, is the only
					// pure wait. waits gathers the extensions of every pair, without duplicates.
					choice = TileUtils.findSequence(GameState.allCards, (Tile) this.singles.elementAt(0),
							(Tile) this.singles.elementAt(1), (Tile) this.singles.elementAt(2));
					if (choice != null) {
						this.pureWaits.add(choice.tile);
					}

					for (i = 0; i < this.singles.size() - 1; ++i) {
						for (j = i + 1; j < this.singles.size(); ++j) {
							list = TileUtils.findExtensions(GameState.allCards, (Tile) this.singles.elementAt(i),
									(Tile) this.singles.elementAt(j));
							if (list != null) {
								for (int k = 0; k < list.size(); ++k) {
									if (!this.waits.contains(list.elementAt( k))) {
										this.waits.add(list.elementAt(k));
									}
								}
							}
						}
					}
					break;
				}
				case 4: {
					// findWaits can mark only its first choice complete, so pureWaits gets at most
					// one tile here.
					list = TileUtils.findWaits(GameState.allCards, (Tile) this.singles.elementAt(0),
							(Tile) this.singles.elementAt(1), (Tile) this.singles.elementAt(2),
							(Tile) this.singles.elementAt(3));

					for (i = 0; i < list.size(); ++i) {
						TileChoice wait = (TileChoice) list.elementAt(i);
						if (!this.waits.contains(wait.tile)) {
							this.waits.add(wait.tile);
						}

						if (wait.complete) {
							this.pureWaits.add(wait.tile);
						}
					}
					break;
				}
				case 5: {
					allCards = GameState.allCards;
					// Combinations follow the singles' stored order and must ascend in rank in
					// that order. The first four-tile run with one gap ends every loop through the
					// labeled break.
					Tile[] tiles = new Tile[] { (Tile) this.singles.elementAt(0), (Tile) this.singles.elementAt(1),
							(Tile) this.singles.elementAt(2), (Tile) this.singles.elementAt(3),
							(Tile) this.singles.elementAt(4) };
					choice = null;

					// first four same-suit tiles forming a run with one gap
					outer:
					for (i = 0; i < tiles.length - 3; ++i) {
						for (j = i + 1; j < tiles.length - 2; ++j) {
							for (int k = j + 1; k < tiles.length - 1; ++k) {
								for (int m = k + 1; m < tiles.length; ++m) {
									Tile tileA = tiles[i];
									Tile tileB = tiles[j];
									Tile tileC = tiles[k];
									Tile tileD = tiles[m];

									Tile completing;
									if (tileA.getSuit() == tileB.getSuit() && tileB.getSuit() == tileC.getSuit()
											&& tileC.getSuit() == tileD.getSuit()) {
										// Three gap positions: ranks 3,4,6,7 fill after B, giving
										// 5; 3,4,5,7 fill after C, giving 6; 3,5,6,7 fill after A,
										// giving 4.
										if (tileA.getRank() + 1 == tileB.getRank()
												&& tileB.getRank() + 2 == tileC.getRank()
												&& tileC.getRank() + 1 == tileD.getRank()) {
											completing = allCards[tileB.getIndex() + 4];
										} else if (tileA.getRank() + 1 == tileB.getRank()
												&& tileB.getRank() + 1 == tileC.getRank()
												&& tileC.getRank() + 2 == tileD.getRank()) {
											completing = allCards[tileC.getIndex() + 4];
										} else if (tileA.getRank() + 2 == tileB.getRank()
												&& tileB.getRank() + 1 == tileC.getRank()
												&& tileC.getRank() + 1 == tileD.getRank()) {
											completing = allCards[tileA.getIndex() + 4];
										} else {
											completing = null;
										}
									} else {
										completing = null;
									}

									if (completing != null) {
										choice = new TileChoice(completing, false);
										break outer;
									}
								}
							}
						}
					}

					// This wait goes only into waits, never into pureWaits.
					if (choice != null && !this.waits.contains(choice.tile)) {
						this.waits.add(choice.tile);
					}
					break;
				}
			}
		}

		TileUtils.sortTiles(this.waits);
		TileUtils.sortTiles(this.pureWaits);
	}
}
