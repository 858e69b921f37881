/*
 * Draws a row of one to three tile buttons picked by a mode, places them by how many are visible,
 * and turns a tap into the tapped button's tag, which it passes to a listener. setButtons, with a
 * mode from 1 to 4, must run before the first draw, because onDraw reads the first button to fit
 * the row to the view's height. Touches follow a press-and-release rule. The button hit on
 * ACTION_DOWN is remembered and highlighted through the disabled flag while the finger stays on
 * it, and it is reported only if ACTION_UP lands on that same button.
 */
package com.hk.quaralia.android.games.netginfree.ui.subview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.ui.SelectionListener;
import com.hk.quaralia.android.games.netginfree.ui.TileDrawable;

import java.util.Vector;

public class ButtonBlockView extends View {
	private int mode;
    /**
     * Button under the finger at the last handled event; when it changes, the view redraws.
     */
    private Object hoveredButton = null;
    /**
     * Button hit by the last ACTION_DOWN, or null when that press missed every button.
     */
    private Object pressedButton;
    private Vector buttons = new Vector();
    private SelectionListener listener = null;
    private boolean scaled = true;
    /**
     * Coordinates of the last handled event, used to drop repeated events at the same spot; both
     * are zeroed after a selection.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Cleared on each ACTION_DOWN and read on ACTION_UP when the release misses all buttons.
     */
    private boolean touchHandled = false;

	public ButtonBlockView(Context ctxt, AttributeSet attrs, int defStyle) {
		super(ctxt, attrs, defStyle);
	}

	public ButtonBlockView(Context ctxt, AttributeSet attrs) {
		super(ctxt, attrs);
	}

	public ButtonBlockView(Context ctxt) {
		super(ctxt);
	}

	/**
	 * When scaled is false the value is returned unchanged, so all sizes and margins stay in raw
	 * pixels.
	 */
	private float scaleDp(float dp) {
        return scaled ? GinRummyActivity.scaleByDensity(dp) : dp;
    }

