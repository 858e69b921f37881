/*
 * Draws a rounded-rectangle tile: a filled, optionally outlined shape holding either a centred
 * icon or one or two centred lines of text. One Paint, taken from the background drawable, serves
 * every pass. For that reason draw sets colour, style, alpha and shadow for each pass and restores
 * the text size it changed. Sizes go through toPixels, which applies density scaling unless
 * setScaled(false) is called.
 */
package com.hk.quaralia.android.games.netginfree.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.Config;

public final class TileDrawable {
	private boolean hidden;
	private String text;
	private int left, top, textOffset, strokeColor, fillColor, textColor, alpha;
	private boolean checked, disabled;	
	/**
	 * Volatile, so a change made on another thread is seen by the next draw.
	 */
	private volatile boolean enabled = true;
	private Bitmap icon;
	private Paint paint;
	private Integer shadowColor = null;
	public Object tag = null;
	/**
	 * Holds eight values, an x and a y radius for each of the four corners, as setCornerRadii
	 * expects. The constructor replaces them with density-scaled values.
	 */
	private float [] cornerRadii = { 16, 16, 16, 16, 16, 16, 16, 16 };
	private Path path = null;
	private PaintDrawable backgroundDrawable = null;
	private ShapeDrawable shapeDrawable = null;
	private ShapeDrawable drawable = null;
	private boolean showIcon = true;
	private boolean scaled = true;

	/**
	 * Converts a size in unscaled units to drawing pixels. The size is density-scaled by default
	 * and returned unchanged after setScaled(false).
	 */
	private float toPixels(float px) {
		return scaled ? GinRummyActivity.scaleByDensity(px):px;
	}
	
	/**
	 * Reapplies the language-dependent text size: 25 for languages 1, 4 and 5, and 28 otherwise.
	 * Because path stays null, it also resets the corner radii to the unmultiplied radius,
	 * discarding any setScale factor.
	 */
	public final void refresh() {
		paint.setTextSize(toPixels(Config.language == 1 || Config.language == 4 || Config.language == 5 ? 25 : 28));
		if(path == null) {
			float radius = toPixels(16);
			cornerRadii = new float[]{radius, radius, radius, radius,
					radius, radius, radius, radius};		
			((PaintDrawable)drawable).setCornerRadii(cornerRadii);
		}
	}
	
	/**
	 * Multiplier applied to the text size during each draw, and to the corner radius by setScale.
	 */
	private float scale = 1;
	
	/**
	 * The new radii reach the drawable only on the next setWidth, setHeight or setPosition call. A
	 * later refresh replaces them with unmultiplied ones.
	 */
	public final void setScale(float scale) {
		this.scale = scale;
		float radius = toPixels(16)*scale;
		cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
	}
	
	public TileDrawable(int w, int h, int fillColor, int strokeColor, String text, int textColor) {
		// Uses a fill alpha of 160 and no text shadow.
		this(w, h, fillColor, strokeColor, 160, text, textColor, null);
	}
	
	public TileDrawable(int w, int h, int fillColor, int strokeColor, int alpha, String text, int textColor, Integer shadowColor) {
		// Field initialisers run first, so scaled is already true here and the radius is
		// density-scaled.
		float radius = toPixels(16);
		cornerRadii = new float[]{ radius, radius, radius, radius, radius, radius, radius, radius };
		hidden = false;
		this.shadowColor = shadowColor;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.textColor = textColor;
		this.alpha = alpha;
		Rect r = new Rect(0, 0, w, h);
		backgroundDrawable = new PaintDrawable();
		paint = backgroundDrawable.getPaint();
		backgroundDrawable.setBounds(r);
		backgroundDrawable.setCornerRadii(cornerRadii);
		drawable = backgroundDrawable;
		paint.setStrokeWidth(toPixels(2));
		paint.setAntiAlias(true);
		paint.setTextSize(toPixels(Config.language == 1 || Config.language == 4 || Config.language == 5 ? 25 : 28));
		paint.setTextAlign(Paint.Align.CENTER);
		this.text = text;
		// The tile starts invisible. This visibility is separate from the hidden flag that draw
		// checks.
		drawable.setVisible(false, false);
	}
	
	public final void setWidth(int width) {
		Rect r = drawable.getBounds();
		r.right = r.left + width;
		drawable.setBounds(r);
		if(backgroundDrawable != null) {
			backgroundDrawable.setCornerRadii(cornerRadii);
		}
	}
	
	public final void setHeight(int height) {
		Rect r = drawable.getBounds();
		r.bottom = r.top + height;
		drawable.setBounds(r);
		if(backgroundDrawable != null) {
			backgroundDrawable.setCornerRadii(cornerRadii);
		}
	}
	
