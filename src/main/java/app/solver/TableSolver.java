/*
 * Extends the search to an eleven-tile position. For each tile that could be left out, it searches
 * the remaining ten and stores the result under that tile's label. The load methods put the first
 * ten tiles in the stack and the held tile in curr, then populateCache rebuilds the cache from
 * scratch, and getEntry reads it afterwards. pruned and included are scratch lists: they gather
 * pure waits and waits across all solutions of one search, are copied into that tile's Record, and
 * are then cleared.
 */
package app.solver;

import app.state.GameState;
import app.tiles.Hand;
import app.tiles.Tile;
import app.tiles.TileUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class TableSolver
extends Solver {

    /**
     * Maps a tile label to its Record. Equal labels share one key, so a later entry overwrites an
     * earlier one.
     */
    private Hashtable cache = new Hashtable();
    private Vector pruned = new Vector();
    private Vector included = new Vector();

    /**
     * Label of the last tile, in loop order, whose removal left a zero-score hand. It is null when
     * there is none.
     */
    public String lastKey = null;

    // public methods ───────────────────────────────────────────────

    public final void loadLabels(Vector hand) {
        stack.clear();
        // At least ten labels are required. With more than ten, only the last element becomes the
        // held tile, so with twelve labels the eleventh is ignored.
        for (int i = 0; i < 10; i++) {
            stack.add(GameState.allCards[TileUtils.indexOf((String) hand.elementAt(i))]);
        }
        if (hand.size() > 10) {
            curr = GameState.allCards[TileUtils.indexOf((String) hand.lastElement())];
        } else {
            curr = null;
        }

        populateCache();
    }

    public final void loadTiles(Vector hand, Tile extra) {
        stack.clear();
        for (int i = 0; i < 10; i++) {
            stack.add(hand.elementAt(i));
        }
        curr = extra;
        populateCache();
    }

    public final Record getEntry(String label) {
        return (Record) cache.get(label);
    }

    public final Vector getPruned() {
        return pruned;
    }

    public final Vector getIncluded() {
        return included;
    }

    /**
     * Each cached record's included list is cleared before the cache is dropped, so a Record
     * fetched earlier through getEntry also loses its included tiles.
     */
    public final void reset() {
        best.score = 0;
        best.waits.clear();
        best.singles.clear();
        best.melds.clear();
        sols.clear();

        Enumeration en = cache.elements();
        while (en.hasMoreElements()) {
            Record rec = (Record) en.nextElement();
            if (rec.included != null) {
                rec.included.clear();
            }
        }
        pruned.clear();
        included.clear();
        cache.clear();

        lastKey = null;
    }

    // private methods ──────────────────────────────────────────────

    private void collectCandidates(Tile tk) {
        for (int i = 0; i < sols.size(); i++) {
            Hand h = (Hand) sols.elementAt(i);
            Vector pures = h.pureWaits;

            // prune only removes tiles that are in the stack or identical to curr. A left-out tile
            // other than curr is neither, so it is taken out of the waits here.
            if (tk != null) {
                if (h.waits.contains(tk)) {
                    h.waits.remove(tk);
                }
                if (pures.contains(tk)) {
                    pures.remove(tk);
                }
            }

            // Each list is merged into the running set without duplicates, giving the union over
            // all solutions.
            for (int idx = 0; idx < pures.size(); idx++) {
                Tile t = (Tile) pures.elementAt(idx);
                if (!pruned.contains(t)) {
                    pruned.add(t);
                }
            }

            Vector incl = h.waits;
            for (int idx = 0; idx < incl.size(); idx++) {
                Tile t = (Tile) incl.elementAt(idx);
                if (!included.contains(t)) {
                    included.add(t);
                }
            }
        }
        TileUtils.sortTiles(included);
        TileUtils.sortTiles(pruned);
    }

    private void populateCache() {
        reset();

        // Without a held tile only one search of the stack runs, and no Record is stored, so the
        // cache stays empty.
        if (curr == null) {
            recompute();
            collectCandidates(null);
            return;
        }

        Vector d = (Vector) stack.clone();
        d.add(curr);

        // try leaving out each tile in turn
        for (int i = 0; i < d.size(); i++) {
            // The stack is rebuilt for each left-out index. Because curr is last in d, the final
            // pass leaves the original ten tiles in the stack, but best and sols then hold that
            // final pass's result.
            stack.clear();
            for (int k = 0; k < d.size(); k++) {
                if (k != i) {
                    stack.add(d.elementAt(k));
                }
            }
            recompute();
            collectCandidates((Tile) d.elementAt(i));

            Record record = new Record(this);
            record.initialCost = best.score;
            record.cost = record.initialCost;
            record.items = (Vector) best.singles.clone();

            if (best.score == 0) { // the remaining tiles already form a complete hand
                lastKey = ((Tile) d.elementAt(i)).getLabel();
                cache.put(lastKey, record);
            } else {
                // The lists are copied only when they are non-empty, otherwise the record's fields
                // stay null.
                if (included.size() > 0) {
                    record.included = (Vector) included.clone();
                }
                if (pruned.size() > 0) {
                    record.excluded = (Vector) pruned.clone();
                }
                cache.put(((Tile) d.elementAt(i)).getLabel(), record);
            }
            // Cleared so the next left-out tile's record does not inherit these candidates.
            pruned.clear();
            included.clear();
        }
    }
}
