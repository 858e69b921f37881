package com.hk.quaralia.android.games.netginfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.ui.TileDrawable;

import java.util.Vector;

/**
 * The title screen: the game's name over a background picture and a column (two columns when the
 * screen is wider than high) of tile buttons. A tap that starts and ends on a button passes the
 * button's tag, a negative command code, to GinRummyActivity.handleMenuCommand. recycle frees the
 * bitmaps and the buttons; both are loaded again the next time the view is drawn.
 */
public class TitleView extends View {
    // Button order on screen and the command code of each: play, rules, settings, statistics, buy
    // the ad-free version, Facebook, rate.
    private static final int[] COMMANDS = { -5, -2, -3, -4, -6, -7, -8 };

    private final GinRummyActivity activity;
    private Bitmap background = null;
    private Vector buttons = new Vector();
    private Paint paint = new Paint();
    /**
     * pressedButton is the button under ACTION_DOWN. hoveredButton is the one last highlighted,
     * kept so that moves redraw only on a change.
     */
    private Object pressedButton = null;
    private Object hoveredButton = null;
    /**
     * This is the size the buttons were laid out for; a different view size makes onDraw rebuild
     * them.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    public TitleView(GinRummyActivity activity) {
        super(activity);
        this.activity = activity;
        // Antialiasing smooths the title text; filtering smooths the scaled background.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Frees the background bitmap and drops the buttons. A redraw is requested so that nothing
     * draws the freed bitmap again; onDraw reloads both.
     */
    public final void recycle() {
        if (background != null) {
            // Drawing a recycled bitmap throws, so the field is set to null and onDraw loads a new
            // one.
            background.recycle();
            background = null;
        }
        // An empty list makes the next onDraw build the buttons again.
        buttons.clear();
        // Both refer to the dropped buttons, so the touch state is reset too.
        pressedButton = null;
        hoveredButton = null;
        invalidate();
    }

    private String labelFor(int command) {
        switch (command) {
        case -5:
            // Every label except Facebook goes through localize, with the Chinese text as key.
            return GameStateSerializer.localize("開始");
        case -2:
            return GameStateSerializer.localize("規則");
        case -3:
            return GameStateSerializer.localize("設定");
        case -4:
            return GameStateSerializer.localize("小統計");
        case -6:
            return GameStateSerializer.localize("購買去廣告版");
        case -7:
            return "Facebook";
        case -8:
            // Rating the game unlocks extra wallpapers.
            return GameStateSerializer.localize("背景");
        }
        // Codes not in COMMANDS get an empty label.
        return "";
    }

