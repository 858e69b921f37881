/*
 * Static helpers that find tiles completing pairs and gapped runs, sort tile vectors and build
 * labels. Each finder takes a table indexed by tile index and returns entries from it, relying on
 * a step of 4 meaning the same suit one rank away. completingTile underlies findWaits and
 * findSequence, while findExtensions handles pairs.
 */
package app.tiles;

import java.util.Vector;

public final class TileUtils {
	// Returns the tile filling the single gap in a run of three same-suit tiles, or null.
	private static Tile completingTile(Tile[] hand, Tile a, Tile b, Tile c) {
		// Patterns are read in argument order: ranks r, r+1, r+3 fill after b, and r, r+2, r+3
		// fill after a.
		Tile complete = null;
		if (a.getSuit() == b.getSuit() && b.getSuit() == c.getSuit()) {
			if (a.getRank() + 1 == b.getRank() && b.getRank() + 2 == c.getRank()) {
				complete = hand[b.getIndex() + 4];
			} else if (a.getRank() + 2 == b.getRank() && b.getRank() + 1 == c.getRank()) {
				complete = hand[a.getIndex() + 4];
			}
		}
		return complete;
	}
	
	/**
	 * Same rank returns the other suits of that rank, so indices 21 and 23 give 22 and 24.
	 * Otherwise the tiles need the same suit: b one rank above a yields the in-range neighbours,
	 * and two above yields the gap. b below a gives an empty vector, and differing suits or a
	 * wider gap give null.
	 */
	public static Vector findExtensions(Tile[] hand, Tile a, Tile b) {
		Vector result = null;
		if (a.getRank() == b.getRank()) {
			result = new Vector();
			int index = a.getRank() * 4 + 1;
			for (int i = 0; i < 4; i++, index++) {
				if (index != a.getIndex() && index != b.getIndex()) {
					result.add(hand[index]);
				}
			}
		} else {
			int diff = b.getRank() - a.getRank();
			if (a.getSuit() == b.getSuit() && diff <= 2) {
				result = new Vector();
				switch (diff) {
					case 1: {
						if (a.getRank() > 0) {
							result.add(hand[a.getIndex() - 4]);
						}
						if (b.getRank() < 12) {
							result.add(hand[b.getIndex() + 4]);
						}
						break;
					}
					case 2: {
						result.add(hand[a.getIndex() + 4]); // always
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Subsets abc, abd, acd and bcd are tried in that order. Only abc can be complete, when d
	 * follows c by one rank in the same suit. The same tile may appear twice.
	 */
	public static Vector findWaits(Tile[] hand, Tile a, Tile b, Tile c, Tile d) {
		Tile t;
		Vector v = new Vector();
		
		t = completingTile(hand, a, b, c);
		if (t != null) {
			v.add(new TileChoice(t, c.getSuit() == d.getSuit() && c.getRank() + 1 == d.getRank()));
		}
		t = completingTile(hand, a, b, d);
		if (t != null) {
			v.add(new TileChoice(t, false));
		}
		t = completingTile(hand, a, c, d);
		if (t != null) {
			v.add(new TileChoice(t, false));
		}
		t = completingTile(hand, b, c, d);
		if (t != null) {
			v.add(new TileChoice(t, false));
		}
		
		return v;
	}
	
	public static TileChoice findSequence(Tile[] hand, Tile a, Tile b, Tile c) {
		Tile t = completingTile(hand, a, b, c);
		return t != null ? new TileChoice(t, true) : null;
	}
	
	/**
	 * Sorts in place, ascending by index. Each insert and remove pair swaps elements i and n.
	 */
	public static void sortTiles(Vector v) {
		for (int i = 0; i < v.size() - 1; i++) {
			for (int n = i + 1; n < v.size(); n++) {
				if (((Tile) v.elementAt(i)).getIndex() > ((Tile) v.elementAt(n)).getIndex()) {
					Tile t = (Tile) v.elementAt(i);
					v.insertElementAt(v.remove(n), i);
					v.remove(i + 1);
					v.insertElementAt(t, n);
				}
			}
		}
	}
	
	/**
	 * The search starts at 1 and returns 0 when nothing matches, so 0 also means not found.
	 */
	public static int indexOf(String s) {
		String [] ss = TileNames.names;
		int i;
		for (i = 1; i < ss.length; i++) {
			if (ss[i].equals(s)) {
				break;
			}
		}
		if (i == ss.length) {
			i = 0;
		}
		return i;
	}

	/**
	 * A separator follows every label, including the last one.
	 */
	public static String join(Tile[] t, String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.length; ++i) {
			sb.append(t[i].getLabel());
			sb.append(s);
		}
		return sb.toString();
	}

	public static String join(Vector v, String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.size(); i++) {
			sb.append(((Tile) v.elementAt(i)).getLabel());
			sb.append(s);
		}
		return sb.toString();
	}
}
