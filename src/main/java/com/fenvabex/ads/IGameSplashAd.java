/*
 * A splash ad that can be shown and then released.
 */
package com.fenvabex.ads;

public interface IGameSplashAd {
    void showSplash();

    void destroySplash();
}
