/*
 * Holds one participant's bookkeeping: a fixed index, a label, several integer counters, active
 * and done flags, and a Solver of its own that owns the tiles. Most members are plain accessors.
 * fitsCost and retract are the only ones that consult the solver, and both return false unless the
 * player is active. retract hands a tile back by reshaping the solver's stack and then re-running
 * its search.
 */
package app.solver;

import app.tiles.Tile;

import java.io.Serializable;
import java.util.Vector;

public final class Player
implements Serializable {

    private String label;

    private int score;
    private int rank;
    private int bound;
    private int depth;
    private int index;

    private boolean active = false;
    private boolean done = false;

    /**
     * Each Player constructs its own Solver instance when it is created.
     */
    private Solver solver = new Solver();

    // public methods ───────────────────────────────────────────────

    public Player(int i, String s) {
        index = i;
        label = s;
    }


    public final void setActive(boolean flag) {
        active = flag;
    }
    public final boolean isActive() {
        return active;
    }

    public final void setDone(boolean flag) {
        done = flag;
    }
    public final boolean isDone() {
        return done;
    }

    public final void setScore(int i) {
        score = i;
    }
    public final int getScore() {
        return score;
    }

    public final void setRank(int i) {
        rank = i;
    }
    public final int getRank() {
        return rank;
    }

    public final void setBound(int i) {
        bound = i;
    }
    public final int getBound() {
        return bound;
    }


    public final void setLabel(String s) {
        label = s;
    }
    public final String getLabel() {
        return label;
    }

    public final void setDepth(int i) {
        depth = i;
    }
    public final int getDepth() {
        return depth;
    }

    public final int getIndex() {
        return index;
    }

    public final Solver getSolver() {
        return solver;
    }

    /**
     * True only when the player is active and the solver's best hand scores at most cost; a best
     * score of 4 passes for cost 4 or 5 and fails for cost 3.
     */
    public final boolean fitsCost(int cost) {
        return active && solver.getBest().score <= cost;
    }

    public final boolean retract(String tileLabel) {
        if (!active) {
            return false;
        }

        if (solver.getCurrent() == null) {
            return false;
        }

        // Tiles are matched by their withPrefix("") text, so tileLabel must be given in that form.
        if (solver.getCurrent().withPrefix("").equals(tileLabel)) {
            solver.setCurrent(null);
            // With the current tile cleared, recompute sorts the stack and searches the stack
            // alone.
            solver.recompute();
            return true;
        }

        // The held current tile takes the place of the removed tile, so the stack keeps its size.
        // For example, retracting C from a stack that holds C, with K held, leaves K in the stack
        // and no current tile.
        Vector v = solver.getStack();
        for (int i = 0; i < v.size(); i++) {
            Tile t = (Tile) v.elementAt(i);
            if (t.withPrefix("").equals(tileLabel)) { // found it
                v.removeElementAt(i);
                v.add(solver.getCurrent());
                solver.setCurrent(null);
                solver.recompute();
                return true;
            }
        }
        // Also reached when no stack tile matches, in which case the stack and the current tile
        // are left unchanged.
        return false;
    }
}
