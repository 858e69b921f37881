// Stand-in for the Google AdMob ads SDK (com.google.ads): the banner view. Not the real SDK; it
// loads nothing and never calls its listener back.
package com.google.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner ad view for the given ad unit. This stand-in shows nothing: loadAd() fetches no ad, so
 * the listener is never told of a received or failed ad.
 */
public class AdView extends View {
	private final String unitId;
	private AdListener listener;

	public AdView(Context context, String unitId) {
		super(context);
		this.unitId = unitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
	}

	/** With no ad loaded it shows nothing, so it takes no room in the bar that holds it. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/**
	 * Unlike the SDK's destroy(), this only drops the listener.
	 */
	public void destroy() {
		listener = null;
	}
}
