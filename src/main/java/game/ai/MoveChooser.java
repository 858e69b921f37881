/*
 * Plays one step for the active player through GameState's own move methods, reporting each try
 * with onAttempt and then onSuccess when the state accepts it. A held card that completes gin goes
 * to moveToFoundation. Otherwise the hand is loaded into a shared TableSolver with the held card,
 * or with the top discard when none is held, and the per-card Records are adjusted against the
 * discard pile. pickBestCard turns those Records into one card key. That key decides which card
 * playCard discards and whether to knock, or whether to draw from the stock or take the discard;
 * the types reported are 1 draw, 2 take, 3 play and 5 gin.
 */
package game.ai;

import app.solver.Player;
import app.solver.Record;
import app.solver.Solver;
import app.solver.TableSolver;
import app.tiles.Hand;
import app.tiles.Tile;
import app.state.GameState;

import java.util.Vector;

/**
 * Computer player: suggests the next move for a player and reports it
 * through a MoveCallback.
 */
public final class MoveChooser {
  
  /**
   * One solver is shared by every call; loadTiles refills it each time, so its records describe
   * only the latest suggestion.
   */
  private static TableSolver solver = new TableSolver();
  
  /**
   * Chooses the key of the card to give up: the table solver's own key when
   * it has one, otherwise one of the candidates rated by the solver.
   */
  private static String pickBestCard(GameState state,
      TableSolver solver) {
    String bestCard = null;
    if (solver.lastKey != null) {
      bestCard = solver.lastKey;
    }
    else {
      // Both choiceA and choiceB start from the loaded card, the held card or the top discard.
      String choiceA =
          solver.getCurrent().withPrefix("");
      Record recA = solver.getEntry(choiceA);
      Record recB = recA;
      String choiceB = choiceA;
      /* candidate leaving the fewest items, then the highest marker, then
       * the lowest initial cost */
      for (int i = 0; i < solver.getStack().size(); i++) {
        Record recI =
            solver.getEntry(((Tile) solver.getStack().elementAt(i))
                .withPrefix(""));
        // E.g. 3 items beat 4; with 3 items each, marker 2 beats marker 1, and equal markers go to
        // the lower initial cost.
        if (recB.items.size() > recI.items.size()
                || (recB.items.size() == recI.items.size() && (recB.marker < recI.marker || recB.marker == recI.marker && recB.initialCost > recI.initialCost))) {
          choiceB = ((Tile) solver.getStack().elementAt(i)).withPrefix("");
          recB = recI;
        }
      }
      /* candidate with the lowest cost, and candidate with the most
       * included cards */
      Record recBest = recA;
      bestCard = choiceA;
      for (int i = 0; i < solver.getStack().size(); i++) {
        Record recI =
            solver.getEntry(((Tile) solver.getStack().elementAt(i))
                .withPrefix(""));
        // Ties in cost go to the higher marker. choiceA moves only when both records have included
        // lists and the new one is longer, so a null list on the starting record keeps choiceA
        // fixed.
        if (recBest.cost > recI.cost || recBest.cost == recI.cost
            && recBest.marker < recI.marker) {
          bestCard = ((Tile) solver.getStack().elementAt(i)).withPrefix("");
          recBest = recI;
        }
        if (recA.included != null
            && recI.included != null
            && recA.included.size() < recI.included
                .size()) {
          choiceA = ((Tile) solver.getStack().elementAt(i)).withPrefix("");
          recA = recI;
        }
      }
      // With both lists present, the card with the most included cards replaces the cheapest one
      // only if the cheapest has none. If either list is null, the level rule below may switch to
      // choiceB instead.
      if (recA.included != null && recBest.included != null) {
        if (recBest.included.size() == 0
            && recA.included.size() > 0) {
          bestCard = choiceA;
        }
      }
      else {
        /* depending on level and score, prefer the candidate leaving the
         * fewest items */
        int level = state.getLevel();
        boolean prefer = false;
        // E.g. at level 7 with totals 50 and 103, 103 % 3 is 1, so the fewest-items card is not
        // preferred; with 102 it is.
        if ((level == 1 && state.getScores().getTotal(0) <= 100)
            || (level == 4 && state.getScores().getTotal(0) >= 80)) {
          prefer = false;
        }
        else {
          if (level == 7) {
            int scoreB = state.getScores().getTotal(1);
            int scoreA = state.getScores().getTotal(0);
            if (scoreA < 60 && (scoreB < 100 || scoreB % 3 != 1)) {
              prefer = true;
            }
            else {
              prefer = false;
            }
          }
          else {
            prefer = true;
          }
        }
        // The preference holds only while at least 24 cards remain in the stock.
        if (prefer && state.getStock().size() >= 24) {
          bestCard = choiceB;
        }
      }
    }
    return bestCard;
  }
  
