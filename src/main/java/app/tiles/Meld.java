/*
 * Groups tiles and fixes their dot-joined label at construction, so later tile changes leave the
 * label unchanged.
 */
package app.tiles;

import java.io.Serializable;

public final class Meld implements Serializable {
	public Tile[] tiles;
	public String label;

	public Meld(Tile... tiles) {
		this.tiles = tiles;
		this.label = TileUtils.join(this.tiles, ".");
	}
}
