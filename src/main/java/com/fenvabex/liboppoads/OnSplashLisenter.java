/*
 * Splash outcome callbacks; the splash activity moves on or finishes on either one.
 */
package com.fenvabex.liboppoads;

public interface OnSplashLisenter {
     void onDismiss();
     void onFailed();
}
