/*
 * Holds one two-player gin rummy deal and its running scores. deal() shuffles and redeals until
 * both hands fit the current level's limits. The active player then draws with drawCard or
 * takeDiscard and ends the turn with playCard, which either passes play to the other player or
 * ends the hand by gin, knock or an exhausted stock; moveToFoundation ends it by gin with the held
 * card. Every hand-ending path goes through recordMove, which updates the score board's last round
 * and the players' totals and, unless nobody scored, makes the scorer start the next deal.
 * turnEnded gates every move and must be true for deal() to run.
 */
package app.state;

import game.ai.MoveCallback;
import game.ai.MoveChooser;
import app.rummy.core.score.Move;
import app.rummy.core.score.Round;
import app.rummy.core.score.ScoreBoard;
import app.solver.Player;
import app.solver.Solver;
import app.tiles.Hand;
import app.tiles.Meld;
import app.tiles.Tile;
import app.tiles.TileUtils;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * GameState.java
 * 
 * Rules and state of a two-player gin rummy game: dealing, drawing,
 * discarding, knocking and scoring. Move suggestions are delegated to
 * MoveChooser.
 */

public final class GameState implements Serializable {

  /* class attributes */
  public static Tile[] allCards = new Tile[53];

  static {
    // One Tile per index 0 to 52, shared by every game; deals use only indices 1 to 52, and
    // addNeighbours treats rank r as filling indices r*4+1 to r*4+4.
    for (int i = 0; i < allCards.length; i++) {
      allCards[i] = new Tile(i);
    }
  }

  /* member attributes */
  private Player[] players = new Player[2];
  /**
   * A value of 2 turns on the up-card rules: deal() turns up a stock card, getLookahead uses its
   * value and recordMove doubles scores on its suit. Any other value skips all three and keeps
   * drawnCard null.
   */
  private int playerCount = 1;
  private int mode = 4;
  /**
   * When false, recordMove still updates the players but leaves the score board untouched.
   */
  private boolean recording = true;
  /**
   * True from a deal until the first card is drawn or taken.
   */
  private boolean ready;

  /**
   * Starts true so the constructor's deal() runs; each deal sets it false and the end of a hand
   * sets it true again.
   */
  private boolean turnEnded = true;
  /**
   * Counts every shuffle attempt, including those deal() rejects, so it can exceed the number of
   * hands played.
   */
  private int dealCount = 0;
  /**
   * Random 0 or 1 at first; afterwards recordMove sets it to the player who last scored.
   */
  private int startingPlayer = (int) (Math.random() * 2.0); // player
  // who goes first on next deal

  /* rummy specific functional state */
  private Tile[] deck = new Tile[53]; // shuffled deck
  private Tile drawnCard = null; // up card in two-player mode
  private Vector stock = new Vector(); // face-down pile, its last two cards are never drawn
  private Vector discards = new Vector(); // face-up pile, its last card can be taken

  private ScoreBoard scores = new ScoreBoard();
  /**
   * Holds the master card array under the key AllCards for code that reads the properties.
   */
  public Hashtable properties = new Hashtable();

  /**
   * Copies the shared tiles in index order and deals at once; deal() shuffles the copy before
   * using it.
   */
  public GameState(int mode, int playerCount) {
    this.playerCount = playerCount;
    this.mode = mode;
    // copy the master deck
    for (int i = 0; i < allCards.length; i++) {
      deck[i] = allCards[i];
    }

    properties.put("AllCards", allCards);
    players[0] = new Player(0, "@Alice");
    players[1] = new Player(1, "@Brian");
    deal();
  }

  /**
   * Asks for a move for player 1 whenever player 0 is inactive, otherwise for player 0.
   */
  public final void suggestMove(MoveCallback callback) {
    MoveChooser.suggestMove(this, !players[0].isActive() ? 1 : 0, callback);
  }

  /* player request accessors */
  public final boolean moveToFoundation(int index) {
    // Ends the hand as gin while a drawn card is still held: the player must be active, hold a
    // card, and have a best arrangement scoring 0. The player then gets the opponent's best score
    // plus 50 as type 1, e.g. 67 against 17. Otherwise it returns false and changes nothing.
    boolean result = true;
    final Player ui = players[index];
    final Player ai = players[(index + 1) % 2];
    if (!turnEnded && ui.isActive()                     // validate move
        && ui.getSolver().getCurrent() != null
        && ui.getSolver().getBest().score == 0) {
      recordMove(index, ai.getSolver().getBest().score + 50, 1);
      turnEnded = true;
    }
    else {
      result = false;
    }
    return result;
  }
  
