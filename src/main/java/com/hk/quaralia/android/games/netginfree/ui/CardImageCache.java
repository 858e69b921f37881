/*
 * Builds and caches card bitmaps for the game. Each image is composed once from shared sprite
 * sheets and kept in a static string-keyed table until recycleAll empties it. The first card
 * request loads the frame, the stand and two sprite sheets, and creates one reusable drawing
 * canvas. Each card is drawn onto that canvas, and a separate copy is cached. getCardImageHtml
 * reuses the variant without the stand to emit an inline PNG image tag.
 */
package com.hk.quaralia.android.games.netginfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.TypedValue;

import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.graphics.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class CardImageCache {
	private static Hashtable cache = new Hashtable();
	private static Canvas canvas;
	private static Bitmap canvasBitmap;
	
	/**
	 * Loads the background asset on the first call and returns the same cached bitmap afterwards,
	 * until recycleAll clears it.
	 */
	public static Bitmap getBackground(Context context) {
		if(!cache.containsKey("bkgnd")) {
			cache.put("bkgnd", BitmapUtils.loadAsset(context, "images/items_back.jpg"));
		}
		return (Bitmap)cache.get("bkgnd");
	}
	
	public static Bitmap getCardImage(Context context, int index) {
		return loadCardImage(context, index, false);
	}
	
	// Entries with the "_p" suffix hold the card face alone, without the stand.
	private static Bitmap loadCardImage(Context context, int index, boolean paper) {
		// The frame entry also marks that the shared assets and canvas exist, so after recycleAll
		// removes it the next call reloads them all and builds a new canvas. The canvas is as wide
		// as the stand and as tall as the frame plus half the stand plus 6 density-scaled pixels,
		// so the stand's upper part lies behind the frame's bottom edge.
		if(!cache.containsKey("bc_gold")) {
			cache.put("bc_gold", BitmapUtils.loadAsset(context, "images/bc_gold_hd.png"));
			cache.put("stand", BitmapUtils.loadAsset(context, "images/stand_hd.png"));
			int width = ((Bitmap)cache.get("stand")).getWidth();
			int height = ((Bitmap)cache.get("bc_gold")).getHeight();
			canvasBitmap = Bitmap.createBitmap(width, (int)(height + ((Bitmap)cache.get("stand")).getHeight() / 2 + GinRummyActivity.scaleByDensity(6)), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(canvasBitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
			cache.put("cards_gold", BitmapUtils.loadAsset(context, "images/cards_gold_hd.png"));
			cache.put("chara_gold", BitmapUtils.loadAsset(context, "images/chara_gold_hd.png"));
		}
		// The key is the index plus "_p" for the variant without the stand, so both variants of
		// one index are cached separately.
		if(!cache.containsKey(""+index+(paper?"_p":""))) {				
			// This is pixels per dp divided by two. A display density of 2 gives 1 and leaves the
			// image unscaled, while a density of 3 gives 1.5.
			float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())/2f;
			if(index == 0) {
				// Index 0 is the tickets image, stored under the key asked for, like every other index.
				cache.put(""+index+(paper?"_p":""), BitmapUtils.loadAsset(context, "images/tickets.png"));
			} else if((index > 0 && index <= 70) || index == 99999) {
				Bitmap bitmap;
				int x, y, w, h, baseX, baseY, cell;
				// Indices 1 to 52 map to a 13-by-4 grid and 53 to 70 map to a 9-by-5 grid, reading
				// row by row. For example, index 14 gives cell 13, which is column 0 of row 1.
				if(index < 53) {
					bitmap = ((Bitmap)cache.get("cards_gold"));
					cell = index - 1;
					w = (((Bitmap)cache.get("cards_gold"))).getWidth() / 13;
					h = (((Bitmap)cache.get("cards_gold"))).getHeight() / 4;
					x = cell % 13 * w;
					y = cell / 13 * h;
				} else {
					bitmap = ((Bitmap)cache.get("chara_gold"));
					cell = index - 53;
					w = (((Bitmap)cache.get("chara_gold"))).getWidth() / 9;
					h = (((Bitmap)cache.get("chara_gold"))).getHeight() / 5;
					x = cell % 9 * w;
					y = cell / 9 * h;
				}
				// The canvas is shared by every card, so it is cleared before each composition.
				// Only copies of it go into the table.
				canvasBitmap.eraseColor(0);
				if(!paper) {
					baseX = 0;
					// The stand is drawn first and aligned to the bottom, so the frame and card
					// face drawn later cover it.
					baseY = canvas.getHeight() - ((Bitmap)cache.get("stand")).getHeight();
					canvas.drawBitmap((Bitmap)cache.get("stand"), baseX, baseY, null);
				}
				// 99999 shows the stand alone
				if(index != 99999) {
					// This centres the sprite cell within the frame. For the stand variant, the
					// frame is itself centred on the wider stand, so the same horizontal offset is
					// added.
					baseX = (((Bitmap)cache.get("bc_gold")).getWidth() - w)/2;
					baseY = (((Bitmap)cache.get("bc_gold")).getHeight() - h)/2;
					if(!paper) {
						baseX += (((Bitmap)cache.get("stand")).getWidth() - ((Bitmap)cache.get("bc_gold")).getWidth())/2;
					}
					Rect srcRect = new Rect(x, y, x + w, y + h);
					Rect destRect = new Rect(baseX, baseY, baseX + w, baseY + h);
					if(paper) {
						// The variant without the stand is drawn on a mutable copy of the frame
						// instead of the shared canvas, so it gets its own bitmap and returns
						// early.
						Bitmap card = ((Bitmap)cache.get("bc_gold")).copy(Bitmap.Config.ARGB_8888, true);
						Canvas temp = new Canvas(card);
						temp.drawBitmap(bitmap, srcRect, destRect, null);
						if(scale != 1) {
							Bitmap scaled = Bitmap.createScaledBitmap(card, (int)(card.getWidth()*scale), (int)(card.getHeight()*scale), true);
							// The unscaled copy is recycled here because only the scaled bitmap is
							// cached.
							card.recycle();
							card = scaled;
						}
						cache.put(index+"_p", card);
						return card;
					}
					baseX = (((Bitmap)cache.get("stand")).getWidth() - ((Bitmap)cache.get("bc_gold")).getWidth())/2;
					baseY = 0;
					canvas.drawBitmap(((Bitmap)cache.get("bc_gold")), baseX, baseY, null);
					canvas.drawBitmap(bitmap, srcRect, destRect, null);
				}
				// Either way a new bitmap is cached, which leaves the canvas free for the next
				// card. The immutable copy is used when no scaling is needed.
				if(scale != 1) {
					Bitmap scaled = Bitmap.createScaledBitmap(canvasBitmap, (int)(canvasBitmap.getWidth()*scale), (int)(canvasBitmap.getHeight()*scale), true);
					cache.put(""+index+(paper?"_p":""), scaled);
				} else {
					cache.put(""+index+(paper?"_p":""), canvasBitmap.copy(Bitmap.Config.ARGB_8888, false));
				}
			}
		}
		return (Bitmap)cache.get(""+index+(paper?"_p":""));
	}
	
	/**
	 * Returns an img tag holding the PNG of the card without the stand as a base64 data URI. When
	 * scale is not 1, the displayed size is the bitmap size divided by scale, so a 300-pixel-wide
	 * bitmap at scale 1.5 shows 200 pixels wide.
	 */
	public static String getCardImageHtml(Context context, int index, float scale) {
		StringBuilder sb = new StringBuilder();
		Bitmap bitmap = loadCardImage(context, index, true);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		sb.append("<img src=\"data:image/png;base64,");
		sb.append(Base64Util.encode(baos.toByteArray()));
		sb.append("\" ");
		if(scale != 1) {
			sb.append("style='");
			sb.append("width:"+(int)(bitmap.getWidth()/scale)+"px;");
			sb.append("height:"+(int)(bitmap.getHeight()/scale)+"px;");
			sb.append("'");
		}
		sb.append(" />");
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Removes and recycles every cached bitmap, then the canvas bitmap. Bitmaps handed out earlier
	 * are recycled too, so callers must fetch fresh ones. The emptied table makes the next card
	 * request reload the assets and rebuild the canvas.
	 */
	public static void recycleAll() {
		Enumeration keys = cache.keys();
		while(keys.hasMoreElements()) {
			 Object key = keys.nextElement();
			 Bitmap value = (Bitmap)cache.remove(key);
			 value.recycle();
		}
		if(canvasBitmap != null) {
			canvasBitmap.recycle();
		}
	}
}