  public static void suggestMove(GameState state, int index,
      MoveCallback callback) {
    final Player player = state.getPlayers()[index];
    // Does nothing out of turn or after the hand has ended.
    if (!player.isActive() || state.isTurnEnded()) {
      return;
    }
    final Solver solver = player.getSolver();
    final Hand best = solver.getBest();
    // Gin with the held card is reported as type 5 and ends the hand through moveToFoundation.
    if (best.score == 0 && solver.getCurrent() != null) {
      callback.onAttempt(5);
      if (state.moveToFoundation(index)) {
        callback.onSuccess(5);
      }
    }
    else {
      final Vector discards = state.getDiscards();
      // With no discards and no held card, drawing from the stock is tried first, and a success
      // ends this call.
      if (discards.size() == 0 && solver.getCurrent() == null) {
        callback.onAttempt(1);
        if (state.drawCard(index)) {
          callback.onSuccess(1);
          return;
        }
      }
      
      // The candidate set is the hand plus the held card, or plus the top discard as the card that
      // could be taken.
      MoveChooser.solver.loadTiles(solver.getStack(),
          solver.getCurrent() == null ? (Tile) state.getDiscards()
              .lastElement()
              : solver.getCurrent());
      
      // Runs only when the table solver has no key of its own. Included cards already discarded
      // are dropped, and each one left lowers the record's cost by 2; e.g. 3 included with 1
      // discarded cuts the cost by 4.
      if (MoveChooser.solver.lastKey == null) {
        boolean changed = false;
        for (int i = 0; i <= MoveChooser.solver.getStack().size(); i++) {
          Record recI;
          // The extra pass, where i equals the stack size, handles the loaded card itself.
          if (i == MoveChooser.solver.getStack().size()) {
            recI =
                MoveChooser.solver.getEntry(MoveChooser.solver
                    .getCurrent().withPrefix(""));
          }
          else {
            recI =
                MoveChooser.solver.getEntry(((Tile) MoveChooser.solver
                    .getStack().elementAt(i)).withPrefix(""));
          }
          if (recI.included != null) {
            for (int j = recI.included.size() - 1; j >= 0; j--) {
              if (discards.contains(recI.included.elementAt(j))) {
                recI.included.removeElementAt(j);
              }
            }
            if (recI.included.size() > 0) {
              recI.cost -= recI.included.size() * 2;
              changed = true;
            }
          }
        }
        // Markers are set only when no cost was changed above.
        if (!changed) {
          /* mark each candidate with the number of live cards that would
           * extend its pairs */
          Vector neighbours = new Vector();
          for (int i = 0; i <= MoveChooser.solver.getStack()
              .size(); i++) {
            Record recI;
            if (i == MoveChooser.solver.getStack().size()) {
              recI =
                  MoveChooser.solver.getEntry(MoveChooser.solver
                      .getCurrent().withPrefix(""));
            }
            else {
              recI =
                  MoveChooser.solver.getEntry(((Tile) MoveChooser.solver
                      .getStack().elementAt(i)).withPrefix(""));
            }
            neighbours.clear();
            for (int j = 0; j < recI.items.size() - 1; j++) {
              for (int k = j + 1; k < recI.items.size(); k++) {
                addNeighbours(
                    (Tile) recI.items.elementAt(j),
                    (Tile) recI.items.elementAt(k), neighbours);
              }
            }
            // Neighbours in the hand or the discards, or equal to the loaded card, cannot arrive,
            // so they are not counted. E.g. an adjacent pair whose two outer cards are still
            // unseen gives marker 2.
            for (int j = neighbours.size() - 1; j >= 0; j--) {
              Tile neighbour = (Tile) neighbours.elementAt(j);
              if (MoveChooser.solver.getStack().contains(neighbour)
                  || discards.contains(neighbour)
                  || neighbour == MoveChooser.solver.getCurrent()) {
                neighbours.remove(j);
              }
            }
            recI.marker = neighbours.size();
          }
        }
        // The solver's own included list is pruned of cards that are discarded, in the hand or the
        // loaded card.
        for (int i = MoveChooser.solver.getIncluded().size() - 1; i >= 0; i--) {
          Tile neighbour = (Tile) MoveChooser.solver.getIncluded().elementAt(i);
          if (discards.contains(neighbour)
              || MoveChooser.solver.getStack().contains(neighbour)
              || neighbour == MoveChooser.solver.getCurrent()) {
            MoveChooser.solver.getIncluded().remove(neighbour);
          }
        }
      }
      
      String choice = pickBestCard(state, MoveChooser.solver);
      
      // A held card means a discard is due. choice is the default, and the card with the lowest
      // initial cost is found as the knock candidate.
      if (solver.getCurrent() != null) {
        Record lowestRecord = MoveChooser.solver.getEntry(choice);
        if (lowestRecord.included != null) {
          for (int i = lowestRecord.included.size() - 1; i >= 0; i--) {
            if (state.getDiscards().contains(lowestRecord.included.elementAt(i))) {
              lowestRecord.included.remove(i);
            }
          }
        }
        String lowest = choice;
        for (int i = 0; i <= MoveChooser.solver.getStack().size(); i++) {
          Record recI;
          String key;
          if (i < MoveChooser.solver.getStack().size()) {
            key =
                ((Tile) MoveChooser.solver.getStack().elementAt(i)).withPrefix("");
            recI = MoveChooser.solver.getEntry(key);
          }
          else {
            key = MoveChooser.solver.getCurrent().withPrefix("");
            recI = MoveChooser.solver.getEntry(key);
          }
          // The strict comparison keeps the earlier card on ties, starting from choice.
          if (lowestRecord.initialCost > recI.initialCost) {
            lowest = key;
            lowestRecord = recI;
          }
        }
        /* decide whether to knock, from the lowest initial cost and the
         * cards left in the stock */
        boolean discard = false;
        // Knocking is considered only at initial cost 8 or less with at most 28 stock cards, or at
        // 9 to 10 with 29 or 30. With at most 2 included cards it then needs 28 or more in the
        // stock, cost 4 or less at 25 to 27, or cost 3 or less at 21 to 24. E.g. a stock of 26
        // with cost 4 knocks, and with cost 5 does not.
        if ((lowestRecord.initialCost <= 8 && state.getStock().size() <= 28)
            || (lowestRecord.initialCost >= 9
                && lowestRecord.initialCost <= 10 && state.getStock().size() >= 29 && state
                .getStock().size() <= 30)) {
          if (lowestRecord.included == null
              || (lowestRecord.included != null && lowestRecord.included.size() <= 2)) {
            if (state.getStock().size() >= 28) {
              discard = true;
            }
            else if (state.getStock().size() >= 25) {
              discard = lowestRecord.initialCost <= 4;
            }
            else if (state.getStock().size() >= 21) {
              discard = lowestRecord.initialCost <= 3;
            }
          }
          else {
            if (lowestRecord.initialCost <= 5
                && (lowestRecord.included == null || (lowestRecord.included != null
                    && (lowestRecord.included.size() <= 2
                    || lowestRecord.included.size() == 1 && lowestRecord.initialCost <= 3)))
                && state.getStock().size() <= 12) {
              discard = true;
            }
          }
        }
        // The low-cost card is played only when knocking and its initial cost is within
        // getLookahead(); otherwise choice is discarded, and discard is still passed as canCut.
        final String played =
            discard && lowestRecord.initialCost <= state.getLookahead() ? lowest : choice;
        callback.onAttempt(3);
        if (state.playCard(index, played, discard)) {
          callback.onSuccess(3);
        }
      }
      else {
        // Without a held card, choice names the card to give up. When it is the top discard
        // itself, the stock is drawn (type 1); otherwise the discard is taken (type 2).
        if (choice.equals(((Tile) state.getDiscards().lastElement())
            .withPrefix(""))) {
          callback.onAttempt(1);
          if (state.drawCard(index)) {
            callback.onSuccess(1);
          }
        }
        else {
          callback.onAttempt(2);
          if (state.takeDiscard(index)) {
            callback.onSuccess(2);
          }
        }
      }
    }
  }
  