  public final Tile getDrawnCard() {	  // card turned up when playerCount is 2
	  return drawnCard;
  }

  /**
   * Takes the top stock card as the held card. It is refused after the hand ends, out of turn,
   * while a card is already held, or when only two stock cards remain.
   */
  public final boolean drawCard(int index) {
    boolean ok = false;
    final Player ui = players[index];
    if (!turnEnded && ui.isActive()                    // validate move
        && ui.getSolver().getCurrent() == null
        && stock.size() > 2) {
      ready = false;
      final Tile current = (Tile) stock.remove(stock.size() - 1);
      ui.getSolver().setCurrent(current);
      ok = true;
    }
    return ok;
  }
  
  /**
   * Same checks as drawCard, but takes the top discard and also calls markFinished on the solver;
   * either way a turn can hold only one extra card.
   */
  public final boolean takeDiscard(int index) {
    boolean ok = false;
    final Player ui = players[index];
    if (!turnEnded && ui.isActive()                    // validate move
        && ui.getSolver().getCurrent() == null
        && discards.size() > 0) {
      ready = false;
      final Tile current = (Tile) discards.remove(discards.size() - 1);
      ui.getSolver().setCurrent(current);
      ui.getSolver().markFinished();
      ok = true;
    }
    return ok;
  }
  
  /**
   * The card string is resolved through TileUtils.indexOf to the shared tile. Nothing happens
   * unless the hand is live, the player is active and retract removes that card from the hand.
   */
  public final boolean playCard(int index, String playedCard,
      boolean canCut) {
    boolean ok = false;
    final Tile tile = allCards[TileUtils.indexOf(playedCard)];

    final Player ui = players[index];
    final Player ai = players[(index + 1) % 2];
    if (!turnEnded && ui.isActive()
        && ui.retract(tile.withPrefix(""))) {
      discards.add(tile);
      // After the discard the hand ends at once on gin (opponent's best score plus 25, type 2) or
      // when only the two undrawable stock cards remain (type 5, nobody scores).
      if (ui.getSolver().getBest().score == 0 || stock.size() == 2) {
        if (ui.getSolver().getBest().score == 0) {
          recordMove(index, ai.getSolver().getBest().score + 25, 2);
        }
        else {
          recordMove(-1, 0, 5);
        }
        turnEnded = true;
      }
      else if (canCut && ui.fitsCost(getLookahead())) {
        final Solver solver = ui.getSolver();
        final Solver opponentSolver = ai.getSolver();
        final Hand best = solver.getBest();
        final Hand opponentBest = opponentSolver.getBest();
        // Gathers into the opponent's path each opponent single that fits a meld in any of the
        // knocker's arrangements tying the best score. The contains checks list each card once,
        // even when several melds accept it.
        final Vector singles = opponentBest.singles;
        final int limit = best.score;
        for (int i = 0; i < singles.size(); i++) {
          final Tile single = (Tile) singles.elementAt(i);
          for (int k = 0; k < solver.getSolutions().size(); k++) {
            final Hand subBest = (Hand) solver.getSolutions().elementAt(k);
            /* only arrangements scoring as well as the best one */
            if (subBest.score == limit) {
              final Vector melds = subBest.melds;
              for (int j = 0; j < melds.size(); j++) {
                final Meld meld = (Meld) melds.elementAt(j);
                // A meld whose first and last cards share a suit is treated as a run, otherwise as
                // a set.
                if (meld.tiles[0].getSuit() == meld
                    .tiles[meld.tiles.length - 1].getSuit()) {
                  /* run: the card lays off next to either end */
                  if (meld.tiles[0].getSuit() == single
                      .getSuit()
                      && (meld.tiles[0].getRank() - 1 == single
                          .getRank() || meld.tiles[meld.tiles.length - 1]
                          .getRank() + 1 == single.getRank())) {
                    if (!opponentSolver.path.contains(single)) {
                      opponentSolver.path.add(single);
                    }
                  }
                }
                else {
                  /* three-card set: the card of the same rank lays off */
                  if (meld.tiles.length == 3
                      && meld.tiles[0].getRank() == single.getRank()) {
                    if (!opponentSolver.path.contains(single)) {
                      opponentSolver.path.add(single);
                    }
                  }
                }
              }
            }
          }
        }
        /* laid-off cards no longer count as deadwood; at most 10 each */
        for (int i = 0; i < opponentSolver.path.size(); i++) {
          int add;
          // Value is rank plus one, e.g. rank 4 adds 5 to limit and rank 11 adds 10.
          add = ((Tile) opponentSolver.path.elementAt(i))
              .getRank() + 1;
          if (add > 10) {
            add = 10;
          }
          opponentSolver.limit += add;
        }
        // Compares the knocker's score with the opponent's after lay-offs. Knocker 8 and opponent
        // 20 with limit 5 give diff -7, so the knocker scores 7 as type 3. Knocker 8 and opponent
        // 10 with limit 3 give diff 1, so the opponent scores 26 as type 4. A diff of 0 also goes
        // to the opponent, for 25.
        final int diff = best.score - (opponentBest.score - opponentSolver.limit);
        if (diff >= 0) {
          recordMove(ai.getIndex(), diff + 25,
              4);
        }
        else {
          recordMove(index, Math.abs(diff), 3);
        }
        turnEnded = true;
      }
      else {
        // No end of hand: the other player becomes active.
        ui.setActive(false);
        players[(ui.getIndex() + 1) % 2]
            .setActive(true);
      }
      // True for any accepted discard, whether or not the hand ended.
      ok = true;
    }
    return ok;
  }
  
