/*
 * Wraps a tile index. Index minus one divided by 4 gives the rank and its remainder gives the
 * suit, so index 23 is rank 5, suit 2, and steps of 4 keep the suit. An index outside the name
 * table gets an empty label.
 */
package app.tiles;

import java.io.Serializable;

public final class Tile implements Serializable {
	private int index;
	private String label;

	public Tile(int index) {
		this.index = index;
		this.label = this.index < 0 || this.index >= TileNames.names.length ? "" : TileNames.names[this.index];
	}

	public final int getIndex() {
		return this.index;
	}
	
	public final String withPrefix(String s) {
		return this.label + s;
	}

	public final int getRank() {
		return (this.index - 1) / 4;
	}

	public final int getSuit() {
		return (this.index - 1) % 4;
	}
	
	public final String getLabel() {
		return this.label;
	}
}