    /**
     * Builds the buttons for the current size. Labels are read again on every load, so they
     * follow a language change made while the screen was hidden.
     */
    private void loadButtons(int w, int h) {
        buttons.clear();
        int margin = (int) GinRummyActivity.scaleByDensity(10);
        int columns = w > h ? 2 : 1;
        // Ceiling division: 7 buttons in 2 columns give 4 rows, so the last column is one short.
        int rows = (COMMANDS.length + columns - 1) / columns;
        int titleHeight = h / 4;
        // Columns share the width left after margins on both sides and between them, capped at 360
        // scaled. At density 1 with w = 800 and 2 columns: (800 - 30) / 2 = 385, capped to 360.
        int buttonWidth = Math.min((w - (columns + 1) * margin) / columns, (int) GinRummyActivity.scaleByDensity(360));
        int fullHeight = (int) GinRummyActivity.scaleByDensity(60);
        // The height is at most 60 scaled, less when all rows do not fit below the title. With h =
        // 480, title 120 and 4 rows: (480 - 120 - 50) / 4 = 77, so 60.
        int buttonHeight = Math.min(fullHeight, (h - titleHeight - (rows + 1) * margin) / rows);
        if (buttonWidth < 1 || buttonHeight < 1) {
            // On a view too small for a button, such as size 0 before layout, nothing is built.
            // The list stays empty and the next draw tries again.
            return;
        }
        // Centers the block horizontally: with w = 800 and two 360 columns, left = (800 - 730) / 2
        // = 35. top centers it in the space below the title.
        int left = (w - (columns * buttonWidth + (columns - 1) * margin)) / 2;
        int top = titleHeight + (h - titleHeight - (rows * buttonHeight + (rows - 1) * margin)) / 2;
        for (int i = 0; i < COMMANDS.length; i++) {
            TileDrawable button;
            if (COMMANDS[i] == -5) {
                // Play is green, the last three buttons (buy, Facebook, rate) are light grey, and
                // the others are red.
                button = new TileDrawable(buttonWidth, buttonHeight, Color.rgb(0, 128, 0), Color.BLACK, labelFor(COMMANDS[i]), Color.WHITE);
            } else if (COMMANDS[i] == -6 || COMMANDS[i] == -7 || COMMANDS[i] == -8) {
                button = new TileDrawable(buttonWidth, buttonHeight, Color.rgb(220, 220, 210), Color.DKGRAY, labelFor(COMMANDS[i]), Color.rgb(64, 64, 64));
            } else {
                button = new TileDrawable(buttonWidth, buttonHeight, Color.RED, Color.BLACK, labelFor(COMMANDS[i]), Color.WHITE);
            }
            // Shorter tiles get smaller text, as ButtonBlockView does.
            if (buttonHeight < fullHeight) {
                button.setScale((float) buttonHeight / fullHeight);
            }
            // Column by column: the first rows buttons fill the left column.
            int column = i / rows;
            // With 4 rows, button 5 lands in column 1, row 1.
            int row = i % rows;
            button.setPosition(left + column * (buttonWidth + margin), top + row * (buttonHeight + margin));
            button.setVisible(true, false);
            // The tag is the command code passed to handleMenuCommand.
            button.tag = Integer.valueOf(COMMANDS[i]);
            buttons.addElement(button);
        }
        // The size is stored only after a complete layout, so a skipped layout is retried on the
        // next draw.
        layoutWidth = w;
        layoutHeight = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (background == null) {
            // Loaded on demand, so the bitmap returns after recycle. If loading gives null, a
            // plain green fill is drawn instead.
            background = BitmapUtils.loadAssetBitmap(activity, "images/bg.jpg", false);
        }
        // Rebuilt on the first draw, after recycle, and whenever the view size changes.
        if (buttons.isEmpty() || layoutWidth != w || layoutHeight != h) {
            loadButtons(w, h);
        }

        if (background != null) {
            // Scaled to cover the whole view, cropping the longer side.
            float ratio = Math.max((float) w / background.getWidth(), (float) h / background.getHeight());
            // With a 480 x 800 view and an 800 x 600 bitmap, ratio = max(0.6, 1.333) = 1.333, so
            // the source is 360 x 600 at left 220, top 0.
            int srcWidth = (int) (w / ratio);
            int srcHeight = (int) (h / ratio);
            int srcLeft = (background.getWidth() - srcWidth) / 2;
            int srcTop = (background.getHeight() - srcHeight) / 2;
            canvas.drawBitmap(background, new Rect(srcLeft, srcTop, srcLeft + srcWidth, srcTop + srcHeight), new Rect(0, 0, w, h), paint);
        } else {
            canvas.drawColor(Color.rgb(0, 96, 48));
        }

        // Title
        String title = GameStateSerializer.localize("Net Gin") + " Free";
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The text size is 56 scaled or an eighth of the height, whichever is smaller.
        paint.setTextSize(Math.min(GinRummyActivity.scaleByDensity(56), h / 8f));
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(GinRummyActivity.scaleByDensity(3), 2, 2, Color.BLACK);
        // The baseline sits a third of the text size below h / 8, which roughly centers the text
        // on that line.
        canvas.drawText(title, w / 2f, h / 8f + paint.getTextSize() / 3f, paint);
        // The shadow is cleared because the same paint draws the background in the next onDraw.
        paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

        for (int i = 0; i < buttons.size(); i++) {
            ((TileDrawable) buttons.elementAt(i)).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Other actions are consumed without touching the highlight or the pressed button.
        if ((action != MotionEvent.ACTION_DOWN) && (action != MotionEvent.ACTION_UP) && (action != MotionEvent.ACTION_MOVE)) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        TileDrawable found = null;
        for (int i = 0; i < buttons.size(); i++) {
            TileDrawable drawable = (TileDrawable) buttons.elementAt(i);
            // Every highlight is cleared first, then set again only on the pressed button while
            // the finger is on it.
            drawable.setDisabled(false);
            if (!drawable.isVisible()) {
                continue;
            }
            Rect b = drawable.getBounds();
            // Bounds count as inside on all four edges.
            if (x < b.left || x > b.right || y < b.top || y > b.bottom) {
                continue;
            }
            // During a move, only the button first pressed lights up; sliding onto another button
            // highlights nothing.
            if (action == MotionEvent.ACTION_DOWN || pressedButton == drawable) {
                drawable.setDisabled(true);
                found = drawable;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // This is null when the touch starts off every button, so no later release can select.
            pressedButton = found;
        } else if (action == MotionEvent.ACTION_UP) {
            // A command needs down and up on the same button.
            boolean selected = found != null && found == pressedButton;
            if (found != null) {
                // The highlight is dropped on release whether or not a command runs.
                found.setDisabled(false);
            }
            pressedButton = null;
            hoveredButton = null;
            // Redraw is requested before the command runs, so the released state is drawn even if
            // the command leaves the screen.
            invalidate();
            if (selected) {
                // tag holds the Integer set in loadButtons.
                activity.handleMenuCommand((Integer) found.tag);
            }
            return true;
        }

        // Redraws only when the highlighted button changes.
        if (found != hoveredButton) {
            hoveredButton = found;
            invalidate();
        }
        return true;
    }
}