  public final void disableRecording() {
    recording = false;
  }

  /**
   * Deals a new hand once the previous one has ended, dealing again until
   * the hands suit the current level.
   *
   * @return false while a hand is still being played
   */
  public final boolean deal() {
      // Runs only once the previous hand is over. It resets each player's bound, done flag, held
      // card, path and limit, and makes startingPlayer the active one.
      if (turnEnded) {
        
        ready = true;
        
        // game totals start again once a player has reached 100
        if (players[0].getDepth() >= 100
            || players[1].getDepth() >= 100) {
          players[0].setDepth(0);
          players[1].setDepth(0);
        }
        for (int i = 0; i < players.length; i++) {
          players[i].setBound(0);
          players[i].setDone(false);
          players[i].setActive(i == startingPlayer);
          players[i].getSolver().setCurrent(null);
          
          players[i].getSolver().path.clear();
          players[i].getSolver().limit = 0;
        }
        discards.clear();
        // The level comes from the mode and player 0's total, and it picks the gap limits below.
        int level = computeLevel();
        
        /* allowed difference between the two hands' deadwood */
        int lowdiff;
        int highdiff;
        // At level 7 the allowed gap widens as player 0's total rises, e.g. 18 to 35 at a total of
        // 150. Mode 1 narrows it instead, from 27 to 50 below a total of 100 down to 0 to 20 from
        // 350.
        if (level == 7) {
          int playerScore = scores.getTotal(0);
          if (playerScore >= 350) {
            lowdiff = 25;
            highdiff = 40;
          }
          else if (playerScore >= 200) {
            lowdiff = 22;
            highdiff = 40;
          }
          else if (playerScore >= 100) {
            lowdiff = 18;
            highdiff = 35;
          }
          else if (playerScore >= -200) {
            lowdiff = 15;
            highdiff = 20;
          }
          else {
            lowdiff = 0;
            highdiff = 20;
          }
        }
        else if (mode == 1) {
          int playerScore = scores.getTotal(0);
          if (playerScore >= 350) {
            lowdiff = 0;
            highdiff = 20;
          }
          else if (playerScore >= 200) {
            lowdiff = 15;
            highdiff = 30;
          }
          else if (playerScore >= 100) {
            lowdiff = 20;
            highdiff = 35;
          }
          else {
            lowdiff = 27;
            highdiff = 50;
          }
        }
        else {
          lowdiff = 0;
          highdiff = 20;
        }
        
        int diff;
        int bestFirstCost;
        int bestSecondCost;
        // Redeals until both best scores are at least 30, neither best hand has waits, and the gap
        // lies within the limits. E.g. scores 45 and 70 give a gap of 25: accepted at level 7 with
        // a total of 150, but rejected in mode 1 below a total of 100, which needs at least 27.
        do {
          stock.clear();
          // Swaps each position 1 to 52 with a random position from itself to 52, leaving index 0
          // untouched.
          for (int i = 1; i < deck.length; i++) {
            int j = i + (int) (Math.random() * (deck.length - i));
            final Tile card = deck[j];
            deck[j] = deck[i];
            deck[i] = card;
          }
          
          // ten cards to each player alternately, the rest forms the stock
          players[0].getSolver().getStack().clear();
          players[1].getSolver().getStack().clear();
          int index;
          // Index 0 is skipped. Odd positions 1 to 19 go to player 1 and even positions 2 to 20 to
          // player 0, leaving positions 21 to 52, 32 cards, for the stock.
          for (index = 1; index <= 20; index++) {
            players[index % 2].getSolver().getStack()
                .add(deck[index]);
          }
          for (; index < deck.length; index++) {
            stock.add(deck[index]);
          }
          turnEnded = false;
          dealCount++;
          
          // recompute refreshes each best arrangement from the new stack, which the loop test then
          // reads.
          players[0].getSolver().recompute();
          players[1].getSolver().recompute();
          
          bestFirstCost = players[0].getSolver().getBest().score;
          bestSecondCost = players[1].getSolver().getBest().score;
          
          diff = Math.abs(bestFirstCost - bestSecondCost);
        }
        while (bestFirstCost < 30
            || bestSecondCost < 30
            || players[0].getSolver().getBest().waits.size() > 0
            || players[1].getSolver().getBest().waits.size() > 0
            || diff < lowdiff || diff > highdiff);
        // Must run while the stock still holds 32 cards, the only state in which swapHandsIfNeeded
        // acts, so it comes before the up card is taken.
        swapHandsIfNeeded();
        
        // The top stock card becomes the up card and starts the discard pile, leaving 31 in the
        // stock.
        if (playerCount == 2) {
          drawnCard = (Tile) stock.remove(stock.size() - 1);
          discards.add(drawnCard);
        }
        return true;
      }
      return false;
  }
  
