package com.hk.quaralia.android.imaging.filter;

import android.graphics.Bitmap;

/**
 * Filtered bitmap resize. Each destination pixel is a weighted average of the source pixels under
 * a triangle filter; when shrinking, the filter is widened by the scale factor so that every
 * source pixel contributes. The work is done in two passes, across then down. Colours are
 * weighted by their alpha, so transparent pixels do not darken the edges of the image.
 */
public final class BitmapScaler {

	/** Output pixels, sized for the width and height given to the constructor. */
	private int[] out;

	public BitmapScaler(int width, int height) {
		out = new int[width * height];
	}

	/**
	 * Resizes the whole of src to width by height and writes it to the top-left corner of dst,
	 * which must be mutable and at least that large.
	 */
	public final void scale(Bitmap src, Bitmap dst, int width, int height) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int[] in = new int[srcWidth * srcHeight];
		src.getPixels(in, 0, srcWidth, 0, 0, srcWidth, srcHeight);

		if (out.length < width * height) {
			out = new int[width * height];
		}

		// First pass: across, from srcWidth x srcHeight to width x srcHeight.
		int[] first = new int[width];
		float[][] weights = weigh(srcWidth, width, first);
		float[] a = new float[width * srcHeight];
		float[] r = new float[width * srcHeight];
		float[] g = new float[width * srcHeight];
		float[] b = new float[width * srcHeight];
		for (int y = 0; y < srcHeight; y++) {
			for (int x = 0; x < width; x++) {
				float sa = 0, sr = 0, sg = 0, sb = 0;
				float[] w = weights[x];
				for (int k = 0; k < w.length; k++) {
					int sx = clamp(first[x] + k, srcWidth - 1);
					int p = in[y * srcWidth + sx];
					float pa = ((p >>> 24) & 0xFF) * w[k];
					sa += pa;
					sr += ((p >> 16) & 0xFF) * pa;
					sg += ((p >> 8) & 0xFF) * pa;
					sb += (p & 0xFF) * pa;
				}
				int i = y * width + x;
				a[i] = sa;
				r[i] = sr;
				g[i] = sg;
				b[i] = sb;
			}
		}

		// Second pass: down, from width x srcHeight to width x height.
		first = new int[height];
		weights = weigh(srcHeight, height, first);
		for (int y = 0; y < height; y++) {
			float[] w = weights[y];
			for (int x = 0; x < width; x++) {
				float sa = 0, sr = 0, sg = 0, sb = 0;
				for (int k = 0; k < w.length; k++) {
					int i = clamp(first[y] + k, srcHeight - 1) * width + x;
					sa += a[i] * w[k];
					sr += r[i] * w[k];
					sg += g[i] * w[k];
					sb += b[i] * w[k];
				}
				int pa = 0, pr = 0, pg = 0, pb = 0;
				if (sa > 0) {
					pa = toByte(sa);
					pr = toByte(sr / sa);
					pg = toByte(sg / sa);
					pb = toByte(sb / sa);
				}
				out[y * width + x] = (pa << 24) | (pr << 16) | (pg << 8) | pb;
			}
		}

		dst.setPixels(out, 0, width, 0, 0, width, height);
	}

	/**
	 * Filter weights for resizing srcLength pixels to dstLength. For each destination index,
	 * first[] receives the first source index and the returned row holds the normalised weights
	 * from there on; source indexes outside the image repeat the edge pixel.
	 */
	private static float[][] weigh(int srcLength, int dstLength, int[] first) {
		float factor = (float) dstLength / srcLength;
		// Half-width of the triangle in source pixels: 1 when enlarging, wider when shrinking.
		float support = factor < 1 ? 1 / factor : 1;
		float[][] weights = new float[dstLength][];
		for (int i = 0; i < dstLength; i++) {
			float center = (i + 0.5F) / factor - 0.5F;
			int left = (int) Math.ceil(center - support);
			int right = (int) Math.floor(center + support);
			float[] w = new float[right - left + 1];
			float sum = 0;
			for (int j = left; j <= right; j++) {
				float v = 1 - Math.abs(j - center) / support;
				w[j - left] = v > 0 ? v : 0;
				sum += w[j - left];
			}
			for (int k = 0; k < w.length; k++) {
				w[k] /= sum;
			}
			first[i] = left;
			weights[i] = w;
		}
		return weights;
	}

	private static int clamp(int index, int max) {
		return index < 0 ? 0 : index > max ? max : index;
	}

	private static int toByte(float value) {
		int v = Math.round(value);
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