	/**
	 * Moves the bounds while keeping their size, and records left and top. draw centres the icon
	 * from these recorded values, while it places text from the bounds.
	 */
	public final void setPosition(int x, int y) {
		this.left=x;
		this.top=y;
		int width = drawable.getBounds().width();
		int height = drawable.getBounds().height();
		Rect r = drawable.getBounds();
		r.top = y;
		r.left = x;
		r.bottom = r.top + height;
		r.right = r.left + width;
		drawable.setBounds(r);
		if(backgroundDrawable != null) {
			backgroundDrawable.setCornerRadii(cornerRadii);
		}
	}
	
	public final Point getPosition() {
		return new Point(left, top);
	}
	
	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public final void draw(Canvas canvas) {
		if(!hidden) {
			float textSize = paint.getTextSize();
			// The scaled text size holds only for this draw. It is restored at the end so that
			// repeated draws do not compound it.
			if(scale != 1) {
				paint.setTextSize(scale*textSize);
			}
			
			paint.setStyle(Paint.Style.FILL);
			// When the tile is not enabled the fill is dark grey. Disabled or checked tiles are
			// filled fully opaque, and others use the tile alpha.
			if(!enabled) {
				paint.setColor(Color.DKGRAY);
			} else {
				paint.setColor(fillColor);
			}
			if(disabled || checked) {
				paint.setAlpha(255);
			} else {
				paint.setAlpha(alpha);
			}
			drawable.draw(canvas);
			// A zero stroke colour skips the outline. Otherwise the same shape is drawn again as a
			// 1.2-unit stroke, overriding the width set in the constructor.
			if(strokeColor != 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(toPixels(1.2f));
				paint.setColor(strokeColor);
				paint.setAlpha(alpha);
				drawable.draw(canvas);
			}
			// An icon takes precedence over text while showIcon is true.
			if(icon != null && showIcon) {
				canvas.drawBitmap(icon, left+(getWidth()-icon.getWidth())/2, top+(getHeight()-icon.getHeight())/2, null);
			} else if(text != null) {
				String [] lines = text.split("\n");
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				paint.setAlpha(255);
				// This is half the text size minus 5 units. At size 28 unscaled it is 14 - 5 = 9,
				// so a single line's baseline sits 9 pixels below the centre, plus the 1- or
				// 2-unit language nudge.
				textOffset = (int)(paint.getTextSize()/2f) - (int)toPixels(5);
				if(shadowColor != null) {
					paint.setShadowLayer(2, 1, 1, shadowColor);
				}
				// With exactly two lines, the first is drawn above the centre and carries the
				// check mark when checked, and the second is drawn below. With offset 9 the
				// baselines sit 9 above and 22.5 below the centre before the nudge. Any other line
				// count draws the whole text as one line.
				if(lines.length == 2) {
					canvas.drawText((checked?"\u2713":"")+lines[0], drawable.getBounds().left+drawable.getBounds().width()/2,
							drawable.getBounds().top+drawable.getBounds().height()/2-textOffset+(toPixels(Config.language == 1 || Config.language == 5 || Config.language == 4 ? 2:1)),
							paint);
					canvas.drawText(lines[1], drawable.getBounds().left+drawable.getBounds().width()/2,
							drawable.getBounds().top+drawable.getBounds().height()/2+textOffset*2.5f+(toPixels(Config.language == 1 || Config.language == 5 || Config.language == 4 ? 2:1)),
							paint);
				} else {
					canvas.drawText((checked?"\u2713":"")+text, drawable.getBounds().left+drawable.getBounds().width()/2,
							drawable.getBounds().top+drawable.getBounds().height()/2+textOffset+(toPixels(Config.language == 1 || Config.language == 5 || Config.language == 4 ? 2:1)),
							paint);
				}
				// Clears the shadow because the paint is shared with the fill and stroke passes of
				// later draws.
				if(shadowColor != null) {
					paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
			}
			if(scale != 1) {
				paint.setTextSize(textSize);
			}
		}
	}
	
	public final void setVisible(boolean visible, boolean restart) {
		drawable.setVisible(visible, restart);
	}
	
	public final boolean isVisible() {
		return drawable.isVisible();
	}
	
	/**
	 * Also reapplies the text size and corner radii through refresh.
	 */
	public final void setText(String s) {
		this.text = s;
		refresh();
	}
	
	/**
	 * No method here clears this flag, so a hidden tile stays undrawn.
	 */
	public final void hide() {
		this.hidden = true;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final void setScaled(boolean scaled) {
		this.scaled = scaled;
		refresh();
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final Rect getBounds() {
		return drawable.getBounds();
	}
	
	public final void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public final int getWidth() {
		return drawable.getBounds().width();
	}
	
	public final int getHeight() {
		return drawable.getBounds().height();
	}

	public final void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public final ShapeDrawable getDrawable() {
		return drawable;
	}
}
