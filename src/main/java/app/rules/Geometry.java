package app.rules;

import app.tiles.Tile;

import java.util.Vector;

/**
 * Meld tests for tiles given in index order (ace low, no wrap), and the remainder of a vector once
 * such a group is taken out of it.
 */
public final class Geometry {

	private Geometry() {
	}

	// Same suit, each rank one above the previous.
	private static boolean isRun(Tile[] t) {
		// Each tile is compared with the first for suit and with its predecessor for rank, so
		// tiles must come in ascending order: 5-6-7 passes, 6-5-7 does not.
		for (int i = 1; i < t.length; i++) {
			if (t[i].getSuit() != t[0].getSuit() || t[i].getRank() != t[i - 1].getRank() + 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only ranks are compared; suits may repeat or differ.
	 */
	private static boolean isSet(Tile[] t) {
		for (int i = 1; i < t.length; i++) {
			if (t[i].getRank() != t[0].getRank()) {
				return false;
			}
		}
		return true;
	}

	// The tiles of v that are not among the given ones, in their order in v.
	private static Vector remainder(Vector v, Tile[] t) {
		Vector rest = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			boolean taken = false;
			for (int k = 0; k < t.length; k++) {
				// This compares by identity, not equals, so a different Tile object with the same
				// rank and suit stays in the rest.
				if (o == t[k]) {
					taken = true;
					break;
				}
			}
			if (!taken) {
				rest.add(o);
			}
		}
		return rest;
	}

	public static boolean isQuint(Tile a, Tile b, Tile c, Tile d, Tile e) {
		// Five tiles count only as a run, never as a set.
		return isRun(new Tile[] { a, b, c, d, e });
	}

	public static boolean isQuad(Tile a, Tile b, Tile c, Tile d) {
		Tile[] t = new Tile[] { a, b, c, d };
		return isRun(t) || isSet(t);
	}

	public static boolean isMeld(Tile a, Tile b, Tile c) {
		Tile[] t = new Tile[] { a, b, c };
		return isRun(t) || isSet(t);
	}

	public static Vector withoutQuint(Vector v, Tile a, Tile b, Tile c, Tile d, Tile e) {
		return remainder(v, new Tile[] { a, b, c, d, e });
	}

	public static Vector withoutQuad(Vector v, Tile a, Tile b, Tile c, Tile d) {
		return remainder(v, new Tile[] { a, b, c, d });
	}

	public static Vector withoutMeld(Vector v, Tile a, Tile b, Tile c) {
		return remainder(v, new Tile[] { a, b, c });
	}
}
