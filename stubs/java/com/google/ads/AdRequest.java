package com.google.ads;

/**
 * Stand-in for the ad SDK (stubs/, not the real SDK): a request for one ad.
 */
public class AdRequest {
	/** Why no ad came. */
	public enum ErrorCode {
		NO_FILL
	}
}