    // mode 1: close, 2: yes/no, 3: ok, 4: yes/later
    public final void setButtons(int mode) {
        // Clearing first lets a later call replace the row, and a mode outside 1 to 4 leaves it
        // empty. The tags are close 1, yes 3, no 4, ok 5 and later 6, so modes 2 and 4 both give
        // tag 3 to the affirmative button.
        buttons.clear();
        this.mode = mode;

    	if (this.mode == 1) {
	        TileDrawable closeButton = new TileDrawable((int) scaleDp(100), (int) (scaleDp(60)), Color.RED, Color.BLACK, GameStateSerializer.localize("關閉"), Color.WHITE);
	        closeButton.setScaled(scaled);
	        buttons.addElement(closeButton);
	        closeButton.setVisible(true, false);
	        closeButton.tag = 1;
    	} else if (this.mode == 2) {
	        TileDrawable yesButton = new TileDrawable((int) scaleDp(100), (int) scaleDp(60), Color.RED, Color.BLACK, GameStateSerializer.localize("是"), Color.WHITE);
	        yesButton.setScaled(scaled);
	        buttons.addElement(yesButton);
	        yesButton.setVisible(true, false);
	        yesButton.tag = 3;

	        TileDrawable noButton = new TileDrawable((int) scaleDp(100), (int) scaleDp(60), Color.RED, Color.BLACK, GameStateSerializer.localize("否"), Color.WHITE);
	        noButton.setScaled(scaled);
	        buttons.addElement(noButton);
	        noButton.setVisible(true, false);
	        noButton.tag = 4;
    	} else if (this.mode == 3) {
	        TileDrawable okButton = new TileDrawable((int) scaleDp(100), (int) (scaleDp(60)), Color.RED, Color.BLACK, GameStateSerializer.localize("好"), Color.WHITE);
	        okButton.setScaled(scaled);
	        buttons.addElement(okButton);
	        okButton.setVisible(true, false);
	        okButton.tag = 5;
    	} else if (this.mode == 4) { 
	        TileDrawable yesButton = new TileDrawable((int) scaleDp(120), (int) scaleDp(60), Color.rgb(0, 128, 0), Color.BLACK, GameStateSerializer.localize("好！"), Color.WHITE);
	        yesButton.setScaled(scaled);
	        buttons.addElement(yesButton);
	        yesButton.setVisible(true, false);
	        yesButton.tag = 3;

	        TileDrawable laterButton = new TileDrawable((int) scaleDp(120), (int) scaleDp(60), Color.rgb(220, 220, 210), Color.DKGRAY, GameStateSerializer.localize("稍後"), 0xFFA0A0A0);
	        laterButton.setScaled(scaled);
	        buttons.addElement(laterButton);
	        laterButton.setVisible(true, false);
	        laterButton.tag = 6;
    	}
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When the view is shorter than the first button, every button shrinks by the same factor
        // so the first fits with 4 dp to spare. For example, with height 50 and a 100 by 60
        // button, fitHeight is 46 and the scale is about 0.767, giving 76 by 46. The sizes are
        // overwritten, so the next draw finds 46 under 50 and does not shrink them again.
        int h = getHeight();
        if (h < ((TileDrawable) buttons.firstElement()).getHeight()) {
            int fitHeight = h - (int)(scaleDp(4));
            float scale = (float) fitHeight / ((TileDrawable) buttons.firstElement()).getHeight();
            for (int i = 0; i < buttons.size(); i++) {
                TileDrawable button = (TileDrawable)buttons.elementAt(i);
                button.setScale(scale);
                button.setHeight((int)(button.getHeight() * scale));
                button.setWidth((int)(button.getWidth() * scale));
            }
        }
        // Positions depend on the total visible count, so it is counted before any button is
        // placed.
        int visibleCount = 0;
        for (int i = 0; i < buttons.size(); i++) {
            TileDrawable button = (TileDrawable)buttons.elementAt(i);
            if (button.isVisible() == true) {
                visibleCount++;
            }
        }
        int drawCount = 0;
        for (int i = 0; i < buttons.size(); i++) {
            TileDrawable button = (TileDrawable)buttons.elementAt(i);
            if (button.isVisible() == false) {
                continue;
            }
            // drawCount is the button's rank among the visible ones, so hidden buttons leave no
            // gap.
            switch (drawCount) {
            case 0:
            	switch (visibleCount) {
            	case 1:
	            	// center button
		            button.setPosition((getWidth() - button.getWidth()) / 2, (getHeight() - button.getHeight()) / 2);
		            break;
            	// Two buttons split the spare width into three equal gaps. With width 400 and
            	// buttons 100 wide the gap is 66, so this button sits at x 66 and the other at
            	// 234.
            	case 2:
            		// left button
		            button.setPosition((getWidth() - button.getWidth() * 2) / 3, (getHeight() - button.getHeight()) / 2);
		            break;
            	// With three buttons the outer ones sit 10 dp from each edge and the middle one is
            	// centred.
            	case 3:
	            	// left button
		            button.setPosition((int)scaleDp(10), (getHeight() - button.getHeight()) / 2);
		            break;
            	}
                break;
            case 1:
            	switch (visibleCount) {
            	case 2:
            		// right button
	                int gap = (getWidth() - button.getWidth() * 2) / 3;
            		button.setPosition(getWidth() - gap - button.getWidth(), (getHeight() - button.getHeight()) / 2);
            		break;
            	case 3:
	            	// center button
		            button.setPosition((getWidth() - button.getWidth()) / 2, (getHeight() - button.getHeight()) / 2);
		            break;
            	}
                break;
            case 2:
            	// right button
	            button.setPosition(getWidth() - button.getWidth() - (int)scaleDp(10), (getHeight() - button.getHeight()) / 2);
	            break;
            }
            drawCount++;

            button.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ignore events at the same position, except ACTION_UP
        if (((int) event.getX() == lastX) && ((int) event.getY() == lastY) && (action != MotionEvent.ACTION_UP)) {
            return true;
        }
        // Other actions, such as ACTION_CANCEL, are consumed and leave pressedButton and the
        // highlights as they were.
        if ((action != MotionEvent.ACTION_DOWN) && (action != MotionEvent.ACTION_UP) && (action != MotionEvent.ACTION_MOVE)) {
            return true;
        }

        lastX = (int) event.getX();
        lastY = (int) event.getY();
        int x = lastX;
        int y = lastY;

        TileDrawable foundDrawableHover = null;
        for (int i = 0; i < buttons.size(); i++) {
            TileDrawable drawable = (TileDrawable) (buttons.elementAt(i));
            // Every highlight is cleared here and set again only on a button being hit, so a
            // button the finger has left loses its highlight on this event.
            drawable.setDisabled(false);

            if (drawable.isVisible() == false) {
                continue;
            }
            Rect b = drawable.getBounds();
            // Bounds are tested inclusively on all four edges.
            if (x < b.left || x > b.right || y < b.top || y > b.bottom) {
                continue;
            }

            // On ACTION_DOWN any hit button lights up. On MOVE and UP only the button pressed at
            // DOWN does, so sliding onto another button neither highlights nor selects it.
            if (action == MotionEvent.ACTION_DOWN) {
                drawable.setDisabled(true);
                foundDrawableHover = drawable;
            } else if (action != MotionEvent.ACTION_DOWN && pressedButton == drawable) {
                drawable.setDisabled(true);
                foundDrawableHover = drawable;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            pressedButton = foundDrawableHover;
            touchHandled = false;
        } else if (action == MotionEvent.ACTION_UP) {
            if (foundDrawableHover != null) {
                if (foundDrawableHover == pressedButton) {
                    // All highlights are cleared and the press and hover state reset before the
                    // listener runs, so a listener that calls setButtons starts with nothing
                    // recorded. The tag is unboxed to the int code set in setButtons.
                    for (int i = 0; i < buttons.size(); i++) {
                        TileDrawable drawable = (TileDrawable) (buttons.elementAt(i));
                        drawable.setDisabled(false);

                        if (drawable == foundDrawableHover && drawable.isVisible()) {
                            pressedButton = null;
                            hoveredButton = null;
                            lastX = lastY = 0;
                            invalidate();
                            if (listener != null) {
                                listener.onSelected((Integer) (drawable.tag));
                            }
                        }
                    }
                    // Returning here skips the hover check below, which the reset above has
                    // already settled.
                    return true;
                }
            } else if (foundDrawableHover == null) {
                // A release outside every button redraws only when no press was recorded and
                // touchHandled is false.
                if (pressedButton == null && !touchHandled) {
                    invalidate();
                }
            }
        }

        // Redraw only when the hovered button changes, such as when the finger slides off it.
        if (foundDrawableHover != hoveredButton) {
            hoveredButton = foundDrawableHover;
            invalidate();
        }

        return true;
    }
}
