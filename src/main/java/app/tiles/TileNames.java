package app.tiles;

/**
 * Card labels by tile index: names[rank * 4 + suit + 1] is the rank character (A, 2-9, X, J, Q, K)
 * followed by the suit character (D, C, H, S). Index 0 is an empty placeholder that is never dealt.
 */
public final class TileNames {
	/**
	 * 53 entries: the 52 cards plus the placeholder at 0.
	 */
	public static String[] names = new String[53];

	static {
		String ranks = "A23456789XJQK";
		String suits = "DCHS";
		names[0] = "";
		for (int rank = 0; rank < 13; rank++) {
			for (int suit = 0; suit < 4; suit++) {
				// Rank 0, suit 2 gives index 3, "AH". Rank 12, suit 3 gives index 52, "KS".
				names[rank * 4 + suit + 1] = "" + ranks.charAt(rank) + suits.charAt(suit);
			}
		}
	}
}