  /**
   * Starts a new game: clears the score board and the players' totals, then
   * deals.
   */
  public final void newGame() {
    // Forced true so the deal() call below is not refused by a hand still in play.
    turnEnded = true;
    scores.reset();
    players[0].setDepth(0);
    players[1].setDepth(0);
    players[0].setRank(0);
    players[1].setRank(0);
    players[0].setBound(0);
    players[1].setBound(0);
    this.dealCount = 0;
    startingPlayer = (int) (Math.random() * 2.0);
    deal();
  }
  
  public final int getMode() {
    return mode;
  }
  
  public final int getLevel() {
    return computeLevel();
  }
  
  public final Player[] getPlayers() {
    return players;
  }
  
  /**
   * The new level can exchange the hands only while the stock still holds 32 cards.
   */
  public final void setMode(int mode) {
    this.mode = mode;
    swapHandsIfNeeded();
  }
  
  private void swapHandsIfNeeded() {
    boolean swap = false;
    /* right after a deal, the hands of the two players may be exchanged
     * depending on the level */
    int level = computeLevel();
    // Acts only at 32 stock cards, the count a deal leaves before any card is removed.
    if (stock.size() == 32) {
      // At level 7 player 0 ends up with the hand with more singles, a tie going to the higher
      // best score. At level 1 player 0 gets the hand with fewer singles, and ties are left alone.
      if (level == 7) {
        if (players[1].getSolver().getBest().singles.size() > players[0]
            .getSolver().getBest().singles.size()) {
          swap = true;
        }
        if (!swap
            && players[1].getSolver().getBest().singles.size() == players[0]
                .getSolver().getBest().singles.size()) {
          if (players[1].getSolver().getBest().score > players[0].getSolver()
              .getBest().score) {
            swap = true;
          }
        }
      }
      else if (level == 1) {
        swap = players[0].getSolver().getBest().singles.size() > players[1]
            .getSolver().getBest().singles.size();
      }
      if (swap) {
        // The clone keeps player 0's cards while that stack is overwritten. Both stacks are
        // refilled in place, not replaced, and recompute then refreshes the best arrangements.
        final Vector tmpStack = (Vector) players[0].getSolver()
            .getStack().clone();
        final Vector s0 = players[0].getSolver().getStack();
        final Vector s1 = players[1].getSolver().getStack();
        s0.clear();
        for (int i = 0; i < s1.size(); i++) {
          s0.add(s1.elementAt(i));
        }
        s1.clear();
        for (int i = 0; i < tmpStack.size(); i++) {
          s1.add(tmpStack.elementAt(i));
        }
        tmpStack.clear();
        players[0].getSolver().recompute();
        players[1].getSolver().recompute();
      }
    }
  }

