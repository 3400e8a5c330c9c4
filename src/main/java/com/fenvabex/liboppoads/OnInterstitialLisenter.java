/*
 * Callbacks telling a caller when an interstitial ad shows and when it closes.
 */
package com.fenvabex.liboppoads;

public interface OnInterstitialLisenter {
    void onInterShow();
    void onInterClose();
}
