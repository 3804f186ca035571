package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK (stubs/, not the real SDK): a banner that inflates from a layout and
 * never has an ad, so {@link #loadAd} tells the listener, if one is set, that none came. Like an
 * empty holder it has no child, so it takes no room on the screen.
 */
public class AdView extends FrameLayout implements Ad {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
