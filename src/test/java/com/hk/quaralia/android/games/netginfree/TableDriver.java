package com.hk.quaralia.android.games.netginfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.rummy.core.score.Round;
import app.rummy.core.score.ScoreBoard;
import app.state.GameState;
import app.tiles.Tile;
import com.hk.quaralia.android.games.netginfree.ui.TileDrawable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the human seat of a game table by touch, as a user does. A test may stack the deal so the
 * player's next draw makes big gin (aces, twos and three threes: "Eleven" and "Ground Up").
 */
final class TableDriver {
    private TableDriver() {
    }

    /** Lets the table's threads run in real time while the main looper runs what they post. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TileDrawable tile(GameTableView table, String name) {
        try {
            Field f = GameTableView.class.getDeclaredField(name);
            f.setAccessible(true);
            return (TileDrawable) f.get(table);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean shown(GameTableView table, String name) {
        return tile(table, name).isVisible() && tile(table, name).isEnabled();
    }

    private static int taps;

    /** The table skips a press at the very spot of the last touch, so each tap lands a little apart. */
    static void tap(GameTableView table, String name) throws Exception {
        Rect r = tile(table, name).getBounds();
        taps++;
        tap(table, r.centerX() - 2 + taps % 5, r.centerY() - 2 + taps % 5);
    }

    /**
     * Draws one view as the screen would. Only views without a running animation: a direct draw
     * restarts the animations of the views below it.
     */
    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Waits for the table's message box (round summary, results) and taps its button with this code. */
    static void pressDialogButton(GinRummyViewActivity activity, GameTableView table, int code) throws Exception {
        View block = activity.findViewById(R.id.button_block);
        waitFor("the dialog", 10000, () -> table.getDialogLayout().getVisibility() == View.VISIBLE && block.isShown() && block.getWidth() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        draw(block);
        Field f = block.getClass().getDeclaredField("buttons");
        f.setAccessible(true);
        Rect r = null;
        for (Object button : (Vector) f.get(block)) {
            if (((TileDrawable) button).tag.equals(code)) r = ((TileDrawable) button).getBounds();
        }
        Object shown = table.getWebView().getTag();
        taps++;
        tap(block, r.centerX() - 2 + taps % 5, r.centerY() - 2 + taps % 5);
        // closed, or followed by the next message
        waitFor("the dialog to close", 10000, () -> table.getDialogLayout().getVisibility() != View.VISIBLE || table.getWebView().getTag() != shown);
    }

    /** Makes the next scored game end the match: earlier games are over and the player stands at 99. */
    static void lastGameAt99(GameTableView table, int matches) {
        ScoreBoard board = table.getGameSession().getGame().getScores();
        while (board.rounds.size() < matches) board.rounds.insertElementAt(new Round(), 0);
        ((Round) board.rounds.lastElement()).points[0] = 99;
    }

    /**
     * Waits for the player's turn, stacks the deal for big gin, draws and declares it. With matches
     * above 0 the earlier games are taken as played and the player at 99, so this hand ends the match.
     */
    static void playBigGin(GameTableView table, int matches) throws Exception {
        waitFor("the player's turn", 30000, () -> !table.isBusy() && table.getGameState() != null && !table.getGameState().knocked
                && table.getGameState().rounds[table.getGameState().turn].gin && shown(table, "drawPileButton"));
        GameState game = table.getGameSession().getGame();
        if (matches > 0) lastGameAt99(table, matches);
        Vector hand = game.getPlayers()[0].getSolver().getStack();
        Vector[] others = { game.getPlayers()[1].getSolver().getStack(), game.getStock(), game.getDiscards() };
        Vector stock = game.getStock();
        Tile eleventh = GameState.allCards[11];
        // the eleventh card goes on top of the stock, whatever card was there takes its place
        for (Vector v : new Vector[] { hand, others[0], others[2], stock }) {
            int at = v.indexOf(eleventh);
            if (at >= 0) {
                v.set(at, stock.lastElement());
                stock.set(stock.size() - 1, eleventh);
            }
        }
        Vector freed = new Vector();
        for (Object t : hand) if (((Tile) t).getIndex() > 10) freed.add(t);
        for (Vector v : others) {
            for (int i = 0; i < v.size() - (v == stock ? 1 : 0); i++) {
                if (((Tile) v.elementAt(i)).getIndex() <= 10) v.set(i, freed.remove(0));
            }
        }
        hand.clear();
        for (int i = 1; i <= 10; i++) hand.add(GameState.allCards[i]);
        game.getPlayers()[0].getSolver().recompute();
        game.getPlayers()[1].getSolver().recompute();

        tap(table, "drawPileButton");
        waitFor("big gin", 10000, () -> !table.isBusy() && shown(table, "bigGinButton"));
        tap(table, "bigGinButton");
        waitFor("the end of the hand", 20000, () -> table.getGameState().knocked && table.getContinueButton().isEnabled());
    }
}
