/*
 * Pairs a wait tile with a flag that Hand uses to route it into pureWaits.
 */
package app.tiles;

public final class TileChoice {
	public Tile tile;
	public boolean complete;
	
	public TileChoice(Tile tile, boolean complete) {
		this.tile = tile;
		this.complete = complete;
	}
}
