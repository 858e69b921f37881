/*
 * Loads bitmaps from the app's assets and builds variants from them: a framed character portrait,
 * cropped thumbnails and icons, display-scaled copies, black silhouettes, darkened grayscale
 * images and a base-64 HTML image tag. Every asset read goes through decodeAsset, which closes the
 * stream, and intermediate bitmaps are recycled once drawn onto the result. Most loaders return
 * null when the asset can't be read. The class also holds helpers for Java serialization, MD5 hex
 * digests and reading uuid strings from a saved GameState.
 */
package com.hk.quaralia.android.games.netginfree.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.TypedValue;

import app.state.GameState;

import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.IntBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * ビットマップ関連.
 * 
 */
public final class BitmapUtils {
	/**
	 * Decodes an asset image and closes its stream, whether or not the decoding succeeds.
	 */
	private static Bitmap decodeAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * ローカルのキャラ絵をgetするとき.
	 */
	public static Bitmap composeCharaPortrait(Context context, String charaName) {
		Bitmap ret;
		try {
			Bitmap chara = decodeAsset(context,
					"images/chara/" + charaName + ".png");
			Bitmap charaBody = decodeAsset(context,
					"images/chara/chara_body.png");
			// The decoded body is immutable, so a mutable copy is needed before a Canvas can draw
			// on it.
			Bitmap portrait = charaBody.copy(charaBody.getConfig(), true);
			Canvas canvas = new Canvas(portrait);
			Paint paint = new Paint();
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Style.FILL);
			// Per-character pixel nudges added to the centred placement below; names not listed
			// keep offx 1, offy 0.
			int offx = 1;
			int offy = 0;
			if (charaName.equals("chara_female1")) {
				offx = 1;
				offy = 0;
			} else if (charaName.equals("chara_female2")) {
				offx = 1;
				offy = 0;
			} else if (charaName.equals("chara_female3")) {
				offx = 1;
				offy = 32;
			} else if (charaName.equals("chara_female4")) {
				offx = 1;
				offy = 0;
			} else if (charaName.equals("chara_female5")) {
				offx = 0;
				offy = 0;
			} else if (charaName.equals("chara_female6")) {
				offx = 1;
				offy = 0;
			} else if (charaName.equals("chara_male1")) {
				offx = 2;
				offy = -2;
			} else if (charaName.equals("chara_male2")) {
				offx = 1;
				offy = -2;
			} else if (charaName.equals("chara_male3")) {
				offx = 1;
				offy = -2;
			} else if (charaName.equals("chara_male4")) {
				offx = 1;
				offy = 0;
			} else if (charaName.equals("chara_male5")) {
				offx = 3;
				offy = -1;
			} else if (charaName.equals("chara_male6")) {
				offx = 1;
				offy = -1;
			} else if (charaName.equals("chara_male7")) {
				offx = 1;
				offy = -1;
			} else if (charaName.equals("chara_male8")) {
				offx = 1;
				offy = -1;
			} else if (charaName.equals("chara_misc1")) {
				offx = 0;
				offy = 4;
				// Draws a dark circle on the copy, then redraws the original body over it so the
				// body stays on top.
				canvas.drawCircle(50, 119, 15, paint);
				canvas.drawBitmap(charaBody, 0, 0, null);
			} else if (charaName.equals("chara_misc2")) {
				offx = 1;
				offy = 4;
				canvas.drawCircle(50, 119, 15, paint);
				canvas.drawBitmap(charaBody, 0, 0, null);
			} else if (charaName.equals("chara_misc3")) {
				offx = 2;
				offy = 4;
				canvas.drawCircle(50, 119, 15, paint);
				canvas.drawBitmap(charaBody, 0, 0, null);
			} else if (charaName.equals("chara_misc4")) {
				offx = 1;
				offy = 5;
			}
			charaBody.recycle();
			// Centres the character horizontally and puts its bottom 32 pixels above the body's
			// bottom; e.g. body 100 high, character 60 high, offy -2 gives y = -2 + 8 = 6.
			canvas.drawBitmap(chara, offx + (portrait.getWidth() - chara.getWidth()) / 2, offy
					+ (portrait.getHeight() - chara.getHeight() - 32), null);

			// 枠付き
			Bitmap frame = decodeAsset(context,
					"images/chara/frame.png");
			// Replaces the frame with a mutable copy so the portrait can be drawn into it; the
			// portrait lands horizontally centred and flush with the frame's bottom edge.
			frame = frame.copy(frame.getConfig(), true);
			Canvas canvasFrame = new Canvas(frame);
			canvasFrame.drawBitmap(portrait, (frame.getWidth() - portrait.getWidth()) / 2,
					frame.getHeight() - portrait.getHeight(), null);
			portrait.recycle();
			ret = frame;
		} catch (IOException e) {
			// Any asset that fails to open makes the whole composition return null.
			ret = null;
		}
		return ret;
	}

	public static Bitmap loadAssetBitmap(Context context, String path, boolean mutable) {
		Bitmap ret;
		try {
			Bitmap decoded = decodeAsset(context, path);
			// GinRummyActivity.scale is read at call time; at exactly 1 the decoded bitmap is
			// returned unscaled.
			if (GinRummyActivity.scale != 1f) {
				ret = Bitmap.createScaledBitmap(decoded, (int) (decoded.getWidth() * GinRummyActivity.scale),
						(int) (decoded.getHeight() * GinRummyActivity.scale), true);
				decoded.recycle();
			} else {
				ret = decoded;
			}
			if (mutable) {
				// Copies into a mutable bitmap and recycles the source, so callers can draw on the
				// result.
				Bitmap temp = ret;
				ret = temp.copy(temp.getConfig(), true);
				temp.recycle();
			}
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * ローカルのキャラ絵をgetするとき.
	 */
	public static Bitmap loadCharaThumbnail(Context context, String path) {
		Bitmap ret;
		try {
			Bitmap decoded = decodeAsset(context, "images/chara_new/" + path + "_s.png");
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			// Copies a 74x70 region one-to-one into a 78x74 transparent bitmap, leaving a 2-pixel
			// border on every side.
			Rect src = new Rect(12, 4, 86, 74);
			ret = Bitmap.createBitmap(78, 74, Config.ARGB_8888);
			Rect dst = new Rect(2, 2, 76, 72);
			Canvas canvas = new Canvas(ret);
			canvas.drawBitmap(decoded, src, dst, paint);
			decoded.recycle();
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * ローカルのキャラ絵をgetするとき.
	 */
	public static Bitmap loadCharaIcon(Context context, String path) {
		Bitmap ret;
		try {
			Bitmap decoded;
			// Device density divided by 2, so densities below 2 choose the small asset.
			float resScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					context.getResources().getDisplayMetrics()) / 2;
			int width;
			int height;
			int posx;
			int posy;
			// 出力画像の余白
			int margin;
			// E.g. density 1.5 gives 0.75: the small image's 92x92 region becomes a 100x100 icon
			// with a 4-pixel margin; otherwise a 276x276 region becomes 300x300.
			if (resScale < 1) {
				decoded = decodeAsset(context, "images/chara_new/" + path + "_s.png");
				width = 92;
				height = 92;
				posx = 4;
				posy = 0;
				margin = 4;
			} else {
				decoded = decodeAsset(context, "images/chara_new/" + path + ".png");
				width = 276;
				height = 276;
				posx = 12;
				posy = 2;
				margin = 12;
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			Rect src = new Rect(posx, posy, posx + width, posy + height);
			ret = Bitmap.createBitmap(width + margin * 2, height + margin * 2, Config.ARGB_8888);
			Rect dst = new Rect(margin, margin, margin + width, margin + height);
			Canvas canvas = new Canvas(ret);
			canvas.drawBitmap(decoded, src, dst, paint);
			decoded.recycle();
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	public static Bitmap loadAsset(Context context, String name) {
		Bitmap ret;
		try {
			ret = decodeAsset(context, name);
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	public static Bitmap loadScaledAsset(Context context, String name) {
		Bitmap ret;
		try {
			Bitmap decoded = decodeAsset(context, name);
			// Scales by density/2, so assets are treated as drawn for density 2; e.g. density 3
			// enlarges by 1.5 and density 1 halves.
			float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					context.getResources().getDisplayMetrics()) / 2;
			if (scale != 1f) {
				ret = Bitmap.createScaledBitmap(decoded, (int) (decoded.getWidth() * scale),
						(int) (decoded.getHeight() * scale), true);
				decoded.recycle();
			} else {
				ret = decoded;
			}
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	public static Bitmap loadBitmap(Context context, String name) {
		return loadAsset(context, name);
	}

	/**
	 * アセット画像をBase64埋め込みのimgタグにする.
	 */
	public static String toHtmlImageTag(Context context, String name, float ratio) {
		// Scales the same way as loadScaledAsset, then embeds the PNG bytes as a data URI.
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics()) / 2;
		Bitmap decoded = loadAsset(context, name);
		Bitmap bitmap;
		if (scale != 1f) {
			bitmap = Bitmap.createScaledBitmap(decoded, (int) (decoded.getWidth() * scale),
					(int) (scale * decoded.getHeight()), true);
			decoded.recycle();
		} else {
			bitmap = decoded;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		StringBuilder builder = new StringBuilder();
		builder.append("<img src=\"data:image/png;base64,");
		builder.append(Base64Util.encode(out.toByteArray()));
		builder.append("\" ");
		// ratio shrinks only the displayed CSS size, not the embedded pixels; e.g. a 150x60 bitmap
		// with ratio 2 gets width:75px;height:30px.
		if (ratio != 1f) {
			builder.append("style='");
			builder.append("width:" + (int) (bitmap.getWidth() / ratio) + "px;");
			builder.append("height:" + (int) (bitmap.getHeight() / ratio) + "px;");
			builder.append("'");
		}
		builder.append(" />");
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
		return builder.toString();
	}

	/**
	 * オブジェクトをシリアライズする.
	 */
	public static byte[] serialize(Object object) {
		// Returns null when writing fails, after printing the stack trace.
		byte[] ret = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = null;
		try {
			try {
				objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
				objectOutputStream.writeObject(object);
				ret = byteArrayOutputStream.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				objectOutputStream.close();
			} catch (Exception e) {
			}
			try {
				byteArrayOutputStream.close();
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * オブジェクトをデシリアライズする.
	 */
	public static Object deserialize(byte[] bytes) {
		// Returns null on any failure, including an unknown class or corrupt bytes.
		Object ret = null;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		ObjectInputStream objectInputStream = null;
		try {
			try {
				objectInputStream = new ObjectInputStream(byteArrayInputStream);
				ret = objectInputStream.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				objectInputStream.close();
			} catch (Exception e) {
			}
			try {
				byteArrayInputStream.close();
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * ビットマップを白黒にする.
	 */
	public static Bitmap loadBlackSilhouette(Context context, String name) {
		Bitmap ret;
		try {
			float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					context.getResources().getDisplayMetrics()) / 2;
			if (scale < 1) {
				ret = decodeAsset(context, "images/chara_new/" + name + "_s.png");
			} else {
				ret = decodeAsset(context, "images/chara_new/" + name + ".png");
			}
			// copyPixelsToBuffer leaves the buffer's position at its end, so both buffers must be
			// rewound before reading or copying back.
			IntBuffer pixels = IntBuffer.allocate(ret.getWidth() * ret.getHeight());
			ret.copyPixelsToBuffer(pixels);
			// The duplicate shares the same pixel storage, so puts at absolute positions overwrite
			// the very ints being read, which is fine since each pixel is read before it is
			// replaced.
			IntBuffer grayedPixels = pixels.duplicate();

			pixels.rewind();
			while (pixels.hasRemaining()) {
				int position = pixels.position();
				int pixel = pixels.get();
				int alpha = Color.alpha(pixel);
				// Pixels with alpha above 80 become opaque black; more transparent pixels keep
				// their original colour.
				if (alpha > 80) {
					grayedPixels.put(position, 0xff000000);
				}
			}
			grayedPixels.rewind();
			ret.copyPixelsFromBuffer(grayedPixels);
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * グレースケール化したビットマップを読み込む。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param assetName
	 *            アセット画像のファイル名
	 */
	public static Bitmap loadGrayscale(Context context, String assetName) {
		Bitmap ret;
		try {
			ret = decodeAsset(context, assetName);
			IntBuffer pixels = IntBuffer.allocate(ret.getWidth() * ret.getHeight());
			ret.copyPixelsToBuffer(pixels);
			IntBuffer grayedPixels = pixels.duplicate();

			pixels.rewind();
			while (pixels.hasRemaining()) {
				int position = pixels.position();
				int pixel = pixels.get();
				// Averages the three channels and darkens by 64, clamped at 0; e.g. (200, 150,
				// 100) gives 150 - 64 = 86, so the pixel becomes opaque grey 0xff565656.
				int value = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 - 64;
				if (value < 0) {
					value = 0;
				}
				int alpha = Color.alpha(pixel);
				if (alpha > 80) {
					grayedPixels.put(position, 0xff000000 | value << 16 | value << 8 | value);
				}
			}
			grayedPixels.rewind();
			ret.copyPixelsFromBuffer(grayedPixels);
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	public static void drawOldPaperBackground(final Context context, final Canvas canvas, final int alpha) {
		try {
			Bitmap base = decodeAsset(context, "images/oldpaper.png");
			// The paper is stretched with the given alpha onto a white, canvas-sized bitmap, so
			// lower alpha shows more white.
			Bitmap working = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Config.ARGB_8888);
			working.eraseColor(Color.WHITE);
			Canvas workingCanvas = new Canvas(working);

			Rect src = new Rect(0, 0, base.getWidth(), base.getHeight());
			Rect dst = new Rect(0, 0, working.getWidth(), working.getHeight());
			Paint p = new Paint();
			p.setFilterBitmap(true);
			p.setAlpha(alpha);
			workingCanvas.drawBitmap(base, src, dst, p);
			base.recycle();

			p = new Paint();
			// SRC_ATOP keeps the canvas's own alpha, so the paper appears only where the canvas
			// already has content.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			canvas.drawBitmap(working, 0, 0, p);
			working.recycle();
		} catch (IOException e) {
		}
	}

	public static String md5Hex(String message) throws UnsupportedEncodingException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(message.getBytes("UTF-8"));
			// Signum 1 keeps the value non-negative; toString(16) drops leading zeros, so e.g. a
			// digest starting with byte 0x0f gives 31 characters, not 32.
			return new BigInteger(1, digest).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static Vector loadUuids(Context context) {
		// Returns an empty Vector unless the save loaded for key 3 is a GameState; null entries in
		// its uuid array are skipped.
		Object state = GameDatabase.loadSavedGame(context, 3);
		Vector ret = new Vector();
		if (state instanceof GameState) {
			String[] uuids = (String[]) ((GameState) state).properties.get("uuid");
			for (int i = 0; i < uuids.length; i++) {
				if (uuids[i] != null) {
					ret.add(uuids[i]);
				}
			}
		}
		return ret;
	}

}
