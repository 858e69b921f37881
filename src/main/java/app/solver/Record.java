/*
 * Plain data holder for one cache entry of a TableSolver: its costs, its left-over tiles and two
 * lists of candidate tiles, each list staying null until it is filled.
 */
package app.solver;

import java.util.Vector;

public final class Record {

    final TableSolver owner;

    public int cost, initialCost;

    public Vector items, included, excluded;

    public int marker;

    public Record(TableSolver ts) {
        owner = ts;
        included = null;
        excluded = null;
        items = null;
        marker = -1;
    }
}
