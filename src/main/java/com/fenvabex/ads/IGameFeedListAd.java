/*
 * A feed-list ad that the game can show at a gravity string, hide or release.
 */
package com.fenvabex.ads;

public interface IGameFeedListAd {
    void showFeedListAd(String gravity);

    void hideFeedListAd();

    void destroyFeedListAd();
}
