/*
 * Callback a caller implements to learn that a banner ad has closed.
 */
package com.fenvabex.liboppoads;

public interface OnBannerLisenter {
    void onClose();
}
