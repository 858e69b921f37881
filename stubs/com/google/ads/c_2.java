// Stand-in for the Google AdMob ads SDK (com.google.ads): the ad listener interface. Not the real SDK.
package com.google.ads;

/**
 * Ad listener: a() is called when an ad has been received, b() when loading an ad failed.
 */
public interface c_2 {
	void a();

	void b();
}
