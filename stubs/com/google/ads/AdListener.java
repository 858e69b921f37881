// Stand-in for the Google AdMob ads SDK (com.google.ads): the ad listener interface. Not the real SDK.
package com.google.ads;

/**
 * Ad listener: onReceiveAd() is called when an ad has been received, onFailedToReceiveAd() when
 * loading an ad failed.
 */
public interface AdListener {
	/**
	 * In the SDK these callbacks take the Ad (and an error); here they take nothing.
	 */
	void onReceiveAd();

	void onFailedToReceiveAd();
}