  public final boolean isReady() {
    return ready;
  }
  
  public final ScoreBoard getScores() {
    return scores;
  }
  
  public final Vector getStock() {
    return stock;
  }
  
  public final Vector getDiscards() {
    return discards;
  }
  
  /**
   * Deadwood allowed for a knock: 10, or in two-player mode the up card's
   * value (0 for rank 0).
   */
  public final int getLookahead() {
    int limit = 10;
    if (playerCount == 2) {
      // E.g. rank 6 allows 7 and rank 0 allows none, while ranks 10 to 12 keep the limit at 10.
      int rankValue = drawnCard.getRank() + 1;
      if (rankValue == 1) {
        limit = 0;
      }
      else if (rankValue <= 10) {
        limit = rankValue;
      }
    }
    return limit;
  }

  public final int getRoundNumber() {
    // Counts the rounds before the last one by identity, normally size minus 1. It adds 1 if the
    // last round has moves or a hand is in progress; e.g. three rounds, the last one empty and the
    // hand over, give 2.
    Round recentRound = (Round) scores.rounds
        .lastElement();
    int roundNumber = 0;
    for (int i = 0; i < scores.rounds.size(); i++) {
      if (recentRound == scores.rounds.elementAt(i)) {
        break;
      }
      roundNumber++;
    }
    if (recentRound.moves.size() != 0 || !turnEnded) {
      roundNumber++;
    }
    return roundNumber;
  }

  public final int getDealCount() {
    return dealCount;
  }

  public final boolean isTurnEnded() {
    return turnEnded;
  }

  /**
   * A player of -1 comes only with type 5, which skips every per-player update.
   */
  private void recordMove(int player, int score, int moveType) {
    boolean gameOver = false;
    // doubled when the up card has suit 3
    if (playerCount == 2 && drawnCard.getSuit() == 3) {
      score *= 2;
    }
    if (recording) {
      final Round round = (Round) scores.rounds.lastElement();
      round.moves.add(new Move(player, score, moveType));
      // Scoring types add to the player's round points. At 100 or more the round gets a game bonus
      // of 100, a shutout bonus equal to the winner's points when the other player has none, and a
      // box bonus of 25 per scoring move to whoever made it, before a fresh Round is started.
      if (moveType != 5) {
        round.points[player] += score;
        // reaching 100 closes the round and adds the bonuses
        if (round.points[player] >= 100) {
          final int other = (player + 1) % 2;
          if (round.points[other] == 0) {
            round.shutoutBonus[player] = round.points[player];
          }
          round.gameBonus[player] = 100;
          for (int i = 0; i < round.moves.size(); i++) {
            if (((Move) round.moves.elementAt(i)).type != 5) {
              round.boxBonus[((Move) round.moves.elementAt(i)).player] += 25;
            }
          }
          gameOver = true;
        }
      }
      if (gameOver) {
        scores.rounds.add(new Round());
      }
    }
    
    // Player totals update even when recording is off. bound holds this score and depth
    // accumulates it until deal() resets both at 100. rank rises each time a record leaves depth
    // at 100 or more, and the scorer starts the next deal.
    if (moveType != 5) {
      final Player scorer = players[player];
      scorer.setDone(true);
      startingPlayer = scorer.getIndex();
      scorer.setBound(score);
      scorer.setDepth(scorer.getDepth() + scorer.getBound());
      scorer.setScore(scorer.getScore() + score);
      if (scorer.getDepth() >= 100) {
        scorer.setRank(scorer.getRank() + 1);
      }
    }
  }

  /**
   * Gives level 1, 4 or 7 from the mode and player 0's total; other modes give the mode itself.
   * E.g. mode 2 gives 1 up to a total of 40, 4 from 41 to 100 and 7 above, and mode 6 gives 7
   * unless the total is -150 or lower.
   */
  private int computeLevel() {
    int level = 1;
    int score = scores.getTotal(0);
    
    switch (mode) {
      case 3 :
        if (score > 60) {
          level = 4;
        }
        break;
      case 2 :
        if (score > 40) {
          if (score <= 100) {
            level = 4;
          }
          else {
            level = 7;
          }
        }
        break;
      case 6 :
        if (score <= -150) {
          level = 4;
        }
        else {
          level = 7;
        }
        break;
      case 5 :
        if (score <= 50) {
          level = 4;
        }
        else {
          level = 7;
        }
        break;
      default :
        level = mode;
    }

    return level;
  }
  
}
