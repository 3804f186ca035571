package com.google.ads;

/**
 * Stand-in for the ad SDK (stubs/, not the real SDK): an ad, as the listener callbacks name it.
 */
public interface Ad {
}