  /**
   * Adds the cards that would extend the pair t1, t2 to a run or a set.
   */
  private static void addNeighbours(Tile t1, Tile t2, Vector neighbours) {
    // In the deck layout rank r fills indices r*4+1 to r*4+4, so a step of 4 indices is one rank
    // within a suit.
    if (t1.getSuit() == t2.getSuit()) {
      // Consecutive ranks in one suit add the card below t1 and the card above t2 where they
      // exist, e.g. ranks 4 and 5 add 3 and 6, while ranks 11 and 12 add only 10. A same-suit pair
      // adds cards only when t1 has the lower rank.
      if (t1.getRank() + 1 == t2.getRank()) {
        if (t1.getRank() > 0) {
          Tile neighbour =
              GameState.allCards[t1.getIndex() - 4];
          if (!neighbours.contains(neighbour)) {
            neighbours.add(neighbour);
          }
        }
        if (t2.getRank() < 12) {
          Tile neighbour =
              GameState.allCards[t2.getIndex() + 4];
          if (!neighbours.contains(neighbour)) {
            neighbours.add(neighbour);
          }
        }
      }
      else if (t1.getRank() + 2 == t2.getRank()) {
        // A one-rank gap is filled by the card between the two.
        Tile neighbour =
            GameState.allCards[t1.getIndex() + 4];
        if (!neighbours.contains(neighbour)) {
          neighbours.add(neighbour);
        }
      }
    }
    else {
      // Same rank in different suits: the other two cards of that rank would complete a set.
      if (t1.getRank() == t2.getRank()) {
        for (int i = t1.getRank() * 4 + 1, j = i; j < i + 4; j++) {
          if (j == t1.getIndex() || j == t2.getIndex()) {
            continue;
          }
          Tile neighbour = GameState.allCards[j];
          if (!neighbours.contains(neighbour)) {
            neighbours.add(neighbour);
          }
        }
      }
    }
  }
  
}
