/*
 * Draws a two-player card table into an off-screen bitmap and copies that bitmap to the screen in
 * onDraw. It also turns touches into moves on a GameController. Each move is followed by a fresh
 * GameState snapshot from refreshSnapshot, so everything that draws reads only that snapshot and
 * the static imageCache, which the constructor fills once through buildCardBitmaps. Computer moves
 * run on one background thread (run, guarded by the static moveThread). That thread waits until
 * redrawPending and drawing have settled, applies the controller's action and then chains the next
 * move if needed. A scaled, fading overlay with a web view is shown and hidden through showDialog,
 * onSelected and the animation callbacks, which report each stage to the DialogHandler as message
 * codes. A delayed loader thread drives ad loading, and the ad callbacks reschedule it.
 */
package com.hk.quaralia.android.games.netginfree;

import static com.hk.quaralia.android.games.netginfree.GameStateSerializer.handLabel;
import static com.hk.quaralia.android.games.netginfree.GameStateSerializer.localize;

import game.ai.MoveCallback;
import app.solver.Record;
import app.solver.TableSolver;
import app.tiles.Tile;
import app.tiles.TileNames;
import app.tiles.TileUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.hk.quaralia.android.imaging.filter.BitmapScaler;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.dialog.DialogHandler;
import com.hk.quaralia.android.games.netginfree.dialog.ResultDialog;
import com.hk.quaralia.android.games.netginfree.dialog.TournamentResultHandler;
import com.hk.quaralia.android.games.netginfree.game.GameState;
import com.hk.quaralia.android.games.netginfree.game.RoundState;
import com.hk.quaralia.android.games.netginfree.graphics.Base64Util;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.graphics.GameCodec;
import com.hk.quaralia.android.games.netginfree.session.GameController;
import com.hk.quaralia.android.games.netginfree.session.LocalGameController;
import com.hk.quaralia.android.games.netginfree.sound.SoundPlayer;
import com.hk.quaralia.android.games.netginfree.ui.SelectionListener;
import com.hk.quaralia.android.games.netginfree.ui.TileDrawable;
import com.hk.quaralia.android.games.netginfree.ui.entity.PositionedBitmap;
import com.hk.quaralia.android.games.netginfree.ui.subview.ButtonBlockView;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class GameTableView extends View implements MoveCallback, AnimationListener, com.google.ads.AdListener, SelectionListener,
      Runnable {

   /**
    * Shared by every table instance. The constructor releases the previous player and replaces it,
    * so only the newest table owns a live player.
    */
   public static SoundPlayer soundPlayer;

   /**
    * The one computer-move thread, or null when none runs. startComputerTurn starts a thread only
    * when this is null or is the calling thread itself, and run clears it before chaining.
    */
   static volatile Thread moveThread;

   /**
    * A value of -1 means charaNames has not been shuffled yet. nextChara shuffles once on the
    * first call and then steps through the shuffled order, wrapping at the end.
    */
   public static int shuffleIndex = -1;

   /**
    * Portrait keys. The first nextChara call permutes this array in place, so its order after that
    * is random.
    */
   public static String[] charaNames = { "chara7", "chara8", "chara9", "chara10", "chara11", "chara12", "chara13", "chara14", "chara15", "chara16" };

   /**
    * A one-element array whose element 0 is the key of the opponent portrait drawn by
    * redrawHandStrip. saveGame stores this array itself in the game properties.
    */
   public static String[] currentChara = { charaNames[0] };

   /**
    * Every bitmap the table draws, keyed by name: source images, composed card faces such as "2S",
    * small "_s" versions, masks, backs, frames, portraits and "bkgnd". It is static, so all
    * instances share it, and entries are recycled when they are replaced.
    */
   public static Hashtable imageCache = new Hashtable();

   static int frameCounter = 1;

   /**
    * While true, redraw skips the hand texts, the stock count and the discard pile, hides
    * statsButton and the computer is not started. A touch counts as a back press instead of a
    * move.
    */
   static volatile boolean dealing = false;

   /**
    * Created in onDraw at the view's size in RGB_565. It is recreated whenever the view width
    * changes.
    */
   private Bitmap backBuffer;

   private Canvas backCanvas;

   /**
    * Side of the square portrait area at the left of the opponent strip, set in buildCardBitmaps
    * to 1.55 times the height of back_s.
    */
   private int cardSize;

   /**
    * Holds the opponent's portrait followed by the opponent's small cards. redrawHandStrip
    * rebuilds it on every redraw, and it is drawn centred at the top of the table.
    */
   private Bitmap handStrip;

   private Canvas handCanvas;

   /**
    * The latest snapshot from gameSession.refreshSnapshot(), replaced after every move. redraw
    * locks on the object while it reads it.
    */
   GameState gameState;

   AdView adView;

   /**
    * Set by pauseAds and cleared by resumeAds. While it is set, the ad callbacks start no new
    * loader.
    */
   boolean adsPaused;

   /**
    * lastTouchX and lastTouchY let onTouchEvent drop down and move events that repeat the previous
    * coordinates.
    */
   private int lastTouchX;

   private int lastTouchY;

   /**
    * Whatever the last ACTION_DOWN landed on: a TileDrawable, a card Rect or null. A button counts
    * as hit on a later move or up only if it is this same object.
    */
   private Object pressedItem;

   /**
    * Set when a press during dealing is turned into a back press, so that the matching release is
    * swallowed as well.
    */
   private boolean ignoreNextUp;

   /**
    * showAnim and hideAnim are rebuilt by createDialogAnimation for every request. The animation
    * callbacks tell them apart by identity.
    */
   private android.view.animation.AnimationSet showAnim;

   private android.view.animation.AnimationSet hideAnim;

   /**
    * True from a showDialog or onSelected request until onAnimationEnd. While set, a second show
    * or hide request is ignored.
    */
   private boolean transitioning;

   /**
    * The first onDraw call uses this to start the first deal, or to ask a tournament listener to
    * start. Until then a freshly made buffer is painted only when a game already exists.
    */
   private boolean firstDraw = true;

   /**
    * Loaded with the labels of the bottom hand through loadLabels. For each card, getEntry gives a
    * Record holding the cost left after discarding that card and the cards that would complete it.
    */
   TableSolver tableSolver = new TableSolver();

   /**
    * Index into the bottom hand's melds, or -1 when nothing is selected. After a draw it starts at
    * 10, the slot of the newly drawn eleventh card.
    */
   int selectedIndex = -1;

   /**
    * One hit rectangle per possible hand slot, up to 11. redraw fills them and onTouchEvent tests
    * them. handleClick finds the chosen card by the identity of these Rect objects.
    */
   private Rect[] cardRects = new Rect[11];

   /**
    * The number of completing cards after the last discard that did not end the round. A continue
    * resets it to 0, and getHintIndex exposes it.
    */
   int hintIndex = 0;

   /**
    * When its bitmap is non-null, that bitmap is painted last by redraw, above everything else.
    * showHandAnimation sets it for one short pause.
    */
   private PositionedBitmap overlayEntity = new PositionedBitmap();

   /**
    * Starts as "-", so the constructor's setBackground call never matches it and always loads or
    * clears a background.
    */
   private String backgroundKey = "-";

   /**
    * Drawn after the hand strip and hit-tested first. sideButtons holds only the two pile frames,
    * which are drawn before the hand and tested second.
    */
   private Vector buttons = new Vector();

   private Vector sideButtons = new Vector();

   /**
    * A delayed loader thread. Only one is kept, and ad events start a new one only when this one
    * has ended.
    */
   DelayedMessageThread adLoader = null;

   /**
    * When the last ad arrived. adDelay uses it to finish the 63 s cycle after a pause.
    */
   private Date adLoadTime = null;

   /**
    * Set when a discard or knock by this table succeeds, and cleared by prepareDeal. While set,
    * the hand image lies on the discard pile and the continue button stays hidden.
    */
   boolean handPlaced = false;

   /**
    * Any value other than 0 makes onTouchEvent ignore input. handleClick sets 1 for a failed draw,
    * 3 for a failed discard or knock and 5 for a failed big gin, in each case when no game is
    * left.
    */
   int errorCode = 0;

   Handler handler = new TableHandler(this);

   private String lastSummary = "";

   /**
    * True while redraw runs. isBusy reads it.
    */
   volatile boolean drawing = false;

   /**
    * Set by requestRedraw before the redraw is posted. The move thread and showHandAnimation poll
    * it every 20 ms and go on once it is false.
    */
   volatile boolean redrawPending = false;

   /**
    * Records a back press made during dealing, either by a touch or by pauseAds. prepareDeal
    * clears it for each new deal.
    */
   boolean backPressed = false;

   /**
    * Guards saveGame against re-entry and blocks touch input while a save runs.
    */
   volatile boolean saving = false;

   /**
    * The object under the finger after the last move. A change to it triggers a redraw and
    * possibly a card toggle.
    */
   private Object lastHover = null;

   /**
    * Top-left corner of the card rectangle last toggled by dragging. A finger that stays on that
    * card does not toggle it again. An ACTION_UP resets it to 0,0.
    */
   private Point touchPoint = new Point(0, 0);

   private Bitmap infoIcon;

   /**
    * A random value from 21 to 52 ((int)(r*32) ranges from 0 to 31). It seeds the paper texture of
    * the cards, and half of it (10 to 26) is the alpha of the texture laid over the checker backs.
    */
   private int patternSeed;

   String decodedKey;

   /**
    * May be null. It is used only to read the network country code, which chooses the last
    * argument of the ad loader threads.
    */
   private TelephonyManager telephony;

   /**
    * Its height is subtracted from the bottom of the table wherever rows are placed, unless it is
    * INVISIBLE (see bottomBarHeight).
    */
   LinearLayout topBar;

   /**
    * The overlay that holds the web view and the button block. While it is VISIBLE, onTouchEvent
    * ignores the table.
    */
   private RelativeLayout dialogLayout;

   private TextView scoreView;

   private LinearLayout messageLayout;

   /**
    * Carries the current dialog Bundle as its tag. onAnimationEnd replaces it with a new WebView
    * after every hide.
    */
   private WebView webView;

   private LayoutAnimationController dialogLayoutAnim;

   private ButtonBlockView buttonBlock;

   private int screenWidth;

   private float density;

   Activity activity;

   GameController gameSession;

   /**
    * May be null. Whether it is a ResultDialog or a TournamentResultHandler changes the
    * end-of-round flow, the save contents and the match count.
    */
   DialogHandler listener;

   private TileDrawable swapButton;

   private TileDrawable playButton;

   private TileDrawable bigGinButton;

   /**
    * Enabled only while a finished round waits to be continued. Pressing it clears the enabled
    * flag again.
    */
   TileDrawable continueButton;

   private TileDrawable knockButton;

   /**
    * drawPileButton and discardPileButton are the frames around the stock and the discard pile.
    * drawDeckArrows resizes them and sets their visibility on every redraw.
    */
   private TileDrawable drawPileButton;

   private TileDrawable discardPileButton;

   private TileDrawable reportButton;

   private TileDrawable statsButton;

   private TileDrawable helpButton;

   /**
    * Shared by all drawing code. Callers that lower its alpha for masks always set it back to 255
    * afterwards.
    */
   private Paint paint;

   /**
    * The white, shadowed text paint used by drawText and drawEllipsizedText. Callers that change
    * its colour or alignment restore them afterwards.
    */
   private TextPaint textPaint;

   private GestureDetector gestureDetector;

   public GameTableView( Activity act, LinearLayout topBarLayout, LinearLayout messageBox, RelativeLayout dialogBox, GestureDetector detector,
         GameController game, DialogHandler listenerParam ) {
      super(act);
      // The player of an earlier table is reached only through this field, so it is freed here.
      if (soundPlayer != null) {
         soundPlayer.release();
      }
      // A new player is built with the current sound setting, after the earlier one has been
      // released.
      soundPlayer = new SoundPlayer(act, Config.soundEnabled);
      infoIcon = BitmapUtils.loadAsset(act, "images/info_icon.png");
      // The info icon is scaled to a 30 dp square. helpButton is sized around it, with room for
      // its width plus 28 dp.
      infoIcon = Bitmap.createScaledBitmap(infoIcon, (int) GinRummyActivity.scaleByDensity(30), (int) GinRummyActivity.scaleByDensity(30),
            true);
      patternSeed = (int) (Math.random() * 32) + 21;

      // A new table forgets any move thread of an earlier table, so that startComputerTurn can
      // start one for this table.
      moveThread = null;
      try {
         decodedKey = GameCodec.decode("w5SFNcfzmATtb9hUN7wWuQ==");
      }
      catch ( Exception e1 ) {
         // Only when the first decode throws, the Base64 text is decoded as UTF-8 instead. If that
         // fails too, decodedKey stays null.
         try {
            decodedKey = new String(Base64Util.decode("YTE0ZjEwNzJiOTY0ZmZk"), "UTF-8");
         }
         catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
         }
      }
      // getSystemService can return null here, so every later use first checks telephony for null.
      telephony = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
      topBar = topBarLayout;
      dialogLayout = dialogBox;
      scoreView = (TextView) dialogBox.findViewById(R.id.score);
      messageLayout = messageBox;
      webView = (WebView) dialogLayout.findViewById(R.id.web_view);
      webView.setVerticalFadingEdgeEnabled(true);
      webView.getSettings().setJavaScriptEnabled(true);
      dialogLayoutAnim = AnimationUtils.loadLayoutAnimation(act, R.anim.msgbox_back_enter);
      // Because this view listens to the message-box animation, onAnimationStart can make
      // messageLayout visible when that animation begins.
      dialogLayoutAnim.getAnimation().setAnimationListener(this);
      buttonBlock = (ButtonBlockView) dialogLayout.findViewById(R.id.button_block);
      screenWidth = BaseActivity.textSize;
      density = BaseActivity.scale;
      buttonBlock.setListener(this);
      // The ad loader is started only when the activity checksum differs from the fixed value.
      // adLoadTime is still null at this point, so adDelay returns 3000 ms. The country check only
      // picks the loader's last argument, 2 or 1.
      if ( !GinRummyActivity.checksum.equals("4e0afa59919ad8014b18235d12b2b5d0") ) {
         int delay = adDelay();
         if ( telephony != null && "cn".equals(telephony.getNetworkCountryIso()) ) {
            adLoader = new DelayedMessageThread(this, delay, 2);
         }
         else {
            adLoader = new DelayedMessageThread(this, delay, 1);
         }
         adLoader.start();
      }

      activity = act;
      gameSession = game;
      listener = listenerParam;
      if ( listenerParam != null ) {
         // Links the listener back to this table so that it can call the table's public methods.
         listenerParam.setGame(this);
      }
      // Each of the 11 rectangles is allocated once, here. redraw and onTouchEvent reuse the same
      // objects, because handleClick compares them by identity.
      for ( int i = 0; i < cardRects.length; i++ ) {
         cardRects[i] = new Rect();
      }
      // The five action buttons share one 100 x 68 dp red style. swapButton starts hidden, and no
      // shown code makes it visible again.
      swapButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(100), (int) GinRummyActivity.scaleByDensity(68), Color.RED,
            Color.BLACK, localize("Swap"), Color.WHITE);
      swapButton.setVisible(false, false);
      buttons.add(swapButton);
      playButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(100), (int) GinRummyActivity.scaleByDensity(68), Color.RED,
            Color.BLACK, localize("打牌"), Color.WHITE);
      buttons.add(playButton);
      bigGinButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(100), (int) GinRummyActivity.scaleByDensity(68), Color.RED,
            Color.BLACK, localize("Big Gin"), Color.WHITE);
      buttons.add(bigGinButton);
      continueButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(100), (int) GinRummyActivity.scaleByDensity(68), Color.RED,
            Color.BLACK, localize("繼續"), Color.WHITE);
      // A restored game whose turn has already ended starts with continue enabled, but only under
      // a ResultDialog listener.
      continueButton.setEnabled(game.hasGame() && game.getGame().isTurnEnded() && listenerParam instanceof ResultDialog);
      buttons.add(continueButton);
      knockButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(100), (int) GinRummyActivity.scaleByDensity(68), Color.RED,
            Color.BLACK, localize("Knock"), Color.WHITE);
      buttons.add(knockButton);
      // The report, stats and help buttons share one square 62 dp light style and show icons
      // rather than text.
      reportButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(62), (int) GinRummyActivity.scaleByDensity(62),
            Color.rgb(220, 220, 210), 0xff000000, 192, null, Color.BLACK, Color.GRAY);
      Bitmap img = BitmapUtils.loadAsset(act, "images/report.png");
      int size = (int) GinRummyActivity.scaleByDensity(54);
      // The icon is scaled to 54 dp high with the width kept in proportion. For example, a 200 x
      // 100 image at a density of 1.5 (81 px high) becomes 162 x 81. The source is recycled after
      // the copy is made.
      reportButton.setIcon(Bitmap.createScaledBitmap(img, img.getWidth() * size / img.getHeight(), size, true));
      img.recycle();
      buttons.add(reportButton);
      statsButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(62), (int) GinRummyActivity.scaleByDensity(62),
            Color.rgb(220, 220, 210), 0xff000000, 192, null, Color.BLACK, Color.GRAY);
      buttons.add(statsButton);
      helpButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(62), (int) GinRummyActivity.scaleByDensity(62),
            Color.rgb(220, 220, 210), 0xff000000, 192, null, Color.BLACK, Color.GRAY);
      // The help button stays hidden until redraw finds a hand that scored points.
      helpButton.hide();
      buttons.add(helpButton);
      // The pile frames start hidden and are kept in sideButtons rather than buttons, so they are
      // drawn under the hand and hit-tested after the action buttons.
      drawPileButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(90), (int) GinRummyActivity.scaleByDensity(62), Color.GREEN,
            Color.BLACK, null, Color.WHITE);
      drawPileButton.hide();
      sideButtons.add(drawPileButton);
      discardPileButton = new TileDrawable((int) GinRummyActivity.scaleByDensity(90), (int) GinRummyActivity.scaleByDensity(62), Color.GREEN,
            Color.BLACK, null, Color.WHITE);
      discardPileButton.hide();
      sideButtons.add(discardPileButton);

      // Base paint with 23 dp text, 1 dp stroke and anti-aliasing. textPaint below copies these
      // settings.
      paint = new Paint();
      paint.setTextSize((int) GinRummyActivity.scaleByDensity(23));
      paint.setColor(Color.BLACK);
      paint.setStrokeWidth(GinRummyActivity.scaleByDensity(1));
      paint.setStyle(Style.FILL);
      paint.setAntiAlias(true);
      paint.setTextAlign(Align.LEFT);

      textPaint = new TextPaint(paint);
      textPaint.setColor(Color.WHITE);
      textPaint.setShadowLayer(GinRummyActivity.scaleByDensity(3), GinRummyActivity.scaleByDensity(1), GinRummyActivity.scaleByDensity(1),
            0xff000000);

      // Loaded before the cards, so that the first redraw already has a "bkgnd" entry, or a gray
      // fill when the key is empty.
      setBackground(Config.wallpaper);
      // Suit symbols plus one red and one black image for each rank. buildCardBitmaps combines
      // them into the 52 faces and then recycles the rank images.
      imageCache.put("diamond", BitmapUtils.loadAsset(act, "images/poker/diamond.png"));
      imageCache.put("club", BitmapUtils.loadAsset(act, "images/poker/club.png"));
      imageCache.put("heart", BitmapUtils.loadAsset(act, "images/poker/heart.png"));
      imageCache.put("spade", BitmapUtils.loadAsset(act, "images/poker/spade.png"));

      imageCache.put("BA", BitmapUtils.loadAsset(act, "images/poker/BA.png"));
      imageCache.put("B2", BitmapUtils.loadAsset(act, "images/poker/B2.png"));
      imageCache.put("B3", BitmapUtils.loadAsset(act, "images/poker/B3.png"));
      imageCache.put("B4", BitmapUtils.loadAsset(act, "images/poker/B4.png"));

      imageCache.put("B5", BitmapUtils.loadAsset(act, "images/poker/B5.png"));
      imageCache.put("B6", BitmapUtils.loadAsset(act, "images/poker/B6.png"));
      imageCache.put("B7", BitmapUtils.loadAsset(act, "images/poker/B7.png"));
      imageCache.put("B8", BitmapUtils.loadAsset(act, "images/poker/B8.png"));

      imageCache.put("B9", BitmapUtils.loadAsset(act, "images/poker/B9.png"));
      imageCache.put("B10", BitmapUtils.loadAsset(act, "images/poker/B10.png"));
      imageCache.put("BJ", BitmapUtils.loadAsset(act, "images/poker/BJ.png"));
      imageCache.put("BQ", BitmapUtils.loadAsset(act, "images/poker/BQ.png"));
      imageCache.put("BK", BitmapUtils.loadAsset(act, "images/poker/BK.png"));

      imageCache.put("RA", BitmapUtils.loadAsset(act, "images/poker/RA.png"));
      imageCache.put("R2", BitmapUtils.loadAsset(act, "images/poker/R2.png"));
      imageCache.put("R3", BitmapUtils.loadAsset(act, "images/poker/R3.png"));
      imageCache.put("R4", BitmapUtils.loadAsset(act, "images/poker/R4.png"));

      imageCache.put("R5", BitmapUtils.loadAsset(act, "images/poker/R5.png"));
      imageCache.put("R6", BitmapUtils.loadAsset(act, "images/poker/R6.png"));
      imageCache.put("R7", BitmapUtils.loadAsset(act, "images/poker/R7.png"));
      imageCache.put("R8", BitmapUtils.loadAsset(act, "images/poker/R8.png"));

      imageCache.put("R9", BitmapUtils.loadAsset(act, "images/poker/R9.png"));
      imageCache.put("R10", BitmapUtils.loadAsset(act, "images/poker/R10.png"));
      imageCache.put("RJ", BitmapUtils.loadAsset(act, "images/poker/RJ.png"));
      imageCache.put("RQ", BitmapUtils.loadAsset(act, "images/poker/RQ.png"));
      imageCache.put("RK", BitmapUtils.loadAsset(act, "images/poker/RK.png"));
      gestureDetector = detector;
      // Must run after all the suit and rank images above are in imageCache, because it reads and
      // recycles them.
      buildCardBitmaps();
   }

   /**
    *  Renders the whole table (background, hands, piles, buttons and texts) into the back-buffer.
    */
   /* default */final synchronized void redraw() {
      // A table taken off its window draws nothing: its screen's onDestroy has recycled the images.
      if ( getWindowToken() == null ) {
         return;
      }
      // Tells isBusy a paint is in progress. It is cleared at the end, even when there is no
      // buffer or no game.
      drawing = true;
      if ( backBuffer != null ) {
         Rect src = new Rect();
         final Rect dst = new Rect();
         // The background is cropped around its centre to the view size. For example, a 1024 x 768
         // image in an 800 x 480 view copies the region starting at left 112, top 144.
         if ( imageCache.get("bkgnd") != null ) {
            dst.left = 0;
            dst.top = 0;
            dst.bottom = getHeight();
            dst.right = getWidth();
            src.top = (((Bitmap) imageCache.get("bkgnd")).getHeight() - getHeight()) / 2;
            src.left = (((Bitmap) imageCache.get("bkgnd")).getWidth() - getWidth()) / 2;
            src.bottom = src.top + getHeight();
            src.right = src.left + getWidth();
            backCanvas.drawBitmap((Bitmap) imageCache.get("bkgnd"), src, dst, paint);
         }
         else {
            backBuffer.eraseColor(Color.GRAY);
         }
      }
      if ( backBuffer != null && gameState != null ) {
         // Holding the lock on the snapshot keeps another thread that also locks it from changing
         // it during the paint. A new snapshot object is simply not seen until the next redraw.
         synchronized ( gameState ) {
            drawDeckArrows();
            // All table geometry derives from the size of the composed "2S" face, which
            // buildCardBitmaps scaled by the screen density.
            int tileWidth = ((Bitmap) imageCache.get("2S")).getWidth();
            int tileHeight = ((Bitmap) imageCache.get("2S")).getHeight();
            // The starting overlap step is tileWidth / 1.8. For example, a 90 px card gives a 50
            // px step.
            int divider = (int) (tileWidth / 1.8);
            // an 11th card in hand is drawn with an extra gap
            boolean withDrawnCard = gameState.rounds[gameState.turn].melds.size() == 11;
            // For a face-up hand, the step widens as the hand shrinks: (13 - slots) * (tileWidth -
            // step) / 13 + step. With a 90 px card and 10 cards this gives 3 * 40 / 13 + 50 = 59.
            // With 11 cards (12 slots, counting the gap) it gives 53.
            if ( gameState.rounds[gameState.turn].melds.size() > 0
                  && !((String) gameState.rounds[gameState.turn].melds.firstElement()).equals("back") ) {
               divider = (13 - ((withDrawnCard ? 1 : 0) + gameState.rounds[gameState.turn].melds.size())) * (tileWidth - divider) / 13
                     + divider;
            }
            // The hand width is the slots times the step, plus the part of the last card past its
            // step. With 10 cards at a 59 px step and a 90 px card this is 590 + 31 = 621 px,
            // which is then centred.
            int handWidth = ((withDrawnCard ? 1 : 0) + gameState.rounds[gameState.turn].melds.size()) * divider + (tileWidth - divider);
            int handLeft = (backCanvas.getWidth() - handWidth) / 2;
            // A selected card rises by one fifth of the card height, and the same amount is added
            // below each hit rectangle.
            int hintHeight = tileHeight / 5;
            int scoreLeft = (backCanvas.getWidth() - (int) (tileWidth * 7.5)) / 2;
            // In mode 2 the report button is hidden. Otherwise it sits left of the score text,
            // above the hand row, the hint gap and the text line.
            reportButton.setVisible(gameSession.getMode() != 2, false);
            reportButton.setPosition(scoreLeft, backCanvas.getHeight() - bottomBarHeight() - tileHeight
                  - (int) GinRummyActivity.scaleByDensity(20) - hintHeight - (int) GinRummyActivity.scaleByDensity(16) - reportButton.getHeight());
            // The stats button shows the small image of gameState.firstCard. It goes left of the
            // report button in landscape and above it in portrait, with an 8 dp gap.
            statsButton.setVisible(gameState.firstCard != null && !dealing, false);
            if ( statsButton.isVisible() ) {
               statsButton.setIcon((Bitmap) imageCache.get(gameState.firstCard + "_s"));
               Point pos = reportButton.getPosition();
               if ( getWidth() > getHeight() ) {
                  statsButton.setPosition(pos.x - (statsButton.getWidth() + (int) GinRummyActivity.scaleByDensity(8)), pos.y);
               }
               else {
                  statsButton.setPosition(pos.x, pos.y - (statsButton.getHeight() + (int) GinRummyActivity.scaleByDensity(8)));
               }
            }
            int scoreboardLeft;
            // The deadwood text starts 8 dp right of the report button, or 25 dp from the edge
            // when the report button is hidden.
            if ( reportButton.isVisible() ) {
               scoreboardLeft = reportButton.getPosition().x + reportButton.getWidth() + (int) GinRummyActivity.scaleByDensity(8);
            }
            else {
               scoreboardLeft = (int) GinRummyActivity.scaleByDensity(25);
            }
            if ( !dealing ) {
               // With no selection, the whole hand's deadwood and the solver's own lists are
               // shown. A selected card switches to the Record of discarding that card: what would
               // be left and which cards would then complete the hand.
               int handValue = gameState.rounds[gameState.turn].deadwood;
               Vector include = tableSolver.getIncluded();
               Vector group = tableSolver.getPruned();
               if ( selectedIndex >= 0 ) {
                  Record entry = tableSolver.getEntry((String) gameState.rounds[gameState.turn].melds.elementAt(selectedIndex));
                  handValue = entry.initialCost;
                  include = entry.included;
                  group = entry.excluded;
               }
               // With hints turned off, no completing cards are listed and none are greyed.
               if ( !Config.ginHints ) {
                  group = null;
                  include = null;
               }
               String handStr;
               // Completing cards are listed only for a hand that is not knocked, and only while a
               // card is selected or the hand holds 10 cards. More than 5 icons shorten the label
               // to "Dw:", and more than 8 also shorten "Gin" to "G", to leave room for the icons.
               if ( include != null && include.size() > 0 && !gameState.knocked
                     && (selectedIndex != -1 || gameState.rounds[gameState.turn].melds.size() == 10) ) {
                  if ( include.size() > 5 ) {
                     handStr = "Dw:" + handValue + ". " + (include.size() > 8 ? "G" : localize("Gin")) + ":";
                  }
                  else {
                     handStr = localize("Deadwood") + ": " + handValue + ". " + localize("Gin") + ":";
                  }
               }
               else {
                  handStr = localize("Deadwood") + ": " + handValue;
                  include = null;
               }
               // Baseline of the deadwood line: above the hand row by 20 dp, plus the hint gap,
               // plus half the height of a small card.
               int handY = backCanvas.getHeight() - bottomBarHeight() - tileHeight - (int) GinRummyActivity.scaleByDensity(20) - hintHeight
                     - ((Bitmap) imageCache.get("2D_s")).getHeight() / 2;
               drawText(backCanvas, handStr, scoreboardLeft, handY);
               RoundState adversary = gameState.rounds[(gameState.turn + 1) % 2];
               helpButton.setVisible(false, false);
               // A bottom hand that has a handLabel gets the label after the deadwood text, green
               // when it scored points and light gray otherwise. Scored points also add "+points"
               // and frame it with helpButton and the info icon.
               if ( gameState.rounds[gameState.turn].handIndex != 0 ) {
                  int color = textPaint.getColor();
                  int score = gameState.rounds[gameState.turn].roundPoints;
                  textPaint.setColor(score > 0 ? Color.GREEN : Color.LTGRAY);
                  int statueLeft = (int) textPaint.measureText(handStr) + scoreboardLeft;
                  int localHandLeft = (int) GinRummyActivity.scaleByDensity(15) + statueLeft;
                  String handType = handLabel(gameState.rounds[gameState.turn].handIndex) + (score > 0 ? ": " : "");
                  drawText(backCanvas, handType, localHandLeft, handY);
                  if ( score > 0 ) {
                     int localScoreLeft = (int) textPaint.measureText(handType) + localHandLeft;
                     drawText(backCanvas, "+" + gameState.rounds[gameState.turn].roundPoints, localScoreLeft, handY);
                     String handStr0 = handType + "+" + gameState.rounds[gameState.turn].roundPoints;
                     helpButton.setVisible(true, false);
                     helpButton.setPosition(localHandLeft, handY - (int) GinRummyActivity.scaleByDensity(35));
                     helpButton.setWidth((int) textPaint.measureText(handStr0) + infoIcon.getWidth()
                           + (int) GinRummyActivity.scaleByDensity(28));
                     helpButton.setHeight((int) GinRummyActivity.scaleByDensity(52));
                     int iconTop = (helpButton.getHeight() - infoIcon.getHeight()) / 2;
                     backCanvas.drawBitmap(infoIcon, helpButton.getPosition().x + helpButton.getWidth() - infoIcon.getWidth()
                           - (int) GinRummyActivity.scaleByDensity(20), iconTop + helpButton.getPosition().y, null);
                  }
                  textPaint.setColor(color);
               }
               // The opponent's label is centred under the portrait in the top strip. When the
               // opponent scored, helpButton is moved there. This block runs last, so its position
               // wins if both hands scored.
               if ( adversary.handIndex != 0 ) {
                  int color = textPaint.getColor();
                  textPaint.setColor(adversary.roundPoints > 0 ? Color.GREEN : Color.LTGRAY);
                  textPaint.setTextAlign(Align.CENTER);
                  // Same left edge that is used below to draw handStrip, so the label centre lines
                  // up with the portrait.
                  int tableAnchor = (backCanvas.getWidth() - handCanvas.getWidth()) / 2;
                  int center = cardSize / 2 + tableAnchor;
                  int localHandY = (int) GinRummyActivity.scaleByDensity(24) + handCanvas.getHeight()
                        + (getHeight() > getWidth() ? (int) GinRummyActivity.scaleByDensity(8) : 0);
                  String handType = handLabel(adversary.handIndex);
                  drawText(backCanvas, handType, center, localHandY);
                  if ( adversary.roundPoints > 0 ) {
                     int scoreY = (int) GinRummyActivity.scaleByDensity(24) + localHandY;
                     drawText(backCanvas, "+" + adversary.roundPoints, center, scoreY);
                     helpButton.setVisible(true, false);
                     // In landscape the button extends left by the icon width plus 28 dp, so the
                     // icon sits left of the centred text. In portrait the icon goes on the right.
                     helpButton.setPosition(center
                           - Math.max((int) textPaint.measureText(handType), (int) textPaint.measureText("+" + adversary.roundPoints)) / 2
                           + (getWidth() > getHeight() ? -(infoIcon.getWidth() + (int) GinRummyActivity.scaleByDensity(28)) : 0),
                           localHandY - (int) GinRummyActivity.scaleByDensity(24));
                     helpButton.setWidth(Math
                           .max((int) textPaint.measureText(handType), (int) textPaint.measureText("+" + adversary.roundPoints))
                           + infoIcon.getWidth() + (int) GinRummyActivity.scaleByDensity(28));
                     helpButton.setHeight((int) GinRummyActivity.scaleByDensity(52));
                     int top = (helpButton.getHeight() - infoIcon.getHeight()) / 2;
                     if ( getWidth() > getHeight() )
                        backCanvas.drawBitmap(infoIcon, helpButton.getPosition().x + (int) GinRummyActivity.scaleByDensity(20),
                              top + helpButton.getPosition().y, null);
                     else backCanvas.drawBitmap(infoIcon, helpButton.getPosition().x + helpButton.getWidth() - infoIcon.getWidth()
                        - (int) GinRummyActivity.scaleByDensity(20), top + helpButton.getPosition().y, null);
                  }
                  textPaint.setColor(color);
                  textPaint.setTextAlign(Align.LEFT);
               }
               if ( include != null ) {
                  // Small card icons start 5 dp after the label. Each one is placed one small-card
                  // width minus two rounded-up dp after the last, so neighbours overlap slightly.
                  // Cards in the pruned group get a red tint at alpha 50.
                  int iconLeft = (int) textPaint.measureText(handStr) + scoreboardLeft + (int) GinRummyActivity.scaleByDensity(5);
                  int iconTop = handY - (((Bitmap) imageCache.get("2D_s")).getHeight() / 2 + (int) GinRummyActivity.scaleByDensity(8));
                  int xAdjust = ((Bitmap) imageCache.get(((Tile) include.firstElement()).getLabel() + "_s")).getWidth()
                        - (int) Math.ceil(GinRummyActivity.scaleByDensity(1)) - (int) Math.ceil(GinRummyActivity.scaleByDensity(1));
                  for ( int i = 0; i < include.size(); i++ ) {
                     int left = iconLeft + xAdjust * i;
                     backCanvas.drawBitmap((Bitmap) imageCache.get(((Tile) include.elementAt(i)).getLabel() + "_s"), left, iconTop, paint);
                     if ( group != null && group.contains(include.elementAt(i)) ) {
                        paint.setAlpha(50);
                        backCanvas.drawBitmap((Bitmap) imageCache.get("mask_s"), left, iconTop, paint);
                        paint.setAlpha(255);
                     }
                  }
               }
            }
            // In mode 2 the bottom line shows all-time and current points and wins. In other modes
            // it shows the points and the match number out of totalMatches, ellipsized in the
            // middle to fit.
            if ( gameSession.getMode() == 2 ) {
               backCanvas.drawText(localize("Pts") + ": " + gameState.rounds[gameState.turn].allTimePoints + "/"
                     + gameState.rounds[gameState.turn].totalPoints + " " + localize("W") + ": "
                     + gameState.rounds[gameState.turn].matchesWon,
                     topBar.getLeft() + (int) GinRummyActivity.scaleByDensity(8),
                     backCanvas.getHeight() - bottomBarHeight() - (int) GinRummyActivity.scaleByDensity(5),
                     textPaint);
            }
            else {
               String summary = (gameState.rounds[gameState.turn].playerName.equals("") ? "" : "[" + gameState.rounds[gameState.turn].playerName
                     + "] ")
                     + localize("Pts") + ": " + gameState.rounds[gameState.turn].totalPoints
                     + " / "
                     + localize("Match")
                     + ": "
                     + gameState.currentMatch
                     + " "
                     + localize("of")
                     + " "
                     + totalMatches();
               int deckTop = backCanvas.getHeight() - bottomBarHeight() - (int) GinRummyActivity.scaleByDensity(5);
               int maxWidth = backCanvas.getWidth() - reportButton.getPosition().x;
               // In mode 4 the listener is cast to TournamentResultHandler, and the tier name is
               // drawn right-aligned, ending at x = maxWidth.
               if ( gameSession.getMode() == 4 ) {
                  int color = textPaint.getColor();
                  textPaint.setColor(-4144960);
                  textPaint.setTextAlign(Align.RIGHT);
                  drawEllipsizedText(backCanvas, "(" + ((TournamentResultHandler) listener).getTournament().getTierName() + ")", maxWidth,
                        deckTop, maxWidth);
                  textPaint.setTextAlign(Align.LEFT);
                  textPaint.setColor(color);
               }
               int deckLeft = reportButton.getPosition().x;
               drawEllipsizedText(backCanvas, summary, deckLeft, deckTop, maxWidth);
            }
            Vector crossedTiles = gameState.rounds[gameState.turn].deadwoodCards;
            Vector hint = gameState.rounds[gameState.turn].laidOffCards;
            // Once a round is knocked, the cards are drawn in arrangedCards order instead of hand
            // order.
            for ( int i = 0; i < gameState.rounds[gameState.turn].melds.size(); i++ ) {
               String name;
               if ( gameState.knocked ) {
                  name = (String) gameState.rounds[gameState.turn].arrangedCards.elementAt(i);
               }
               else {
                  name = (String) gameState.rounds[gameState.turn].melds.elementAt(i);
               }
               Bitmap img = (Bitmap) imageCache.get(name);
               int left = divider * i + handLeft;
               // The eleventh, just-drawn card gets one extra step of gap.
               if ( withDrawnCard && i == gameState.rounds[gameState.turn].melds.size() - 1 ) {
                  left += divider;
               }
               // The selected card is lifted by hintHeight. Cards outside deadwoodCards are raised
               // a further 4 dp during play, so melded cards stand slightly higher.
               int top = backCanvas.getHeight() - bottomBarHeight() - tileHeight - (int) GinRummyActivity.scaleByDensity(30)
                     - (i == selectedIndex ? hintHeight : 0);
               if ( !gameState.knocked && !dealing && !gameState.rounds[gameState.turn].deadwoodCards.contains(name) && i != selectedIndex ) {
                  top -= (int) GinRummyActivity.scaleByDensity(4);
               }
               // Each hit rectangle is 1.5 card widths wide and reaches hintHeight below the card.
               // Neighbours therefore overlap, which is why onTouchEvent tests from the last card
               // to the first.
               cardRects[i].left = left;
               cardRects[i].top = top;
               cardRects[i].right = left + tileWidth + tileWidth / 2;
               cardRects[i].bottom = top + tileHeight + (i == selectedIndex ? hintHeight : 0) + hintHeight;
               backCanvas.drawBitmap(img, left, top, null);
               // With hints on, while the bottom hand holds 11 cards, a card is tinted red when
               // discarding it leaves no deadwood, or when it has completing cards and the solver
               // has no lastKey. The tint is skipped when the full hand already has no deadwood.
               if ( Config.ginHints && gameState.rounds[gameState.turn].active
                     && tableSolver.getEntry(name) != null
                     && gameState.rounds[gameState.turn].melds.size() == 11
                     && (tableSolver.getEntry(name).initialCost == 0 || tableSolver.getEntry(name).included != null && tableSolver.lastKey == null)
                     && !(gameState.rounds[gameState.turn].melds.size() == 11 && gameState.rounds[gameState.turn].deadwood == 0) ) {
                  paint.setAlpha(50);
                  backCanvas.drawBitmap((Bitmap) imageCache.get("mask"), left, top, paint);
                  paint.setAlpha(255);
               }
               // Laid-off cards get a red tint at alpha 50. Otherwise, after a knock, deadwood
               // cards get a dark tint at alpha 100.
               paint.setAlpha(50);
               if ( hint.contains(name) ) {
                  backCanvas.drawBitmap((Bitmap) imageCache.get("mask"), left, top, paint);
               }
               else if ( gameState.knocked && crossedTiles.contains(name) ) {
                  paint.setAlpha(100);
                  backCanvas.drawBitmap((Bitmap) imageCache.get("gmask"), left, top, paint);
               }
               paint.setAlpha(255);
            }
            // This pile geometry must match the geometry in drawDeckArrows, which places the
            // frames around these same positions.
            int glideDistance = (int) GinRummyActivity.scaleByDensity(8);
            int pileSpacing = glideDistance * 3;
            int drawPileLeft = (backCanvas.getWidth() - (tileWidth * 2 + pileSpacing)) / 2;
            int pileTop = (backCanvas.getHeight() - bottomBarHeight() - tileHeight) / 2
                  - (((Bitmap) imageCache.get("2D_s")).getHeight() - glideDistance);
            for ( int j = 0; j < sideButtons.size(); j++ ) {
               if ( ((TileDrawable) sideButtons.elementAt(j)).isVisible() ) {
                  ((TileDrawable) sideButtons.elementAt(j)).draw(backCanvas);
               }
            }
            // one back per five cards left in the stock
            int delta = (int) Math.ceil((52 - gameState.rounds[0].melds.size() - gameState.rounds[1].melds.size() - gameState.discardPile
                  .size()) / 5);
            // Each stock layer is drawn 3 dp higher than the last and shifted by (k * 2dp) mod
            // 3dp. At a density of 1 the shifts run 0, 2, 1, 0, 2 px, which gives a ragged stack.
            for ( int k = 0; k <= delta; k++ ) {
               float movedDown = k * GinRummyActivity.scaleByDensity(2) % GinRummyActivity.scaleByDensity(3) + drawPileLeft;
               float pileY = pileTop - k * GinRummyActivity.scaleByDensity(3);
               backCanvas.drawBitmap((Bitmap) imageCache.get("back"), movedDown, pileY, paint);
            }
            int discardPileLeft = drawPileLeft + (tileWidth + pileSpacing);
            if ( gameState.discardPile.size() > 0 && !dealing ) {
               // One layer per 4 discards, but at least one extra layer once more than 2 cards lie
               // there. Every layer draws the top card, shifted left or right by the parity of the
               // card index at that depth.
               int layers = gameState.discardPile.size() / 4;
               int pileLayers = gameState.discardPile.size() > 2 && layers == 0 ? 1 : layers;
               float upCardTop = 0.0F;
               float upCardLeft = 0.0F;
               for ( int t = 0; t <= pileLayers; t++ ) {
                  float movedLeft = t * GinRummyActivity.scaleByDensity(2) % GinRummyActivity.scaleByDensity(3);
                  // shift direction follows the odd-even index of the card
                  upCardLeft = discardPileLeft + (TileUtils.indexOf((String) gameState.discardPile.elementAt(t)) % 2 == 1 ? 1 : -1) * movedLeft;
                  upCardTop = pileTop - t * GinRummyActivity.scaleByDensity(3);
                  backCanvas.drawBitmap((Bitmap) imageCache.get(gameState.discardPile.lastElement()), upCardLeft, upCardTop, paint);
               }
               // After this table's discard, the hand image is drawn centred on the top discard,
               // reaching below it by the hand height divided by 1.2.
               if ( handPlaced ) {
                  Bitmap gmaskImg = (Bitmap) imageCache.get(gameState.discardPile.lastElement());
                  Bitmap handImg = (Bitmap) imageCache.get("hand_place");
                  backCanvas.drawBitmap(handImg, upCardLeft + (gmaskImg.getWidth() - handImg.getWidth()) / 2, gmaskImg.getHeight()
                        - handImg.getHeight() / 1.2f + upCardTop, paint);
               }
            }
            // Action buttons sit one gap right of the discard frame, centred on it vertically.
            int buttonLeft = discardPileButton.getPosition().x + discardPileButton.getWidth() + glideDistance;
            int knockTop = discardPileButton.getPosition().y + (discardPileButton.getHeight() - playButton.getHeight()) / 2;
            continueButton.setVisible(!handPlaced && gameState.knocked, false);
            if ( continueButton.isVisible() ) {
               continueButton.setPosition(buttonLeft, knockTop);
            }
            bigGinButton.setVisible(gameState.rounds[gameState.turn].deadwood == 0 && gameState.rounds[gameState.turn].melds.size() == 11
                  && !gameState.knocked, false);
            // The cost of discarding the selected card. With no selection it is 999, which keeps
            // knock hidden.
            int gin;
            if ( selectedIndex != -1 ) {
               gin = tableSolver.getEntry((String) gameState.rounds[gameState.turn].melds.elementAt(selectedIndex)).initialCost;
            }
            else {
               gin = 999;
            }
            // Knock appears only for an 11-card hand with a selected card whose remaining deadwood
            // is above 0 and at most the knock limit. A cost of 0 turns the play button into Gin
            // instead.
            knockButton.setVisible(gin > 0 && gin <= gameState.getKnockLimit() && gameState.rounds[gameState.turn].melds.size() == 11
                  && selectedIndex != -1 && !gameState.knocked, false);
            playButton.setText(localize(gin == 0 ? "Gin" : "打牌"));
            playButton.setVisible(gameState.rounds[gameState.turn].melds.size() == 11 && !bigGinButton.isVisible() && !gameState.knocked,
                  false);
            // Play is disabled with no selection, and also when banCard is set and the selection
            // is slot 10.
            playButton.setEnabled(selectedIndex != -1 && (!gameState.rounds[gameState.turn].banCard || selectedIndex != 10));
            if ( bigGinButton.isVisible() ) {
               bigGinButton.setPosition(buttonLeft, knockTop);
            }
            else if ( playButton.isVisible() ) {
               playButton.setPosition(buttonLeft, knockTop);
               // Knock takes play's enabled state and is placed left of the draw-pile frame, level
               // with play.
               knockButton.setEnabled(playButton.isEnabled());
               if ( knockButton.isVisible() ) {
                  knockButton.setPosition(drawPileButton.getPosition().x - knockButton.getWidth() - glideDistance, playButton.getPosition().y);
               }
            }
            // The opponent strip is rebuilt and then drawn centred at the top, 8 dp down in
            // portrait.
            redrawHandStrip();
            backCanvas.drawBitmap(handStrip, (backCanvas.getWidth() - handCanvas.getWidth()) / 2, (getHeight() > getWidth() ?
                  GinRummyActivity.scaleByDensity(8) : 0), paint);
            for ( int j = 0; j < buttons.size(); j++ ) {
               if ( ((TileDrawable) buttons.elementAt(j)).isVisible() ) {
                  ((TileDrawable) buttons.elementAt(j)).draw(backCanvas);
               }
            }
            // The overlay is drawn last, so the hand from showHandAnimation covers the piles and
            // the buttons.
            if ( overlayEntity.bitmap != null ) {
               backCanvas.drawBitmap(overlayEntity.bitmap, overlayEntity.left, overlayEntity.top, paint);
            }
            lastSummary = gameState.digest;
         }
      }
      drawing = false;
   }

   /**
    * Repositions and shows or hides the two pile frames for this redraw, draws their arrows, fills
    * and outlines, and writes the stock count. redraw calls it first, before the cards.
    */
   private void drawDeckArrows() {
      int tileWidth = ((Bitmap) imageCache.get("2S")).getWidth();
      int tileHeight = ((Bitmap) imageCache.get("2S")).getHeight();
      // Same gap, spacing and pile origin as in redraw. The frames extend one gap beyond each pile
      // on every side.
      int gap = (int) GinRummyActivity.scaleByDensity(8);
      int spacing = gap * 3;
      int pileLeft = (backCanvas.getWidth() - (tileWidth * 2 + spacing)) / 2;
      int pileTop = (backCanvas.getHeight() - bottomBarHeight() - tileHeight) / 2 - (((Bitmap) imageCache.get("2D_s")).getHeight() - gap);
      // The draw-pile frame is shown only while the bottom hand holds 10 cards, is active and the
      // round is not knocked. The discard frame also needs at least one discard.
      drawPileButton.setVisible(gameState.rounds[gameState.turn].melds.size() == 10 && gameState.rounds[gameState.turn].active
            && !gameState.knocked, false);
      drawPileButton.setHeight(((Bitmap) imageCache.get("back")).getHeight() + gap * 2);
      drawPileButton.setWidth(((Bitmap) imageCache.get("back")).getWidth() + gap * 2);
      drawPileButton.setPosition(pileLeft - gap, pileTop - gap);
      discardPileButton.setVisible(gameState.rounds[gameState.turn].melds.size() == 10 && gameState.rounds[gameState.turn].active
            && gameState.discardPile.size() > 0 && !gameState.knocked, false);
      discardPileButton.setHeight(((Bitmap) imageCache.get("back")).getHeight() + gap * 2);
      discardPileButton.setWidth(((Bitmap) imageCache.get("back")).getWidth() + gap * 2);
      discardPileButton.setPosition(pileLeft + tileWidth + spacing - gap, pileTop - gap);
      if ( drawPileButton.isVisible() ) {
         Bitmap arrow = (Bitmap) imageCache.get("arrow_r");
         int arrowLeft = drawPileButton.getPosition().x - arrow.getWidth() - gap;
         int arrowTop = drawPileButton.getPosition().y + (drawPileButton.getHeight() - arrow.getHeight()) / 2;
         // Arrows point at the active frames from outside, the right arrow left of the stock and
         // the left arrow right of the discards, at alpha 180.
         paint.setAlpha(180);
         backCanvas.drawBitmap(arrow, arrowLeft, arrowTop, paint);
         paint.setAlpha(255);
      }
      if ( discardPileButton.isVisible() ) {
         Bitmap arrow = (Bitmap) imageCache.get("arrow_l");
         int arrowLeft = discardPileButton.getPosition().x + discardPileButton.getWidth() + gap;
         int arrowTop = discardPileButton.getPosition().y + (discardPileButton.getHeight() - arrow.getHeight()) / 2;
         paint.setAlpha(180);
         backCanvas.drawBitmap(arrow, arrowLeft, arrowTop, paint);
         paint.setAlpha(255);
      }
      for ( int i = 0; i < 2; i++ ) {
         TileDrawable pile;
         if ( i == 0 ) {
            pile = drawPileButton;
            // The height was reset at the top of this call, so the stock frame ends 12 dp taller
            // than the discard frame on every redraw. That leaves room for the count text.
            drawPileButton.setHeight((int) (pile.getHeight() + GinRummyActivity.scaleByDensity(12)));
         }
         else {
            pile = discardPileButton;
         }
         // Both frames are always drawn, even when hidden as buttons. They are filled light gray
         // at alpha 180 and outlined orange when usable or dark gray when not, by changing the
         // drawable's own paint between the two draws.
         Paint pilePaint = pile.getDrawable().getPaint();
         pilePaint.setStyle(Style.FILL);
         pilePaint.setColor(Color.LTGRAY);
         pilePaint.setAlpha(180);
         pile.getDrawable().draw(backCanvas);
         pilePaint.setStyle(Style.STROKE);
         pilePaint.setColor(pile.isVisible() ? Color.rgb(200, 100, 5) : Color.DKGRAY);
         pilePaint.setStrokeWidth(GinRummyActivity.scaleByDensity(2));
         pile.getDrawable().draw(backCanvas);
         if ( !dealing && i == 0 ) {
            // number of cards left in the stock
            pilePaint.setTextAlign(Align.CENTER);
            pilePaint.setStyle(Style.FILL);
            pilePaint.setTextSize(textPaint.getTextSize() - GinRummyActivity.scaleByDensity(3));
            pilePaint.setColor(-15724528);
            // The stock count is centred 4 dp above the bottom edge of the enlarged stock frame.
            backCanvas.drawText(String.valueOf(gameState.stockCount), pile.getPosition().x + pile.getWidth() / 2, pile.getHeight()
                  + pile.getPosition().y - (int) GinRummyActivity.scaleByDensity(4), pilePaint);
            pilePaint.setTextAlign(Align.LEFT);
         }
      }
   }

   /**
    * Rebuilds handStrip: opponent background, portrait and frame on the left, then the opponent's
    * small cards and the points text. The portrait is loaded and scaled once and then kept in
    * imageCache under its key.
    */
   private void redrawHandStrip() {
      String chara = currentChara[0];
      if ( !imageCache.containsKey(chara) ) {
         Bitmap charaImg;
         // Keys of up to 8 characters load a ready-made icon, and longer keys are composed. If
         // either returns null, "chara7" is used.
         if ( chara.length() <= 8 ) {
            charaImg = BitmapUtils.loadCharaIcon(getContext(), chara);
         }
         else {
            charaImg = BitmapUtils.composeCharaPortrait(getContext(), chara);
         }
         if ( charaImg == null ) {
            charaImg = BitmapUtils.loadCharaIcon(getContext(), "chara7");
         }
         int width = ((Bitmap) imageCache.get("back_green")).getWidth();
         int height = ((Bitmap) imageCache.get("back_green")).getHeight();
         // High-end or HD devices scale with BitmapScaler. Others draw through a Canvas with Paint
         // flags 7 (anti-alias, filter and dither). The unscaled image is then recycled.
         boolean filtered = BaseActivity.highEnd || BaseActivity.hdDisplay;
         if ( charaImg.getWidth() != width || charaImg.getHeight() != height ) {
            Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if ( filtered ) {
               new BitmapScaler(scaled.getWidth(), scaled.getHeight()).scale(charaImg, scaled, scaled.getWidth(), scaled.getHeight());
            }
            else {
               new Canvas(scaled).drawBitmap(charaImg, new Rect(0, 0, charaImg.getWidth(), charaImg.getHeight()),
                     new Rect(0, 0, width, height), new Paint(7));
            }
            charaImg.recycle();
            charaImg = scaled;
         }
         imageCache.put(chara, charaImg);
      }
      // The opponent is the other seat from gameState.turn. The orange background marks opponent
      // points, and the orange frame marks an opponent who is still active in a round that is not
      // knocked.
      int opponent = (gameState.turn + 1) % 2;
      handStrip.eraseColor(0);
      Bitmap background = (Bitmap) imageCache.get("back_" + (gameState.rounds[opponent].roundPoints > 0 ? "orange" : "green"));
      Bitmap frame = (Bitmap) imageCache.get("frame" + (gameState.rounds[opponent].active && !gameState.knocked ? "_orange" : ""));
      Bitmap portrait = (Bitmap) imageCache.get(chara);
      // The backgrounds are 4 px smaller than cardSize, so an offset of 2 centres them inside the
      // frame.
      int offset = (cardSize - background.getWidth()) / 2;
      handCanvas.drawBitmap(background, offset + 0, offset, null);
      handCanvas.drawBitmap(portrait, offset + 0, offset, null);
      handCanvas.drawBitmap(frame, 0.0F, 0.0F, null);
      Bitmap smallBack = (Bitmap) imageCache.get("back_s");
      // Small cards step by 10/11 of their width and are centred in the space right of the
      // portrait. For example, a 33 px card steps 30 px, so 10 cards span 9 * 30 + 33 = 303 px.
      int step = smallBack.getWidth() * 10 / 11;
      int cardsLeft = (handStrip.getWidth() - cardSize - ((gameState.rounds[opponent].melds.size() - 1) * step + smallBack.getWidth())) / 2;
      Vector melded = gameState.rounds[opponent].deadwoodCards;
      Vector marked = gameState.rounds[opponent].laidOffCards;
      for ( int i = 0; i < gameState.rounds[opponent].melds.size(); i++ ) {
         String name = (String) gameState.rounds[opponent].arrangedCards.elementAt(i);
         int left = cardSize + i * step + cardsLeft;
         // The opponent's faces are shown only after a knock. Before that every card is a back.
         // Tints follow the same rules as the bottom hand.
         handCanvas.drawBitmap(gameState.knocked ? (Bitmap) imageCache.get(name + "_s") : smallBack, left, 0.0F, null);
         paint.setAlpha(50);
         if ( marked.contains(name) ) {
            handCanvas.drawBitmap((Bitmap) imageCache.get("mask_s"), left, 0.0F, paint);
         }
         else if ( gameState.knocked && melded.contains(name) ) {
            paint.setAlpha(100);
            handCanvas.drawBitmap((Bitmap) imageCache.get("gmask_s"), left, 0.0F, paint);
         }
         paint.setAlpha(255);
      }
      // Text sits 5 dp right of the portrait square and 5 dp above its bottom edge. Outside mode 2
      // it is ellipsized to the width that remains.
      Rect portraitRect = new Rect(0, 0, cardSize, cardSize);
      textPaint.setTextAlign(Align.LEFT);
      if ( gameSession.getMode() == 2 ) {
         handCanvas.drawText("Pts: " + gameState.rounds[opponent].allTimePoints + "/" + gameState.rounds[opponent].totalPoints + " W: "
               + gameState.rounds[opponent].matchesWon, portraitRect.right + (int) GinRummyActivity.scaleByDensity(5), portraitRect.bottom
               - (int) GinRummyActivity.scaleByDensity(5), textPaint);
      }
      else {
         String text = (gameState.rounds[opponent].playerName.equals("") ? "" : "[" + gameState.rounds[opponent].playerName + "] ") + "Pts: "
               + gameState.rounds[opponent].totalPoints;
         int textLeft = portraitRect.right + (int) GinRummyActivity.scaleByDensity(5);
         int maxWidth = handCanvas.getWidth() - textLeft;
         drawEllipsizedText(handCanvas, text, textLeft, portraitRect.bottom - (int) GinRummyActivity.scaleByDensity(5), maxWidth);
      }
   }

   /**
    *  Composes every card face, the card backs, masks and the portrait frames into the image cache.
    */
   private void buildCardBitmaps() {
      // A 100 x 200 scratch bitmap. Each face is composed with the rank image at 0,0 and the suit
      // symbol right-aligned to the rank image at y = 100, then copied into imageCache under rank
      // plus suit letter, with "X" for ten.
      Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(0);
      Canvas canvas = new Canvas(bitmap);
      // Aces draw the rank first and the suit second. The other ranks draw the suit first, so the
      // rank image lands on top of it.
      canvas.drawBitmap((Bitmap) imageCache.get("RA"), 0.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      imageCache.put("AD", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R2"), 0.0F, 0.0F, null);
      imageCache.put("2D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R3"), 0.0F, 0.0F, null);
      imageCache.put("3D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R4"), 0.0F, 0.0F, null);
      imageCache.put("4D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R5"), 0.0F, 0.0F, null);
      imageCache.put("5D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R6"), 0.0F, 0.0F, null);
      imageCache.put("6D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R7"), 0.0F, 0.0F, null);
      imageCache.put("7D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R8"), 0.0F, 0.0F, null);
      imageCache.put("8D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R9"), 0.0F, 0.0F, null);
      imageCache.put("9D", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R10"), 0.0F, 0.0F, null);
      imageCache.put("XD", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("RJ"), 0.0F, 0.0F, null);
      imageCache.put("JD", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("RQ"), 0.0F, 0.0F, null);
      imageCache.put("QD", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("diamond"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("diamond")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("RK"), 0.0F, 0.0F, null);
      imageCache.put("KD", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("BA"), 0.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      imageCache.put("AC", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B2"), 0.0F, 0.0F, null);
      imageCache.put("2C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B3"), 0.0F, 0.0F, null);
      imageCache.put("3C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B4"), 0.0F, 0.0F, null);
      imageCache.put("4C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B5"), 0.0F, 0.0F, null);
      imageCache.put("5C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B6"), 0.0F, 0.0F, null);
      imageCache.put("6C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B7"), 0.0F, 0.0F, null);
      imageCache.put("7C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B8"), 0.0F, 0.0F, null);
      imageCache.put("8C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B9"), 0.0F, 0.0F, null);
      imageCache.put("9C", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B10"), 0.0F, 0.0F, null);
      imageCache.put("XC", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("BJ"), 0.0F, 0.0F, null);
      imageCache.put("JC", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("BQ"), 0.0F, 0.0F, null);
      imageCache.put("QC", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("club"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("club")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("BK"), 0.0F, 0.0F, null);
      imageCache.put("KC", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("RA"), 0.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      imageCache.put("AH", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R2"), 0.0F, 0.0F, null);
      imageCache.put("2H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R3"), 0.0F, 0.0F, null);
      imageCache.put("3H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R4"), 0.0F, 0.0F, null);
      imageCache.put("4H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R5"), 0.0F, 0.0F, null);
      imageCache.put("5H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R6"), 0.0F, 0.0F, null);
      imageCache.put("6H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R7"), 0.0F, 0.0F, null);
      imageCache.put("7H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R8"), 0.0F, 0.0F, null);
      imageCache.put("8H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R9"), 0.0F, 0.0F, null);
      imageCache.put("9H", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("R10"), 0.0F, 0.0F, null);
      imageCache.put("XH", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("RJ"), 0.0F, 0.0F, null);
      imageCache.put("JH", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("RQ"), 0.0F, 0.0F, null);
      imageCache.put("QH", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("heart"),
            ((Bitmap) imageCache.get("RA")).getWidth() - ((Bitmap) imageCache.get("heart")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("RK"), 0.0F, 0.0F, null);
      imageCache.put("KH", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      ((Bitmap) imageCache.get("RA")).recycle();
      ((Bitmap) imageCache.get("R2")).recycle();
      ((Bitmap) imageCache.get("R3")).recycle();
      ((Bitmap) imageCache.get("R4")).recycle();
      ((Bitmap) imageCache.get("R5")).recycle();
      ((Bitmap) imageCache.get("R6")).recycle();
      ((Bitmap) imageCache.get("R7")).recycle();
      ((Bitmap) imageCache.get("R8")).recycle();
      ((Bitmap) imageCache.get("R9")).recycle();
      ((Bitmap) imageCache.get("R10")).recycle();
      ((Bitmap) imageCache.get("RJ")).recycle();
      ((Bitmap) imageCache.get("RQ")).recycle();
      ((Bitmap) imageCache.get("RK")).recycle();
      // The red rank images are recycled only after hearts, the last red suit, have used them. The
      // black ones are recycled after spades, below.
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("BA"), 0.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      imageCache.put("AS", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B2"), 0.0F, 0.0F, null);
      imageCache.put("2S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B3"), 0.0F, 0.0F, null);
      imageCache.put("3S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B4"), 0.0F, 0.0F, null);
      imageCache.put("4S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B5"), 0.0F, 0.0F, null);
      imageCache.put("5S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B6"), 0.0F, 0.0F, null);
      imageCache.put("6S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B7"), 0.0F, 0.0F, null);
      imageCache.put("7S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B8"), 0.0F, 0.0F, null);
      imageCache.put("8S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B9"), 0.0F, 0.0F, null);
      imageCache.put("9S", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("B10"), 0.0F, 0.0F, null);
      imageCache.put("XS", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("BJ"), 0.0F, 0.0F, null);
      imageCache.put("JS", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("BQ"), 0.0F, 0.0F, null);
      imageCache.put("QS", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      bitmap.eraseColor(0);
      canvas.drawBitmap((Bitmap) imageCache.get("spade"),
            ((Bitmap) imageCache.get("BA")).getWidth() - ((Bitmap) imageCache.get("spade")).getWidth(), 100.0F, null);
      canvas.drawBitmap((Bitmap) imageCache.get("BK"), 0.0F, 0.0F, null);
      imageCache.put("KS", bitmap.copy(Bitmap.Config.ARGB_8888, false));
      ((Bitmap) imageCache.get("BA")).recycle();
      ((Bitmap) imageCache.get("B2")).recycle();
      ((Bitmap) imageCache.get("B3")).recycle();
      ((Bitmap) imageCache.get("B4")).recycle();
      ((Bitmap) imageCache.get("B5")).recycle();
      ((Bitmap) imageCache.get("B6")).recycle();
      ((Bitmap) imageCache.get("B7")).recycle();
      ((Bitmap) imageCache.get("B8")).recycle();
      ((Bitmap) imageCache.get("B9")).recycle();
      ((Bitmap) imageCache.get("B10")).recycle();
      ((Bitmap) imageCache.get("BJ")).recycle();
      ((Bitmap) imageCache.get("BQ")).recycle();
      ((Bitmap) imageCache.get("BK")).recycle();
      // The scratch bitmap is no longer needed once all 52 composed faces are copies in
      // imageCache.
      bitmap.recycle();
      // sizes are rounded down to a multiple of the checker step
      int step;
      if ( GinRummyActivity.highEnd ) {
         step = 1;
      }
      else {
         step = 3;
      }
      // A card is 60 x 80 dp rounded down to the step, plus a one-dp border. At a density of 1.5
      // with step 3 this gives 90 + 2 = 92 by 120 + 2 = 122 px.
      Bitmap cardBitmap = Bitmap.createBitmap((int) GinRummyActivity.scaleByDensity(60) / step * step
            + (int) Math.ceil(GinRummyActivity.scaleByDensity(1)),
            (int) GinRummyActivity.scaleByDensity(80) / step * step + (int) Math.ceil(GinRummyActivity.scaleByDensity(1)),
            Bitmap.Config.ARGB_8888);
      Canvas cardCanvas = new Canvas(cardBitmap);
      // The draw filter clears FILTER_BITMAP_FLAG, so faces are drawn unfiltered onto the card.
      cardCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
      int border = (int) Math.ceil(GinRummyActivity.scaleByDensity(1));
      Rect cardRect = new Rect(0, 0, cardBitmap.getWidth() - border, cardBitmap.getHeight() - border);
      PaintDrawable cardDrawable = new PaintDrawable();
      Paint cardPaint = cardDrawable.getPaint();
      cardDrawable.setBounds(cardRect);
      float radius = GinRummyActivity.scaleByDensity(6);
      cardDrawable.setCornerRadius(radius);
      cardPaint.setStrokeWidth(0.0F);
      // A small card is half as wide and 0.65 times as tall, also rounded to the step, plus a
      // border. The 92 x 122 card above gives 45 + 2 = 47 by 78 + 2 = 80 px.
      Bitmap smallBitmap = Bitmap.createBitmap((int) (cardBitmap.getWidth() * 0.5F) / step * step
            + (int) Math.ceil(GinRummyActivity.scaleByDensity(1)),
            (int) (cardBitmap.getHeight() * 0.65F) / step * step + (int) Math.ceil(GinRummyActivity.scaleByDensity(1)),
            Bitmap.Config.ARGB_8888);
      Canvas smallCanvas = new Canvas(smallBitmap);
      smallCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
      Rect smallRect = new Rect(0, 0, smallBitmap.getWidth() - (int) Math.ceil(GinRummyActivity.scaleByDensity(1)),
            smallBitmap.getHeight() - (int) Math.ceil(GinRummyActivity.scaleByDensity(1)));
      PaintDrawable smallDrawable = new PaintDrawable();
      Paint smallPaint = smallDrawable.getPaint();
      smallDrawable.setBounds(smallRect);
      smallDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
      smallPaint.setStrokeWidth(0.0F);
      // Index 0 of TileNames.names is skipped. The first real name also builds the shared pieces:
      // the paper overlays, the red mask, the dark gmask (painted over the red) and the checkered
      // back.
      for ( int i = 1; i < TileNames.names.length; i++ ) {
         String name = TileNames.names[i];
         Bitmap face = (Bitmap) imageCache.get(name);
         Rect src = new Rect(0, 0, face.getWidth(), face.getHeight());
         // A face is drawn at a quarter of its composed size times the density, at the top-left of
         // the card. The small card uses the same rectangle, so it shows the corner of the face at
         // the same scale.
         Rect dst = new Rect(0, 0, (int) GinRummyActivity.scaleByDensity(face.getWidth() / 4.0F),
               (int) GinRummyActivity.scaleByDensity(face.getHeight() / 4.0F));
         cardBitmap.eraseColor(0);
         if ( i == 1 ) {
            cardPaint.setColor(Color.WHITE);
            cardPaint.setStyle(Style.FILL);
            cardDrawable.draw(cardCanvas);
            BitmapUtils.drawOldPaperBackground(activity, cardCanvas, patternSeed);
            imageCache.put("overlay", cardBitmap.copy(Bitmap.Config.ARGB_8888, false));
            smallBitmap.eraseColor(0);
            smallPaint.setColor(Color.WHITE);
            smallPaint.setStyle(Style.FILL);
            smallDrawable.draw(smallCanvas);
            BitmapUtils.drawOldPaperBackground(activity, smallCanvas, patternSeed);
            imageCache.put("overlay_s", smallBitmap.copy(Bitmap.Config.ARGB_8888, false));
            cardBitmap.eraseColor(0);
            cardPaint.setColor(Color.RED);
            cardPaint.setStyle(Style.FILL);
            cardDrawable.draw(cardCanvas);
            imageCache.put("mask", cardBitmap.copy(Bitmap.Config.ARGB_8888, false));
            cardPaint.setColor(Color.DKGRAY);
            cardDrawable.draw(cardCanvas);
            imageCache.put("gmask", cardBitmap.copy(Bitmap.Config.ARGB_8888, false));
            cardCanvas.drawBitmap((Bitmap) imageCache.get("overlay"), 0.0F, 0.0F, null);
            cardPaint.setColor(Color.DKGRAY);
            cardPaint.setStyle(Style.STROKE);
            cardDrawable.draw(cardCanvas);
            // The back's inner panel is inset by a tenth of the card width, rounded to the step.
            // For a 92 px card that is 9 px.
            int inset = cardBitmap.getWidth() / 10 / step * step;
            cardRect.top += inset;
            cardRect.left += inset;
            cardRect.bottom -= inset + 1;
            cardRect.right -= inset + 1;
            PaintDrawable backDrawable = new PaintDrawable();
            backDrawable.setBounds(cardRect);
            Paint backPaint = backDrawable.getPaint();
            backPaint.setColor(Color.LTGRAY);
            backPaint.setStyle(Style.FILL);
            // The panel is filled without anti-aliasing, so every inner pixel is exactly LTGRAY,
            // which is what drawCheckerPattern tests for.
            backPaint.setAntiAlias(false);
            backDrawable.draw(cardCanvas);
            drawCheckerPattern(cardBitmap, Color.rgb(0, 0, 192), step, inset, cardCanvas, (Bitmap) imageCache.get("overlay"), patternSeed / 2);
            backPaint.setColor(Color.DKGRAY);
            backPaint.setStyle(Style.STROKE);
            backDrawable.draw(cardCanvas);
            imageCache.put("back", cardBitmap.copy(Bitmap.Config.ARGB_8888, false));
         }
         cardCanvas.drawBitmap((Bitmap) imageCache.get("overlay"), 0.0F, 0.0F, null);
         cardCanvas.drawBitmap((Bitmap) imageCache.get(name), src, dst, null);
         cardPaint.setColor(Color.BLACK);
         cardPaint.setStyle(Style.STROKE);
         cardDrawable.draw(cardCanvas);
         cardPaint.setColor(Color.DKGRAY);
         // The entry under the face name is replaced by the finished card. The original composed
         // bitmap, still held as face, is recycled at the end of the iteration.
         imageCache.put(name, cardBitmap.copy(Bitmap.Config.ARGB_8888, false));
         smallCanvas.drawBitmap((Bitmap) imageCache.get("overlay_s"), 0.0F, 0.0F, null);
         smallCanvas.drawBitmap(face, src, dst, null);
         smallPaint.setColor(-581610155);
         smallPaint.setStyle(Style.STROKE);
         smallDrawable.draw(smallCanvas);
         imageCache.put(name + "_s", smallBitmap.copy(Bitmap.Config.ARGB_8888, false));
         face.recycle();
      }
      cardBitmap.recycle();
      smallBitmap.recycle();
      // The small back is sized from the finished "2D" card without the extra border. Its masks
      // and back reuse smallDrawable and smallRect from the small card.
      Bitmap smallBack = Bitmap.createBitmap((int) (((Bitmap) imageCache.get("2D")).getWidth() * 0.5F) / step * step,
            (int) (((Bitmap) imageCache.get("2D")).getHeight() * 0.65F) / step * step, Bitmap.Config.ARGB_8888);
      smallCanvas.setBitmap(smallBack);
      smallBack.eraseColor(0);
      smallPaint.setColor(Color.RED);
      smallPaint.setStyle(Style.FILL);
      smallDrawable.draw(smallCanvas);
      imageCache.put("mask_s", smallBack.copy(Bitmap.Config.ARGB_8888, false));
      smallPaint.setColor(Color.DKGRAY);
      smallDrawable.draw(smallCanvas);
      imageCache.put("gmask_s", smallBack.copy(Bitmap.Config.ARGB_8888, false));
      smallCanvas.drawBitmap((Bitmap) imageCache.get("overlay_s"), 0.0F, 0.0F, null);
      smallDrawable.setBounds(smallRect);
      smallPaint.setColor(Color.DKGRAY);
      smallPaint.setStyle(Style.STROKE);
      smallDrawable.draw(smallCanvas);
      // The small back's panel is inset by a seventh of its width, with square corners.
      int inset = (int) Math.ceil(smallBack.getWidth() / 7);
      smallRect.top += inset;
      smallRect.left += inset;
      smallRect.bottom -= inset + 1;
      smallRect.right -= inset + 1;
      smallDrawable.setBounds(smallRect);
      smallDrawable.setCornerRadius(0.0F);
      Paint backPaint = smallDrawable.getPaint();
      backPaint.setColor(Color.LTGRAY);
      backPaint.setStyle(Style.FILL);
      backPaint.setAntiAlias(false);
      smallDrawable.draw(smallCanvas);
      drawCheckerPattern(smallBack, Color.rgb(0, 0, 192), step, inset, smallCanvas, (Bitmap) imageCache.get("overlay_s"), patternSeed / 2);
      backPaint.setColor(Color.DKGRAY);
      backPaint.setStyle(Style.STROKE);
      smallDrawable.draw(smallCanvas);
      imageCache.put("back_s", smallBack.copy(Bitmap.Config.ARGB_8888, false));
      smallBack.recycle();
      // The strip has room for one full small card plus 12 steps of 10/13 of its width. For
      // example, a 45 px back gives 34 * 12 + 45 = 453 px, plus cardSize for the portrait.
      int stripWidth = ((Bitmap) imageCache.get("back_s")).getWidth() * 10 / 13 * 12 + ((Bitmap) imageCache.get("back_s")).getWidth();
      cardSize = (int) (((Bitmap) imageCache.get("back_s")).getHeight() * 1.55F);
      handStrip = Bitmap.createBitmap(cardSize + stripWidth, cardSize, Bitmap.Config.ARGB_8888);
      handCanvas = new Canvas(handStrip);
      handCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
      Bitmap greenImg = BitmapUtils.loadBitmap(getContext(), "images/chara/back_green.png");
      // The backgrounds are 4 px smaller than cardSize and the frames match it exactly, so
      // redrawHandStrip can inset the backgrounds by 2 px.
      Bitmap greenScaled = Bitmap.createScaledBitmap(greenImg, cardSize - 4, cardSize - 4, true);
      greenImg.recycle();
      imageCache.put("back_green", greenScaled);
      Bitmap orangeImg = BitmapUtils.loadBitmap(getContext(), "images/chara/back_orange.png");
      Bitmap orangeScaled = Bitmap.createScaledBitmap(orangeImg, cardSize - 4, cardSize - 4, true);
      orangeImg.recycle();
      imageCache.put("back_orange", orangeScaled);
      Bitmap frameImg = BitmapUtils.loadBitmap(getContext(), "images/chara/frame.png");
      Bitmap frameScaled = Bitmap.createScaledBitmap(frameImg, cardSize, cardSize, true);
      frameImg.recycle();
      imageCache.put("frame", frameScaled);
      Bitmap frameOrangeImg = BitmapUtils.loadBitmap(getContext(), "images/chara/frame_orange.png");
      Bitmap frameOrangeScaled = Bitmap.createScaledBitmap(frameOrangeImg, cardSize, cardSize, true);
      frameOrangeImg.recycle();
      imageCache.put("frame_orange", frameOrangeScaled);
      Bitmap handImg = BitmapUtils.loadBitmap(getContext(), "images/hand_place.png");
      float ratio = (float) handImg.getHeight() / handImg.getWidth();
      // The hand image is scaled to the card width minus 20 dp, keeping its aspect ratio. The copy
      // rotated 180 degrees is used by showHandAnimation.
      int handWidth = ((Bitmap) imageCache.get("2D")).getWidth() - (int) GinRummyActivity.scaleByDensity(20);
      Bitmap handScaled = Bitmap.createScaledBitmap(handImg, handWidth, (int) (ratio * handWidth), true);
      imageCache.put("hand_place", handScaled);
      handImg.recycle();
      Matrix matrix = new Matrix();
      matrix.reset();
      matrix.postRotate(180.0F);
      Bitmap handInverted = Bitmap.createBitmap(handScaled, 0, 0, handScaled.getWidth(), handScaled.getHeight(), matrix, true);
      imageCache.put("hand_place_inv", handInverted);
      Bitmap arrowRight = BitmapUtils.loadScaledAsset(getContext(), "images/arrow.png");
      imageCache.put("arrow_r", arrowRight);
      Matrix arrowMatrix = new Matrix();
      arrowMatrix.reset();
      arrowMatrix.postRotate(180.0F);
      // The left arrow is the right arrow rotated 180 degrees.
      Bitmap arrowLeft = Bitmap.createBitmap(arrowRight, 0, 0, arrowRight.getWidth(), arrowRight.getHeight(), arrowMatrix, true);
      imageCache.put("arrow_l", arrowLeft);
   }

   /**
    * Starts a computer move only when no human player is active. The check on moveThread allows
    * just one move thread; run itself may chain the next move because it clears moveThread
    * before calling this.
    */
   final void startComputerTurn() {
      if ( gameState == null || !gameState.rounds[gameState.turn].active ) {
         // The table is repainted even when no thread is started, for example while dealing or
         // when a move thread already runs.
         requestRedraw();
         if ( gameSession.hasGame() && (moveThread == null || moveThread == Thread.currentThread()) && !dealing ) {
            (moveThread = new Thread(this)).start();
         }
      }
   }

   /**
    * Runs only once a round is knocked. Without a ResultDialog listener a GameOverThread takes
    * over. With one, the result is scheduled 200 ms later, passing whether the match has ended.
    */
   final void checkGameOver() {
      if ( gameState.knocked ) {
         if ( !(listener instanceof ResultDialog) ) {
            requestRedraw();
            new GameOverThread(this, this).start();
         }
         else {
            scheduleResult(200L, isMatchOver());
         }
      }
   }

   /**
    * Height of the bar at the bottom of the table, or 0 while that bar is INVISIBLE.
    */
   private int bottomBarHeight() {
      return topBar.getVisibility() == INVISIBLE ? 0 : topBar.getHeight();
   }

   /**
    * Recycles and removes the cached portrait of the old key, so redrawHandStrip loads the new one
    * on its next call. The index must lie within currentChara, which has one element.
    */
   public static void setChara( int index, String name ) {
      String old = currentChara[index];
      if ( imageCache.containsKey(old) ) {
         ((Bitmap) imageCache.remove(old)).recycle();
      }
      currentChara[index] = name;
   }

   /**
    * Always posts a UI update. While both players are under 100 total points, or there is no
    * listener, only an ended match does anything: it enables continue. Otherwise the result dialog
    * task is posted after the delay. For example, totals of 95 and 40 take the first path, while
    * 102 and 40 take the second.
    */
   private void scheduleResult( long delay, boolean matchOver ) {
      post(new UiUpdateRunnable(this));
      if ( gameState.rounds[0].totalPoints < 100 && gameState.rounds[1].totalPoints < 100 || listener == null ) {
         if ( matchOver ) {
            continueButton.setEnabled(true);
            requestRedraw();
         }
      }
      else {
         postDelayed(new DialogTaskThread(this, this, matchOver), delay);
      }
   }

   /**
    *  Paints a checkerboard of the given colour over the light grey pixels inside the inset, then lays the texture on top.
    */
   private static void drawCheckerPattern( Bitmap bitmap, int color, int step, int inset, Canvas canvas, Bitmap texture, int alpha ) {
      // A pixel is coloured when x and y fall in different halves of their period of twice the
      // step. With step 3, x = 1 and y = 4 is coloured, and x = 1, y = 1 is not. Only pixels
      // exactly LTGRAY inside the inset change.
      int period = step * 2;
      for ( int y = 0; y < bitmap.getHeight(); y++ ) {
         if ( y >= inset && y < bitmap.getHeight() - inset ) {
            for ( int x = 0; x < bitmap.getWidth(); x++ ) {
               if ( x >= inset && x < bitmap.getWidth() - inset
                     && (x % period < step && y % period >= step || x % period >= step && y % period < step)
                     && bitmap.getPixel(x, y) == Color.LTGRAY ) {
                  bitmap.setPixel(x, y, color);
               }
            }
         }
      }
      Paint texturePaint = new Paint();
      texturePaint.setAlpha(alpha);
      canvas.drawBitmap(texture, 0.0F, 0.0F, texturePaint);
   }

   private void drawText( Canvas canvas, String text, int x, int y ) {
      // A width of -1 turns ellipsizing off, so the text is drawn whole.
      drawEllipsizedText(canvas, text, x, y, -1);
   }

   private void drawEllipsizedText( Canvas canvas, String text, int x, int y, int maxWidth ) {
      // Text longer than maxWidth is shortened in the middle by TextUtils.ellipsize.
      canvas.drawText(maxWidth != -1 ? TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.MIDDLE).toString() : text, x, y,
            textPaint);
   }

   private void createDialogAnimation( boolean show, int pivotX, int pivotY ) {
      if ( show ) {
         showAnim = new AnimationSet(true);
         // Showing grows the overlay from 10% to full size while fading it in to 0.95 over 250 ms.
         // Hiding reverses this over 350 ms. The pivot is given in absolute pixels, usually the
         // centre of the button that opened the dialog.
         ScaleAnimation scale = new ScaleAnimation(0.1F, 1.0F, 0.1F, 1.0F, pivotX, pivotY);
         scale.setStartOffset(0L);
         AlphaAnimation alpha = new AlphaAnimation(0.0F, 0.95F);
         alpha.setStartOffset(0L);
         showAnim.addAnimation(scale);
         showAnim.addAnimation(alpha);
         showAnim.setAnimationListener(this);
         showAnim.setDuration(250L);
      }
      else {
         hideAnim = new AnimationSet(true);
         ScaleAnimation scale = new ScaleAnimation(1.0F, 0.1F, 1.0F, 0.1F, pivotX, pivotY);
         scale.setStartOffset(0L);
         AlphaAnimation alpha = new AlphaAnimation(0.95F, 0.0F);
         alpha.setStartOffset(0L);
         hideAnim.addAnimation(scale);
         hideAnim.addAnimation(alpha);
         hideAnim.setAnimationListener(this);
         hideAnim.setDuration(350L);
      }
   }

   /**
    * Runs the action for the button or card released on. For a TileDrawable the press and release
    * must be the same object, and any button release then counts as handled (true, which makes
    * onTouchEvent redraw). A card Rect toggles the selection only while an 11-card hand with
    * deadwood waits for a discard.
    */
   private synchronized boolean handleClick( Object pressed, Object target ) {
      if ( pressed instanceof TileDrawable ) {
         if ( pressed == target ) {
            ((TileDrawable) target).setDisabled(false);
            // Each of the three info buttons opens the overlay with its own dialog type.
            // showDialog grows the overlay from that button.
            if ( target == reportButton ) {
               Bundle bundle = new Bundle();
               bundle.putInt("dialog_type", 1);
               showDialog(bundle);
               return true;
            }
            if ( target == statsButton ) {
               Bundle bundle = new Bundle();
               bundle.putInt("dialog_type", 6);
               showDialog(bundle);
               return true;
            }
            if ( target == helpButton ) {
               Bundle bundle = new Bundle();
               bundle.putInt("dialog_type", 7);
               showDialog(bundle);
               return true;
            }
            if ( target == swapButton ) {
               // Flips the static seat between 0 and 1 and takes a new snapshot.
               GameController.currentSeat = (GameController.currentSeat + 1) % 2;
               selectedIndex = -1;
               gameState = gameSession.refreshSnapshot();
               return true;
            }
            if ( target == bigGinButton ) {
               if ( gameSession.declareBigGin(gameState.turn) ) {
                  selectedIndex = -1;
                  gameState = gameSession.refreshSnapshot();
                  tableSolver.reset();
                  checkGameOver();
                  return true;
               }
               // A failed move with no game left sets errorCode, which blocks touches until postUpdate clears it.
               if ( !gameSession.hasGame() ) {
                  errorCode = 5;
                  return true;
               }
            }
            else if ( target != playButton && target != knockButton ) {
               if ( target == drawPileButton ) {
                  // A draw from the stock needs the bottom hand at 10 cards and active, the round
                  // not knocked, and more than 2 cards left in the stock.
                  if ( gameState.rounds[gameState.turn].active && gameState.rounds[gameState.turn].melds.size() == 10
                        && gameState.stockCount > 2 && !gameState.knocked ) {
                     if ( gameSession.drawFromStock(gameState.turn) ) {
                        // The drawn card is the eleventh, in slot 10. If the solver names a
                        // lastKey, that card is preselected instead.
                        selectedIndex = 10;
                        gameState = gameSession.refreshSnapshot();
                        tableSolver.loadLabels(gameState.rounds[gameState.turn].melds);
                        if ( tableSolver.lastKey != null ) {
                           selectedIndex = gameState.rounds[gameState.turn].melds.indexOf(tableSolver.lastKey);
                        }
                        // A drawn card that leaves no deadwood clears the selection, so the big
                        // gin button is offered instead of play.
                        if ( gameState.rounds[gameState.turn].deadwood == 0 && gameState.rounds[gameState.turn].melds.size() == 11 ) {
                           selectedIndex = -1;
                           return true;
                        }
                     }
                     else if ( !gameSession.hasGame() ) {
                        errorCode = 1;
                        return true;
                     }
                  }
               }
               else if ( target == discardPileButton ) {
                  if ( gameState.rounds[gameState.turn].active && gameState.rounds[gameState.turn].melds.size() == 10
                        && gameState.discardPile.size() > 0 && !gameState.knocked ) {
                     if ( gameSession.drawDiscard(gameState.turn) ) {
                        selectedIndex = 10;
                        gameState = gameSession.refreshSnapshot();
                        tableSolver.loadLabels(gameState.rounds[gameState.turn].melds);
                        if ( tableSolver.lastKey != null ) {
                           selectedIndex = gameState.rounds[gameState.turn].melds.indexOf(tableSolver.lastKey);
                        }
                        if ( gameState.rounds[gameState.turn].deadwood == 0 && gameState.rounds[gameState.turn].melds.size() == 11 ) {
                           selectedIndex = -1;
                           return true;
                        }
                     }
                     else if ( !gameSession.hasGame() ) {
                        errorCode = 1;
                        return true;
                     }
                  }
               }
               else if ( target == continueButton && gameState.knocked ) {
                  hintIndex = 0;
                  continueButton.setEnabled(false);
                  if ( listener == null ) {
                     startNewDeal(false);
                     return true;
                  }
                  post(new ContinueRunnable(this));
                  return true;
               }
            }
            else if ( selectedIndex != -1 ) {
               String card = (String) gameState.rounds[gameState.turn].melds.elementAt(selectedIndex);
               // The same call discards or knocks. The knock flag is true only when the knock
               // button was released.
               if ( gameSession.discardOrKnock(gameState.turn, card, target == knockButton) ) {
                  handPlaced = true;
                  selectedIndex = -1;
                  gameState = gameSession.refreshSnapshot();
                  tableSolver.loadLabels(gameState.rounds[gameState.turn].melds);
                  // The wait count is kept for the achievements, so the discard that ends the round
                  // does not replace the count the round was won with.
                  if ( !gameState.knocked ) {
                     hintIndex = tableSolver.getIncluded().size();
                  }
                  requestRedraw();
                  // The follow-up runs 350 ms later, after the redraw that shows the hand on the
                  // discard pile.
                  postDelayed(new AfterDiscardRunnable(this), 350L);
                  return true;
               }
               if ( !gameSession.hasGame() ) {
                  errorCode = 3;
                  return true;
               }
            }
         }
         return true;
      }
      if ( target instanceof Rect && !gameState.knocked && gameState.rounds[gameState.turn].active
            && gameState.rounds[gameState.turn].melds.size() == 11 && gameState.rounds[gameState.turn].deadwood != 0 ) {
         for ( int i = 0; i < cardRects.length; i++ ) {
            if ( target == cardRects[i] ) {
               // Tapping the selected card again deselects it, and any other card becomes the
               // selection. Each change plays the select sound.
               if ( selectedIndex == i ) {
                  selectedIndex = -1;
               }
               else {
                  selectedIndex = i;
               }
               soundPlayer.playSound(soundPlayer.selectSound);
               return true;
            }
         }
      }
      return false;
   }

   private void startNewDeal( boolean force ) {
      // Unless forced, a new deal starts only before the first game or after a finished round. The
      // first call skips finishTurn because there is no state yet.
      if ( gameState == null || gameState.knocked || force ) {
         // Clears the solver before the new deal, so no hints from the old hand remain.
         tableSolver.reset();
         if ( gameState != null ) {
            gameSession.finishTurn();
         }
         if ( gameSession.hasGame() ) {
            // The deal runs on DealAnimationThread, and only when the controller still has a game.
            new DealAnimationThread(this).start();
         }
      }
   }

   /**
    * Briefly shows the upside-down hand over a pile: source 1 means the stock and anything else
    * the discard pile. The hand is raised 3 dp for every 6 cards in that pile. This method blocks
    * its caller while it waits.
    */
   private void showHandAnimation( int source ) {
      Bitmap hand = (Bitmap) imageCache.get("hand_place_inv");
      overlayEntity.bitmap = hand;
      TileDrawable pile;
      int depth;
      if ( source == 1 ) {
         pile = drawPileButton;
         depth = gameState.stockCount / 6;
      }
      else {
         pile = discardPileButton;
         depth = gameState.discardPile.size() / 6;
      }
      overlayEntity.left = pile.getPosition().x + (pile.getWidth() - hand.getWidth()) / 2;
      overlayEntity.top = pile.getPosition().y - depth * (int) GinRummyActivity.scaleByDensity(3);
      requestRedraw();
      // Waits for the requested paint to finish, in 20 ms steps, then holds the overlay for 200
      // ms. The overlay is cleared afterwards, and the next redraw removes it from the screen.
      while ( redrawPending ) {
         try {
            Thread.sleep(20L);
         }
         catch ( InterruptedException e1 ) {
            break;
         }
      }
      try {
         Thread.sleep(200L);
      }
      catch ( InterruptedException e1 ) {
      }
      overlayEntity.bitmap = null;
   }

   public static void nextChara() {
      // Recycles the cached portraits of the current keys before switching, so stale images are
      // not kept.
      if ( currentChara[0] != null ) {
         for ( int i = 0; i < currentChara.length; i++ ) {
            if ( imageCache.containsKey(currentChara[i]) ) {
               ((Bitmap) imageCache.remove(currentChara[i])).recycle();
            }
         }
      }
      // Only on the first call each slot is swapped with a random slot. Every later call only
      // advances. The first call therefore shows charaNames[0] of the shuffled order.
      if ( shuffleIndex == -1 ) {
         for ( int i = 0; i < charaNames.length; i++ ) {
            String name = charaNames[i];
            int j = (int) (Math.random() * charaNames.length);
            charaNames[i] = charaNames[j];
            charaNames[j] = name;
         }
      }
      shuffleIndex = (shuffleIndex + 1) % charaNames.length;
      currentChara[0] = charaNames[shuffleIndex];
   }

   /**
    * Time left in the 63 s ad cycle, never less than 3000 ms. For example, an ad 20 s ago gives
    * 43000. An ad 61 s ago gives 2000, which is raised to 3000. An ad 70 s ago, or no ad yet,
    * gives 3000.
    */
   private int adDelay() {
      int delay;
      if ( adLoadTime != null ) {
         delay = (int) (new Date().getTime() - adLoadTime.getTime());
         if ( delay < 63000 ) {
            delay = 63000 - delay;
         }
         if ( delay < 3000 || delay >= 63000 ) {
            delay = 3000;
         }
      }
      else {
         delay = 3000;
      }
      return delay;
   }

   private int totalMatches() {
      // With no listener, a huge count is used, so isMatchOver stays false in practice.
      return listener == null ? 9999999 : listener.getType();
   }

   @Override
   public final void onReceiveAd() {
      // A new ad schedules the next load 63 s later, unless ads are paused or a loader is still
      // waiting.
      if ( !adsPaused && (adLoader == null || !adLoader.isAlive()) ) {
         adLoadTime = new Date();
         if ( telephony != null && "cn".equals(telephony.getNetworkCountryIso()) ) {
            adLoader = new DelayedMessageThread(this, 63000, 2);
         }
         else {
            adLoader = new DelayedMessageThread(this, 63000, 1);
         }
         adLoader.start();
      }
      topBar.removeAllViews();
      // The views of the bar are cleared, and LayoutRefreshRunnable runs 150 ms later.
      postDelayed(new LayoutRefreshRunnable(this), 150L);
   }

   @Override
   public final void onSuccess( int event ) {
      switch ( event ) {
         case 3:
         case 4:
            gameState = gameSession.refreshSnapshot();
            // Event 3 is the opponent's discard or knock: any source but 1 puts the hand over the
            // discard pile in showHandAnimation.
            showHandAnimation(event);
            if ( listener instanceof ResultDialog ) {
               scheduleResult(200L, isMatchOver());
            }
            break;
         // Event 5 only matters under a ResultDialog listener. There it takes a snapshot and
         // schedules the result.
         case 5:
            if ( listener instanceof ResultDialog ) {
               gameState = gameSession.refreshSnapshot();
               scheduleResult(200L, isMatchOver());
            }
            break;
         default:
            break;
      }
   }

   public final void showDialog( Bundle bundle ) {
      if ( !transitioning ) {
         transitioning = true;
         // A missing or zero view_type falls back to button layout 3.
         buttonBlock.setButtons(bundle.getInt("view_type") == 0 ? 3 : bundle.getInt("view_type"));
         // The Bundle rides on the web view as its tag, so that onSelected and the animation
         // callbacks can hand the same Bundle to the listener.
         webView.setTag(bundle);
         if ( bundle.getInt("dialog_type", 0) == 1 ) {
            Point point = reportButton.getPosition();
            createDialogAnimation(true, point.x + reportButton.getWidth() / 2, point.y + reportButton.getHeight() / 2);
         }
         else if ( bundle.getInt("dialog_type", 0) == 6 ) {
            Point point = statsButton.getPosition();
            createDialogAnimation(true, point.x + statsButton.getWidth() / 2, point.y + statsButton.getHeight() / 2);
         }
         else if ( bundle.getInt("dialog_type", 0) == 7 ) {
            Point point = helpButton.getPosition();
            createDialogAnimation(true, point.x + helpButton.getWidth() / 2, point.y + helpButton.getHeight() / 2);
         }
         else {
            createDialogAnimation(true, getWidth() / 2, getHeight() / 2);
         }
         dialogLayout.startAnimation(showAnim);
      }
   }

   public final void setBackground( String key ) {
      // Every key except "tour_back" loses its last two characters. "random_bg_s" first picks a
      // random wallpaper value, never the last entry of the array. For example, "ext_bg1_s"
      // becomes "ext_bg1".
      if ( !key.equals("tour_back") ) {
         if ( key.equals("random_bg_s") ) {
            String[] values = getResources().getStringArray(R.array.wallpaper_values);
            key = values[(int) (Math.random() * (values.length - 1))];
         }
         key = key.substring(0, key.length() - 2);
      }
      // Nothing changes when the trimmed key equals the current one. An empty key recycles and
      // removes the background, so redraw fills with gray.
      if ( !backgroundKey.equals(key) ) {
         if ( key.equals("") ) {
            Bitmap old = (Bitmap) imageCache.get("bkgnd");
            if ( old != null && !old.isRecycled() ) {
               old.recycle();
            }
            imageCache.remove("bkgnd");
         }
         else {
            // A newly loaded image replaces and recycles the old one. Some keys are then lightened
            // with a SCREEN blend of a fixed colour.
            Bitmap loaded = BitmapUtils.loadAssetBitmap(getContext(), "images/" + key + ".jpg", true);
            if ( loaded != null ) {
               if ( imageCache.get("bkgnd") != null && !((Bitmap) imageCache.get("bkgnd")).isRecycled() ) {
                  ((Bitmap) imageCache.get("bkgnd")).recycle();
               }
               imageCache.put("bkgnd", loaded);
            }
            Canvas canvas = new Canvas((Bitmap) imageCache.get("bkgnd"));
            if ( key.equals("ext_bg") ) {
               canvas.drawColor(Color.rgb(10, 100, 0), PorterDuff.Mode.SCREEN);
            }
            else if ( key.equals("ext_bg1") ) {
               canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
            }
            else if ( key.equals("ext_bg2") ) {
               canvas.drawColor(Color.rgb(163, 86, 12), PorterDuff.Mode.SCREEN);
            }
            else if ( key.equals("ext_bg3") ) {
               canvas.drawColor(Color.rgb(12, 18, 65), PorterDuff.Mode.SCREEN);
            }
            else if ( key.equals("tour_back") ) {
               canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
            }
         }
         backgroundKey = key;
      }
   }

   public final void useTournamentBackground( boolean changeChara ) {
      // The tournament background skips the key trimming in setBackground. It may also move to the
      // next portrait.
      setBackground("tour_back");
      if ( changeChara ) {
         nextChara();
      }
   }

   @Override
   public final void onFailedToReceiveAd() {
      // After a failed load, a new loader is started 35 s later unless ads are paused or a loader
      // is still waiting.
      if ( !adsPaused && (adLoader == null || !adLoader.isAlive()) ) {
         if ( telephony != null && "cn".equals(telephony.getNetworkCountryIso()) ) {
            adLoader = new DelayedMessageThread(this, 35000, 2);
         }
         else {
            adLoader = new DelayedMessageThread(this, 35000, 1);
         }
         adLoader.start();
      }
   }

   @Override
   public final void onAttempt( int source ) {
      // Only sources 1 and 2 animate. onAttempt passes them on to showHandAnimation, where 1 means
      // the stock.
      switch ( source ) {
         case 1:
         case 2:
            showHandAnimation(source);
            break;
         default:
            break;
      }
   }

   /**
    * Saves only local games, and never while another save is in progress. The saving flag also
    * blocks touches, and the finally block always clears it, so a failed save leaves no lasting
    * lock.
    */
   public final void saveGame( boolean quiet ) {
      if ( !saving && gameSession instanceof LocalGameController ) {
         try {
            saving = true;
            // The portrait keys and the match count go into the game's properties, so they are
            // saved with the game.
            gameSession.getGame().properties.put("mAndroid_mapping", currentChara);
            gameSession.getGame().properties.put("matches", totalMatches());
            if ( listener instanceof TournamentResultHandler ) {
               gameSession.getGame().properties.put("tournament_detail", ((TournamentResultHandler) listener).getTournament());
            }
            else if ( gameSession.getMode() == 2 ) {
               GameDatabase.setLookupValue(getContext(), "endless_alltime_pts", String.valueOf(gameState.rounds[gameState.turn].allTimePoints));
               GameDatabase.setLookupValue(getContext(), "endless_pts", String.valueOf(gameState.rounds[gameState.turn].totalPoints));
               GameDatabase.setLookupValue(getContext(), "endless_wons", String.valueOf(gameState.rounds[gameState.turn].matchesWon));
               GameDatabase.setLookupValue(getContext(), "endless_cpu_alltime_pts", String.valueOf(gameState.rounds[1].allTimePoints));
               GameDatabase.setLookupValue(getContext(), "endless_cpu_pts", String.valueOf(gameState.rounds[1].totalPoints));
               GameDatabase.setLookupValue(getContext(), "endless_cpu_wons", String.valueOf(gameState.rounds[1].matchesWon));
            }
            GameDatabase.saveGame(getContext(), gameSession.getMode(), gameSession.getGame());
         }
         finally {
            saving = false;
            if ( !quiet ) {
               requestRedraw();
            }
         }
      }
   }

   public final void pauseAds() {
      // Pausing while dealing is recorded as a back press.
      if ( dealing ) {
         backPressed = true;
      }
      adsPaused = true;
      // Interrupting the waiting loader keeps it from firing while ads are paused.
      if ( adLoader != null && adLoader.isAlive() ) {
         adLoader.interrupt();
      }
   }

   @Override
   public final void onSelected( int buttonId ) {
      // Acts only on a visible overlay that is not already animating. The chosen button id is
      // stored in the Bundle before the hide starts, so the listener receives it with message 5.
      if ( !transitioning && dialogLayout.getVisibility() == VISIBLE ) {
         transitioning = true;
         Bundle tag = (Bundle) webView.getTag();
         tag.putInt("button_id", buttonId);
         // The hide shrinks toward the same button the dialog grew from, or toward the view centre
         // for other dialog types.
         if ( tag.getInt("dialog_type", 0) == 1 ) {
            Point point = reportButton.getPosition();
            createDialogAnimation(false, point.x + reportButton.getWidth() / 2, point.y + reportButton.getHeight() / 2);
         }
         else if ( tag.getInt("dialog_type", 0) == 6 ) {
            Point point = statsButton.getPosition();
            createDialogAnimation(false, point.x + statsButton.getWidth() / 2, point.y + statsButton.getHeight() / 2);
         }
         else if ( tag.getInt("dialog_type", 0) == 7 ) {
            Point point = helpButton.getPosition();
            createDialogAnimation(false, point.x + helpButton.getWidth() / 2, point.y + helpButton.getHeight() / 2);
         }
         else {
            createDialogAnimation(false, getWidth() / 2, getHeight() / 2);
         }
         // Button ids 3 to 7 start the hide animation. Any other id starts nothing.
         switch ( buttonId ) {
            case 3:
               dialogLayout.startAnimation(hideAnim);
               break;
            case 4:
               dialogLayout.startAnimation(hideAnim);
               break;
            case 5:
               dialogLayout.startAnimation(hideAnim);
               break;
            case 6:
               dialogLayout.startAnimation(hideAnim);
               break;
            case 7:
               dialogLayout.startAnimation(hideAnim);
               break;
            default:
               break;
         }
      }
   }

   public final void resumeAds() {
      // After a pause, restarts the loader with the rest of the 63 s period (adDelay), whether the
      // paused loader was still waiting or had ended; a game that never made a loader starts none.
      if ( adLoader != null && adsPaused ) {
         adsPaused = false;
         int delay = adDelay();
         if ( adLoader != null && adLoader.isAlive() ) {
            adLoader.interrupt();
         }
         if ( telephony != null && "cn".equals(telephony.getNetworkCountryIso()) ) {
            adLoader = new DelayedMessageThread(this, delay, 2);
         }
         else {
            adLoader = new DelayedMessageThread(this, delay, 1);
         }
         adLoader.start();
      }
   }

   public final GameState getGameState() {
      return gameState;
   }

   public final boolean isMatchOver() {
      // A match is over once a round is knocked and the score board holds more rounds than
      // totalMatches.
      return gameState != null && gameState.knocked && gameState.scoreBoard.rounds.size() > totalMatches();
   }

   public final void restartMatch() {
      if ( gameState != null ) {
         // After abandoning, the match restarts only if the controller still has a game: it saves,
         // resets the score board and forces a new deal even mid-round.
         gameSession.abandon();
         if ( gameSession.hasGame() ) {
            saveGame(false);
            gameState.scoreBoard.reset();
            startNewDeal(true);
         }
      }
   }

   public final int getHintIndex() {
      return hintIndex;
   }

   public final void startGame() {
      startNewDeal(false);
   }

   public final void deselectAll() {
      // Only clears the selection. The next redraw shows the change.
      selectedIndex = -1;
   }

   /**
    * Per-deal reset, run by the deal thread's constructor on the caller's thread.
    */
   static void prepareDeal( GameTableView game ) {
      game.selectedIndex = -1;
      game.handPlaced = false;
      game.backPressed = false;
   }

   /**
    * Resumes the human's turn on a restored round: the solver needs the eleven-card hand, and a
    * finished round goes to the game-over step.
    */
   public final void startTurnThread() {
      if ( gameState.rounds[gameState.turn].melds.size() == 11 ) {
         tableSolver.loadLabels(gameState.rounds[gameState.turn].melds);
      }
      checkGameOver();
   }

   public final boolean isBusy() {
      // Busy covers a deal in progress, a running computer move thread, and a redraw that is queued
      // or in progress.
      return dealing || moveThread != null && moveThread.isAlive() || redrawPending || drawing;
   }

   public final void postUpdate() {
      // Posts a UI update to the view's thread, so callers on other threads can use it.
      post(new UiUpdateRunnable(this));
   }

   public final void hideButtons() {
      // Hides only the action and info buttons. The pile frames are not affected.
      for ( int i = 0; i < buttons.size(); i++ ) {
         ((TileDrawable) buttons.elementAt(i)).setVisible(false, false);
      }
   }

   public final TileDrawable getContinueButton() {
      return continueButton;
   }

   public final GameController getGameSession() {
      return gameSession;
   }

   public final void notifyMenuRequested() {
      // Message 1 to the listener. notifyHelpRequested uses 6, and the dialog animations use 3, 4
      // and 5.
      if ( listener != null ) {
         listener.handleMessage(1, null);
      }
   }

   @Override
   public final void onAnimationEnd( Animation animation ) {
      // Any animation end releases the lock, so the next show or hide can start.
      transitioning = false;
      if ( animation == hideAnim ) {
         // After a hide, the overlay is removed and the WebView is replaced by a new one at index
         // 0 with the same layout, fading edge, JavaScript setting and tag. The old one is
         // destroyed before the listener gets message 5.
         dialogLayout.setVisibility(GONE);
         // the web view is replaced by a fresh one with the same settings
         WebView view = new WebView(activity);
         view.setFocusable(false);
         view.setLayoutParams(webView.getLayoutParams());
         view.setVerticalFadingEdgeEnabled(webView.isVerticalFadingEdgeEnabled());
         view.getSettings().setJavaScriptEnabled(webView.getSettings().getJavaScriptEnabled());
         view.setTag(webView.getTag());
         LinearLayout parent = (LinearLayout) webView.getParent();
         parent.removeView(webView);
         parent.addView(view, 0);
         webView.destroy();
         webView = view;
         listener.handleMessage(5, (Bundle) webView.getTag());
      }
      else if ( animation == showAnim ) {
         // After a show, the listener gets message 4, and the message-box animation starts.
         listener.handleMessage(4, (Bundle) webView.getTag());
         messageLayout.startAnimation(dialogLayoutAnim.getAnimation());
      }
   }

   @Override
   public final void onAnimationRepeat( Animation animation ) {
   }

   @Override
   public final void onAnimationStart( Animation animation ) {
      // The overlay becomes visible when its show animation begins, after the listener has
      // received message 3.
      if ( animation == showAnim ) {
         listener.handleMessage(3, (Bundle) webView.getTag());
         dialogLayout.setVisibility(VISIBLE);
      }
      else if ( animation == hideAnim ) {
         // The message box is hidden as soon as a hide begins. It is shown again when its own
         // layout animation starts.
         messageLayout.setVisibility(GONE);
      }
      else if ( animation == dialogLayoutAnim.getAnimation() ) {
         messageLayout.setVisibility(VISIBLE);
      }
   }

   @Override
   public final void onDraw( Canvas canvas ) {
      // The buffer is rebuilt only when the width changes, for example on rotation, and is
      // repainted at once. A change in height alone keeps the old buffer.
      if ( backBuffer == null || backBuffer.getWidth() != getWidth() ) {
         if ( backBuffer != null ) {
            backBuffer.recycle();
         }
         backBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
         backCanvas = new Canvas(backBuffer);
         if ( !firstDraw || gameSession.hasGame() ) {
            redraw();
         }
      }
      canvas.drawBitmap(backBuffer, 0.0F, 0.0F, null);
      if ( gameState != null ) {
         // Sounds follow the snapshot: gin when the active player scored, gin after a knock where
         // either seat scored, otherwise the deal sound while not dealing. playSoundOnChange
         // receives the snapshot with each request.
         if ( gameState.rounds[gameState.activePlayer].roundPoints > 0 ) {
            soundPlayer.playSoundOnChange(soundPlayer.ginSound, gameState);
         }
         else if ( gameState.knocked ) {
            if ( gameState.rounds[0].roundPoints != 0 || gameState.rounds[1].roundPoints != 0 ) {
               soundPlayer.playSoundOnChange(soundPlayer.ginSound, gameState);
            }
         }
         else if ( !dealing ) {
            soundPlayer.playSoundOnChange(soundPlayer.dealCardSound, gameState);
         }
      }
      // The first paint starts play: tournament listeners get message 2, and other tables start
      // the first deal.
      if ( firstDraw ) {
         firstDraw = false;
         if ( listener instanceof TournamentResultHandler ) {
            listener.handleMessage(2, null);
         }
         else {
            startNewDeal(false);
         }
      }
   }

   @Override
   public final synchronized boolean onTouchEvent( MotionEvent event ) {
      // Touches are ignored while saving, before there is a snapshot, while the overlay is visible
      // or after an error. The method still returns true, so the view keeps receiving the gesture.
      if ( !saving && gameState != null && dialogLayout.getVisibility() != VISIBLE && errorCode == 0 ) {
         gestureDetector.onTouchEvent(event);
         int action = event.getAction();
         // Only down, up and move are handled. A down or move at the same coordinates as the
         // previous one is dropped, and an up is always handled.
         if ( ((int) event.getX() != lastTouchX || (int) event.getY() != lastTouchY || action == MotionEvent.ACTION_UP)
               && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) ) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            lastTouchX = x;
            lastTouchY = y;
            Object hit = null;
            // A button is hit on a press inside it, or on a later move or up inside it only if the
            // press began on that same button. Hit buttons are marked pressed with
            // setDisabled(true).
            for ( int i = 0; i < buttons.size(); i++ ) {
               TileDrawable button = (TileDrawable) buttons.elementAt(i);
               button.setDisabled(false);
               if ( button.isVisible() && button.isEnabled() ) {
                  Rect rect = button.getBounds();
                  if ( x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom
                        && (action == MotionEvent.ACTION_DOWN || action != MotionEvent.ACTION_DOWN && pressedItem == button) ) {
                     button.setDisabled(true);
                     hit = button;
                  }
               }
            }
            if ( hit == null ) {
               for ( int i = 0; i < sideButtons.size(); i++ ) {
                  TileDrawable button = (TileDrawable) sideButtons.elementAt(i);
                  button.setDisabled(false);
                  if ( button.isVisible() && button.isEnabled() ) {
                     Rect rect = button.getBounds();
                     if ( x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom
                           && (action == MotionEvent.ACTION_DOWN || action != MotionEvent.ACTION_DOWN && pressedItem == button) ) {
                        button.setDisabled(true);
                        hit = button;
                     }
                  }
               }
               if ( hit == null ) {
                  // topmost card first
                  for ( int i = gameState.rounds[gameState.turn].melds.size() - 1; i >= 0; i-- ) {
                     Rect rect = cardRects[i];
                     if ( x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom ) {
                        hit = rect;
                        break;
                     }
                  }
               }
            }
            if ( action == MotionEvent.ACTION_DOWN ) {
               // While dealing, the first press counts as back and swallows the
               // release that follows.
               if ( dealing && !ignoreNextUp ) {
                  ignoreNextUp = true;
                  backPressed = true;
                  return true;
               }
               pressedItem = hit;
            }
            else if ( action == MotionEvent.ACTION_UP ) {
               if ( ignoreNextUp ) {
                  ignoreNextUp = false;
                  return true;
               }
               touchPoint.x = 0;
               touchPoint.y = 0;
               boolean handled;
               // A release on a button runs handleClick. A release elsewhere after a button press
               // still counts as handled, so the pressed look is cleared by a redraw. A release on
               // a card does nothing, because cards are toggled on press and drag.
               if ( !(hit instanceof Rect) ) {
                  if ( hit != null ) {
                     handled = handleClick(pressedItem, hit);
                  }
                  else if ( pressedItem != null ) {
                     handled = true;
                  }
                  else {
                     handled = false;
                  }
               }
               else {
                  handled = false;
               }
               lastHover = null;
               pressedItem = null;
               if ( handled ) {
                  requestRedraw();
               }
               return true;
            }
            // While pressing or dragging, entering a new card toggles it once, as long as the
            // press did not start on a button. touchPoint keeps a finger resting on the same card
            // from toggling it again.
            if ( !ignoreNextUp && hit != lastHover ) {
               if ( hit instanceof Rect && !(pressedItem instanceof TileDrawable) ) {
                  Rect rect = (Rect) hit;
                  if ( rect.top != touchPoint.y || rect.left != touchPoint.x ) {
                     touchPoint.x = rect.left;
                     touchPoint.y = rect.top;
                     handleClick(pressedItem, hit);
                  }
               }
               lastHover = hit;
               requestRedraw();
            }
            return true;
         }
      }
      return true;
   }

   public final void requestRedraw() {
      // The flag is set before posting, so a thread that polls it right after this call already
      // sees a paint pending.
      redrawPending = true;
      post(new RedrawRunnable(this));
   }

   public final void notifyHelpRequested() {
      if ( listener != null ) {
         listener.handleMessage(6, null);
      }
   }

   @Override
   public final void run() {
      // Under a ResultDialog listener this thread makes no move and only clears moveThread.
      if ( !(listener instanceof ResultDialog) ) {
         Date start = new Date();
         while ( redrawPending ) {
            try {
               Thread.sleep(20L);
            }
            catch ( InterruptedException e1 ) {
               break;
            }
         }
         // the computer takes at least 350 ms per move
         int remaining = 350 - (int) (new Date().getTime() - start.getTime());
         if ( remaining > 0 ) {
            try {
               Thread.sleep(remaining);
            }
            catch ( InterruptedException e1 ) {
            }
         }
         // The controller applies the computer's action and reports back through onAttempt and
         // onSuccess. The new snapshot is then checked for a knock and painted.
         gameSession.applyAction(this);
         gameState = gameSession.refreshSnapshot();
         checkGameOver();
         requestRedraw();
         while ( redrawPending ) {
            try {
               Thread.sleep(20L);
            }
            catch ( InterruptedException e1 ) {
               break;
            }
         }
         // Cleared before chaining, although startComputerTurn would also accept the current
         // thread. The next computer move starts only while the active player is not the seat on
         // turn and the round is not knocked.
         moveThread = null;
         if ( gameState.activePlayer != gameState.turn && !gameState.knocked ) {
            startComputerTurn();
         }
         return;
      }
      moveThread = null;
   }

   public final TextView getScoreView() {
      return scoreView;
   }

   public final RelativeLayout getDialogLayout() {
      return dialogLayout;
   }

   public final WebView getWebView() {
      return webView;
   }
}
