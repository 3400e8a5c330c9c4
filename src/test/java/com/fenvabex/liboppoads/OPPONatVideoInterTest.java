/*
 * Robolectric test that takes the rewarded native-video interstitial from load to close. It puts
 * rewarded-ad rules on the shared AdManager, lets queued main-thread work run so the ad loads, and
 * then shows the ad. It steps the clock to check the close button's size, show delay and
 * clickability, then taps it and checks the listener events and game messages in order.
 */
package com.fenvabex.liboppoads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;

import com.fenvabex.AppActivity;
import com.fenvabex.AppTestBase;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.RewardedAdRulesBean;
import com.fenvabex.utils.ConvertUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class OPPONatVideoInterTest extends AppTestBase {

    @Test
    public void rewardedNativeVideoInterstitialShowsRewardsAndCloses() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        RewardedAdRulesBean rules = new RewardedAdRulesBean();
        rules.setRewardedInterCloseButtonScale(150);
        rules.setRewardedInterCountdown(3);
        rules.setRewardedInterCloseButtonShowDelay(2);
        AdManager.get().setDefaultRewardedAdRules(rules);
        List<String> heard = new ArrayList<>();
        OPPONatVideoInter ad = new OPPONatVideoInter(activity, OPPOIds.NATIVE_INTER);
        ad.setRewarded(true);
        ad.setOnInterstitialLisenter(new OnInterstitialLisenter() {
            @Override
            public void onInterShow() {
                heard.add("show");
            }

            @Override
            public void onInterClose() {
                heard.add("close");
            }
        });
        // The ad's load answer comes through queued main-thread work, so that work must run before
        // readiness is checked.
        idle(0);
        assertTrue(ad.isRewardedAdReady());

        ad.showRewardedAd();
        idle(0);
        assertEquals(List.of("54:3", "53:3"), gameMessages());
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("OPPONatVideoInterAd");
        View close = dialog.getDialog().findViewById(R.id.tv_close);
        // scale 150 of the 20 dp button
        assertEquals(ConvertUtils.dip2px(30), close.getLayoutParams().width);
        // With a show delay of 2, the button is still hidden at 1.9 s and visible at 2.1 s, so the
        // delay counts in seconds.
        idle(1_900);
        assertEquals(View.GONE, close.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, close.getVisibility());
        // At 2.1 s the 3-second countdown is still running, so the visible button does not take
        // taps yet.
        assertFalse(close.isClickable());
        // Three more seconds put the clock at 5.1 s, past the countdown, before close is tapped.
        idle(3_000);
        close.performClick();
        idle(0);
        // The listener hears show and close once each, in that order, and closing adds a third
        // game message after the two sent on show.
        assertEquals(List.of("show", "close"), heard);
        assertEquals(List.of("54:3", "53:3", "55:3"), gameMessages());
    }
}
