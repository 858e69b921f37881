/*
 * Finds the lowest-scoring way to split a set of tiles into groups of five, four or three plus
 * left-over singles. A search starts from setCurrent, which uses the stack plus the held tile, or
 * from recompute, which uses the stack alone. Each search replaces the previous results, filling
 * sols with every distinct split found and keeping the lowest-scoring one in best. Groups of five
 * are tried first, then fours and threes by recursion on whatever each group leaves. prune finally
 * drops weaker splits and removes waits for tiles that are already in hand.
 */
package app.solver;

import app.rules.Geometry;
import app.tiles.Hand;
import app.tiles.Meld;
import app.tiles.Tile;
import app.tiles.TileUtils;

import java.io.Serializable;
import java.util.Vector;

public class Solver
implements Serializable {

    public int limit;

    protected Tile curr;
    protected boolean finished;
    /**
     * These are the player's own tiles. setCurrent searches a sorted copy of them, while recompute
     * sorts the stack in place.
     */
    protected Vector stack = new Vector();
    /**
     * This is the lowest-scoring split from the last search. search may replace this reference
     * with a new Hand, so callers must re-read getBest after each search instead of keeping an old
     * reference.
     */
    protected Hand best = new Hand();
    protected Vector sols = new Vector();

    public Vector path = new Vector();

    // public methods ───────────────────────────────────────────────

    public final String formatWith(String s) {
        return TileUtils.join(stack, s);
    }

    public final void recompute() {
        TileUtils.sortTiles(stack);
        search(stack);
    }

    public final void setCurrent(Tile t) {
        finished = false;
        curr = t;
        // A null tile returns before any search, so best and sols still hold the previous search's
        // result.
        if (curr == null) { return; }

        // Searching a clone keeps the held tile out of the stack itself, which lets prune still
        // tell it apart through curr.
        Vector temp = (Vector) stack.clone();
        temp.add(t);
        TileUtils.sortTiles(temp);
        search(temp);
    }

    public final boolean isFinished() { return finished; }

    public final void markFinished() { finished = true; }

    public final String pathString() {
        return TileUtils.join(path, ".");
    }

    public final Tile getCurrent() {
        return curr;
    }

    public final Vector getStack() {
        return stack;
    }

    public final Hand getBest() {
        return best;
    }

    public final Vector getSolutions() {
        return sols;
    }

    // private methods ──────────────────────────────────────────────

    private void search(Vector tiles) {
        // The current best Hand's lists are emptied in place, so the starting split reuses that
        // same object.
        sols.clear();
        best.waits.clear();
        best.melds.clear();
        best.singles.clear();

        // The starting split puts every tile in singles. Any grouping found later must score lower
        // than this to replace best.
        for (int i = 0; i < tiles.size(); i++) {
            best.singles.add(tiles.elementAt(i));
        }
        best.computeScore();
        best.sortMelds();
        sols.add(best);

        // Every 5-tile combination is tried by index, with i<j<k<m<q. Eleven tiles give 462
        // combinations, and fewer than five tiles run no iterations at all.
        quintSearch:
        for (int i = 0; i < tiles.size() - 4; i++) {
            for (int j = i + 1; j < tiles.size() - 3; j++) {
                for (int k = j + 1; k < tiles.size() - 2; k++) {
                    for (int m = k + 1; m < tiles.size() - 1; m++) {
                        for (int q = m + 1; q < tiles.size(); q++) {
                            if (Geometry.isQuint((Tile) tiles.elementAt(i),
                                                           (Tile) tiles.elementAt(j),
                                                           (Tile) tiles.elementAt(k),
                                                           (Tile) tiles.elementAt(m),
                                                           (Tile) tiles.elementAt(q)
                                   )) {
                                Vector rs = Geometry.withoutQuint(tiles, (Tile) tiles.elementAt(i),
                                               (Tile) tiles.elementAt(j),
                                               (Tile) tiles.elementAt(k),
                                               (Tile) tiles.elementAt(m),
                                               (Tile) tiles.elementAt(q));

                                Meld meld = new Meld((Tile) tiles.elementAt(i),
                                                     (Tile) tiles.elementAt(j),
                                                     (Tile) tiles.elementAt(k),
                                                     (Tile) tiles.elementAt(m),
                                                     (Tile) tiles.elementAt(q)
                                       );
                                // the remaining five form a second group: nothing is left over
                                if (rs.size() == 5 && Geometry.isQuint((Tile) rs.elementAt(0),
                                                (Tile) rs.elementAt(1),
                                                (Tile) rs.elementAt(2),
                                                (Tile) rs.elementAt(3),
                                                (Tile) rs.elementAt(4)
                                            )) {
                                    // Two groups of five using all ten tiles end the whole
                                    // five-tile loop. best is rebuilt in place with no singles,
                                    // and this split reaches sols only through the final step,
                                    // when its score is zero.
                                    best.melds.clear();
                                    best.melds.add(meld);
                                    best.melds.add(new Meld((Tile) rs.elementAt(0),
                                                   (Tile) rs.elementAt(1),
                                                   (Tile) rs.elementAt(2),
                                                   (Tile) rs.elementAt(3),
                                                   (Tile) rs.elementAt(4)
                                           ));
                                    best.singles.clear();
                                    best.computeScore();
                                    best.sortMelds();
                                    break quintSearch;
                                }

                                // Otherwise the group of five plus the remaining singles is
                                // recorded as a candidate, and it replaces best only on a strictly
                                // lower score.
                                Hand hn = new Hand();
                                hn.melds.add(meld);
                                for (int b = 0; b < rs.size(); b++) {
                                    hn.singles.add(rs.elementAt(b));
                                }
                                hn.computeScore();
                                hn.sortMelds();
                                hn.updateWaits();
                                addIfAbsent(sols, hn);
                                if (hn.score < best.score) {
                                    best = hn;
                                }

                                // Fours and threes are then searched among the tiles this group
                                // leaves, with the group carried along as an already-chosen meld.
                                Vector acc = new Vector();
                                acc.add(meld);
                                searchQuads(rs, acc);
                                searchTriples(rs, acc);
                            }
                        }
                    }
                }
            }
        }

        // The searches over all tiles run only while no zero-score split exists. If searchQuads
        // reaches zero, the triple search is skipped.
        if (best.score > 0) {
            searchQuads(tiles, new Vector());
        }

        if (best.score > 0) {
            searchTriples(tiles, new Vector());
        }

        // A zero score cuts the results down to that single split.
        if (best.score == 0) {
            sols.clear();
            sols.add(best);
        }

        prune();
    }

    /**
     * A hand whose getMeldKey text equals that of any listed hand is not added, and the one stored
     * first is kept. Callers run sortMelds before calling this.
     */
    private static void addIfAbsent(Vector vec, Hand hn) {
        for (int n = vec.size() - 1; n >= 0; n--) {
            Hand h = (Hand) vec.elementAt(n);
            if (h.getMeldKey().equals(hn.getMeldKey())) { return; }
        }
        vec.add(hn);
    }

    /**
     * Depth-first search over groups of three. Each meld found is removed from vec, appended to a
     * clone of acc, and recorded as a full hand. The remainder is then searched again. Cloning acc
     * keeps the melds chosen in one branch out of its sibling branches. With fewer than three
     * tiles the loops do not run.
     */
    private void searchTriples(Vector vec, Vector acc) {
        for (int i = 0; i < vec.size() - 2; i++) {
            for (int j = i + 1; j < vec.size() - 1; j++) {
                for (int k = j + 1; k < vec.size(); k++) {
                    if (Geometry.isMeld((Tile) vec.elementAt(i),
                                           (Tile) vec.elementAt(j),
                                           (Tile) vec.elementAt(k)
                           )) {
                        Vector rem = Geometry.withoutMeld(vec, (Tile) vec.elementAt(i),
                                         (Tile) vec.elementAt(j),
                                         (Tile) vec.elementAt(k));
                        Vector acl = (Vector) acc.clone();
                        acl.add(new Meld((Tile) vec.elementAt(i),
                                          (Tile) vec.elementAt(j),
                                          (Tile) vec.elementAt(k)
                                ));

                        Hand hn = new Hand();
                        for (int n = 0; n < acl.size(); n++) {
                            hn.melds.add(acl.elementAt(n));
                        }
                        for (int n = 0; n < rem.size(); n++) {
                            hn.singles.add(rem.elementAt(n));
                        }
                        hn.computeScore();
                        hn.sortMelds();
                        hn.updateWaits();
                        addIfAbsent(sols, hn);
                        if (hn.score < best.score) {
                            best = hn;
                        }

                        searchTriples(rem, acl);
                        // Once best reaches zero no lower score is possible, so this level
                        // returns, and each caller returns too through its own zero check.
                        if (best.score == 0) { return; }
                    }
                }
            }
        }
    }

    /**
     * Same depth-first scheme as searchTriples, but for groups of four. After each four, both
     * fours and threes are searched in the remainder, so splits that mix the two sizes are
     * reached.
     */
    private void searchQuads(Vector vec, Vector acc) {
        for (int i = 0; i < vec.size() - 3; i++) {
            for (int j = i + 1; j < vec.size() - 2; j++) {
                for (int k = j + 1; k < vec.size() - 1; k++) {
                    for (int m = k + 1; m < vec.size(); m++) {
                        if (Geometry.isQuad((Tile) vec.elementAt(i),
                                               (Tile) vec.elementAt(j),
                                               (Tile) vec.elementAt(k),
                                               (Tile) vec.elementAt(m)
                               )) {
                            Vector rem = Geometry.withoutQuad(vec, (Tile) vec.elementAt(i),
                                            (Tile) vec.elementAt(j),
                                            (Tile) vec.elementAt(k),
                                            (Tile) vec.elementAt(m));
                            Vector acl = (Vector) acc.clone();
                            acl.add(new Meld((Tile) vec.elementAt(i),
                                              (Tile) vec.elementAt(j),
                                              (Tile) vec.elementAt(k),
                                              (Tile) vec.elementAt(m)
                                    ));

                            Hand hn = new Hand();
                            for (int n = 0; n < acl.size(); n++) {
                                hn.melds.add(acl.elementAt(n));
                            }
                            for (int n = 0; n < rem.size(); n++) {
                                hn.singles.add(rem.elementAt(n));
                            }
                            hn.computeScore();
                            hn.sortMelds();
                            hn.updateWaits();
                            addIfAbsent(sols, hn);
                            if (hn.score < best.score) {
                                best = hn;
                            }

                            searchQuads(rem, acl);
                            searchTriples(rem, acl);
                            // Stops this level as soon as a zero-score split exists.
                            if (best.score == 0) { return; }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first pass finds the fewest singles and the lowest score across sols. 99 and 999 are
     * starting values that the hands' own values replace whenever those are smaller.
     */
    private void prune() {
        int fewestSingles = 99;
        int lowestScore = 999;
        for (int idx = 0; idx < sols.size(); idx++) {
            Hand h = (Hand) sols.elementAt(idx);
            if (h.singles.size() < fewestSingles) { fewestSingles = h.singles.size(); }
            if (h.score < lowestScore) { lowestScore = h.score; }
        }
        // The loop walks backward, so removing index idx does not shift hands that are still to be
        // visited.
        for (int idx = sols.size() - 1; idx >= 0; idx--) {
            Hand h = (Hand) sols.elementAt(idx);
            // A hand without waits is dropped only when it has both more singles than the fewest
            // and a higher score than the lowest. With fewest 2 and lowest 6, a hand with 4
            // singles scoring 6 stays, while one with 4 singles scoring 9 is removed.
            if (h.waits.size() == 0) {
                if (h.singles.size() > fewestSingles && h.score > lowestScore) {
                    sols.remove(idx);
                }
                continue;
            }
            for (int n = h.waits.size() - 1; n >= 0; n--) {
                Tile t = (Tile) h.waits.elementAt(n);
                // Waits the player already holds are removed: those equal to a stack tile, or the
                // held tile itself by identity. remove(t) deletes the first equal element.
                if (stack.contains(t) || t == curr) {
                    h.waits.remove(t);
                }
            }
            TileUtils.sortTiles(h.waits);

            // pureWaits gets the same filtering and sorting as waits.
            if (h.pureWaits.size() > 0) {
                for (int n = h.pureWaits.size() - 1; n >= 0; n--) {
                    Tile t = (Tile) h.pureWaits.elementAt(n);
                    if (stack.contains(t) || t == curr) {
                        h.pureWaits.remove(t);
                    }
                }
                TileUtils.sortTiles(h.pureWaits);
            }
        }
    }
}
