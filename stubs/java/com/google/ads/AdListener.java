package com.google.ads;

/**
 * Stand-in for the ad SDK (stubs/, not the real SDK): the callbacks an {@link AdView} reports to.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
