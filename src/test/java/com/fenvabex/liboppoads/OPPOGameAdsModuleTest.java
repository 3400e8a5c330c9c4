/*
 * Tests the OPPO ad module end to end inside the game activity. Native-side messages are sent
 * through the module provider by id, answers are read with onReceiveCppMessageAndReturn, and what
 * the game receives is read from the WJUtils log through gameMessages. startGame stores consent
 * and starts AppActivity so its ads load, and onlineRules lets the backend's rules arrive first
 * when a test needs them. Tests then advance the main looper clock with idle, turn the network off
 * and on, and pause and resume the activity. They click views found by text to check banner
 * placement and hiding, interstitial frequency and the promote ad, the rewarded flows, the feed
 * list and the hot splash.
 */
package com.fenvabex.liboppoads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvabex.AppActivity;
import com.fenvabex.AppTestBase;
import com.fenvabex.MyApplication;
import com.fenvabex.activity.PPManager;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AdsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

public class OPPOGameAdsModuleTest extends AppTestBase {

    /**
     * Kept so pauseAndResume can drive the lifecycle of the same activity the test started.
     */
    private ActivityController<AppActivity> game;

    /** The user agreed earlier; the game's activity starts and its ads load. */
    private AppActivity startGame() {
        // Consent is stored before the activity starts, and idle(0) runs what setup posted to the
        // main looper.
        PPManager.update(RuntimeEnvironment.getApplication(), PPManager.STATE_AGREED);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        idle(0);
        return game.get();
    }

    /** The online rules (bannerShowInterval 30, enableBannerClose, promoteAdShowTime 3 ...) arrive first. */
    private void onlineRules(String json, java.util.function.BooleanSupplier arrived) throws Exception {
        // A null json keeps the rules the backend already serves; init runs again so the fetch
        // happens after any change, and arrived says when the result has landed.
        if (json != null) {
            backend.setAdRules(json);
        }
        AdManager.init();
        waitFor(arrived);
    }

    private static void send(int msgId, String msg) {
        ModuleProvider.get().onReceiveCppMessage(msgId, msg);
        // idle(0) runs whatever the module posted to the main looper, so results can be asserted
        // right after send.
        idle(0);
    }

    private static String ask(int msgId) {
        return ModuleProvider.get().onReceiveCppMessageAndReturn(msgId, "");
    }

    private static DialogFragment nativeInterstitial(Activity activity) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NativeInterstitialAd");
        // Returns the fragment only while its dialog is showing, so a dismissed fragment that is
        // still attached counts as absent.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment : null;
    }

    /** The close button becomes clickable after the delay and the countdown. */
    private static void closeNativeInterstitial(Activity activity) {
        idle(10_000);
        nativeInterstitial(activity).getDialog().findViewById(R.id.tv_close).performClick();
        // Idling after the click lets the dismissal and the work that follows it run before the
        // caller asserts.
        idle(0);
    }

    private void pauseAndResume(long millisAway) {
        // Stop and restart mirror leaving the game and coming back; millisAway is how far the
        // clock runs while away, which the hot-splash test depends on.
        game.pause().stop();
        idle(millisAway);
        game.restart().start().resume();
        idle(0);
    }


    @Test
    public void bannerShowsHidesReportsSizeAndComesBackAfterTheUserClosesIt() throws Exception {
        onlineRules(null, () -> AdManager.get().getBannerRules().getBannerPriority() != null);
        startGame();
        send(100, "0,0,-1");
        assertEquals("true", ask(102));
        // The last field of "0,0,-1" puts the banner at the top, and "0,0,0" later puts it at the
        // bottom.
        assertEquals(Gravity.TOP, bannerPlace());
        assertTrue(ask(103).startsWith("{100,"));
        send(101, "");
        assertEquals("false", ask(102));

        send(100, "0,0,0");
        assertEquals(Gravity.BOTTOM, bannerPlace());
        // After the user closes the banner with "×", the 30 s banner interval from the online
        // rules keeps it hidden at 29 s, and it returns at 30 s.
        findText(AdsUtils.getSDKViewFrame(), "×").performClick();
        assertEquals("false", ask(102));
        idle(29_000);
        assertEquals("false", ask(102));
        idle(1_000);
        assertEquals("true", ask(102));
    }

    /** Top or bottom: where the shown banner (the ad around its "×") sits in the ad layer. */
    private static int bannerPlace() {
        View banner = (View) findText(AdsUtils.getSDKViewFrame(), "×").getParent();
        // Masking keeps only the vertical part of the gravity, so horizontal flags on the banner
        // do not affect the comparison.
        return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void nativeBannerStopsRefreshingOnceDestroyed() throws Exception {
        startGame();
        AdManager.get().getBannerRules().setBannerRefreshInterval(1);
        OPPONatBnAd banner = new OPPONatBnAd(game.get(), "400001");
        // the constructor's load and the refresh timer's first one
        waitFor(() -> ShadowLog.getLogsForTag(MyApplication.TAG).stream()
                .filter(item -> item.msg.equals("native banner load success:Ad 400001")).count() == 2);
        // After destroyBanner the log is cleared and 1.5 s passes, more than one refresh interval;
        // no line naming the ad id may appear, so refreshing stopped.
        banner.destroyBanner();
        ShadowLog.clear();
        Thread.sleep(1_500);
        idle(0);
        assertFalse(logged(MyApplication.TAG, "Ad 400001"));
    }

    @Test
    public void adsBuiltWithoutAnIdDoNothingWhenCalled() {
        AppActivity activity = startGame();
        // Landscape is set in the app metadata before the ads are built, so the empty-id paths
        // also run in that orientation.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("game_orientation", "landscape");
        // Each ad is built with an empty id, and these calls must return without error; the
        // generic banner then reports a size of {0,0}.
        new OPPONatVideoInter(activity, "").setRewarded(true);
        new OPPORewardedVideo(activity, "").showRewardedAd();
        assertEquals("{0,0}", new OPPOGenBnAd(activity, "").getBannerSize());
    }

    @Test
    public void interstitialSkipsTheFirstCallsThenShowsAndHidesTheBannerMeanwhile() {
        AppActivity activity = startGame();
        send(100, "0,0,-1");
        assertEquals("true", ask(111));
        // Interstitial requests carry a running count: counts 0 to 2 show nothing, and count 3
        // shows the native interstitial.
        for (int count = 0; count < 3; count++) {
            send(110, String.valueOf(count));
            assertNull(nativeInterstitial(activity));
        }
        send(110, "3");
        assertNotNull(nativeInterstitial(activity));
        // While the interstitial is up the banner is hidden, and closing the interstitial brings
        // the banner back.
        assertEquals("false", ask(102));
        closeNativeInterstitial(activity);
        assertNull(nativeInterstitial(activity));
        assertEquals("true", ask(102));
    }

    @Test
    public void promoteAdComesEveryNthInterstitial() throws Exception {
        AppActivity activity = startGame();
        // The promote ad must have loaded before the loop, or the eighth call could not show it.
        waitFor(() -> logged(MyApplication.TAG, "promote ad loaded"));
        for (int count = 3; count <= 8; count++) {
            send(110, String.valueOf(count));
            // Either kind of dialog may appear, so the wait accepts both before the test checks
            // which one it got.
            waitFor(() -> nativeInterstitial(activity) != null || ShadowDialog.getLatestDialog() != null);
            Dialog promote = ShadowDialog.getLatestDialog();
            boolean promoteShown = promote != null && promote.isShowing() && findText(promote.getWindow().getDecorView(), "Puzzle Garden") != null;
            // the default rules show the promote ad at the 6th interstitial
            assertEquals("call " + count, count == 8, promoteShown);
            // Each kind is closed its own way: the promote dialog through its close text, and the
            // native interstitial after its countdown.
            if (promoteShown) {
                findText(promote.getWindow().getDecorView(), "关闭").performClick();
            } else {
                closeNativeInterstitial(activity);
            }
            // Resetting ShadowDialog stops the last promote dialog from counting as the latest on
            // the next call, and 5 s of idle separates the calls.
            ShadowDialog.reset();
            idle(5_000);
        }
    }

    @Test
    public void interstitialReadinessIsKeptForTenSeconds() {
        // The game loads while offline, so readiness fails; after the network returns, the answer
        // is still false at 5 s and turns true by 11 s.
        network(false);
        startGame();
        network(true);
        assertEquals("false", ask(111));
        idle(5_000);
        assertEquals("false", ask(111));
        idle(6_000);
        assertEquals("true", ask(111));
    }

    @Test
    public void sdkInterstitialLoadsAgainOnTheCacheCheckOnceItsRetriesRunOut() {
        AppActivity activity = startGame();
        network(false);
        OPPOGenInter inter = new OPPOGenInter(activity, OPPOIds.SDK_INTER);
        // the load and its five retries, 5 s to 80 s apart, fail
        idle(160_000);
        // Once the retries are used up, only doCacheCheck starts a new load, and that load now
        // succeeds.
        network(true);
        inter.doCacheCheck();
        idle(0);
        assertTrue(inter.isInterstitialReady());
    }

    @Test
    public void sdkVideoInterstitialEndsOnlyWhenClosedAfterPlayingToTheEnd() {
        AppActivity activity = startGame();
        OPPOInterstitialVideo video = new OPPOInterstitialVideo(activity, OPPOIds.SDK_VIDEO_INTER);
        idle(0);
        video.showInterstitial();
        // the SDK reports the end of the video; the ad stays on screen
        video.onVideoPlayComplete();
        // An exposure time of 0 means the interstitial is not yet recorded as shown; only the
        // click on the close text records it and makes the ad not ready.
        assertEquals(0, AdsEventRecord.get().getAdLastExposureTime("interstitial"));
        assertTrue(video.isInterstitialReady());
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        assertTrue(AdsEventRecord.get().getAdLastExposureTime("interstitial") > 0);
        assertFalse(video.isInterstitialReady());
    }

    @Test
    public void rewardedVideoRewardsAndClosesOnReturnThenTheSupplementShows() {
        AppActivity activity = startGame();
        assertEquals("true", ask(51));
        send(50, "");
        // Showing the rewarded ad sends 54:3 and 53:3 at once, while 55:3 arrives only when the
        // activity resumes, after which the native interstitial is shown.
        assertEquals(List.of("54:3", "53:3"), gameMessages());
        pauseAndResume(1_000);
        assertEquals(List.of("54:3", "53:3", "55:3"), gameMessages());
        assertNotNull(nativeInterstitial(activity));
    }

    @Test
    public void immediateRewardSendsTheMessagesWithoutAnAd() throws Exception {
        // Immediate rewards are on and only SDK_VIDEO is allowed, loaded offline so no video is
        // ready; readiness still answers true and all three messages arrive without any ad shown.
        onlineRules("{\"rewarded\":{\"enableRewardImmediately\":true,\"rewardedPriority\":\"SDK_VIDEO\"}}",
                () -> AdManager.get().getRewardedAdRules().isEnableRewardImmediately());
        network(false);
        startGame();
        network(true);
        assertEquals("true", ask(51));
        send(50, "");
        assertEquals(List.of("54:3", "53:3", "55:3"), gameMessages());
    }

    @Test
    public void feedListShowsClicksAndHides() {
        startGame();
        send(140, "bottom");
        // "141:" is what the game receives when the feed list shows, and the card text "Ad 412009"
        // locates the ad view.
        assertEquals(List.of("141:"), gameMessages());
        View card = findText(AdsUtils.getSDKViewFrame(), "Ad 412009");
        assertTrue(card.isShown());
        // Clicking the download button sends 122:6 to the game.
        findText(AdsUtils.getSDKViewFrame(), "立即下载").performClick();
        idle(0);
        assertTrue(gameMessages().contains("122:6"));
        pauseAndResume(1_000);
        // back in the game, the ad loaded after the click is bound to the container: shown again
        assertEquals(2, Collections.frequency(gameMessages(), "141:"));
        // Message 143 hides the feed list, and the card is no longer shown.
        send(143, "");
        assertFalse(card.isShown());
    }

    @Test
    public void hotSplashOnlyAfterNinetySecondsAway() {
        Application app = RuntimeEnvironment.getApplication();
        startGame();
        // Sixty seconds away starts no activity; 91 s, past 90, starts the splash activity with
        // isHotSplash set.
        pauseAndResume(60_000);
        assertNull(shadowOf(app).getNextStartedActivity());
        pauseAndResume(91_000);
        Intent hot = shadowOf(app).getNextStartedActivity();
        assertEquals(OPPOSplashActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(hot.getBooleanExtra("isHotSplash", false));
        OPPOSplashActivity splash = Robolectric.buildActivity(OPPOSplashActivity.class, hot).setup().get();
        idle(0);
        assertNotNull(findText(splash.getWindow().getDecorView(), "Splash ad 412002"));
        // After 3 s the splash activity finishes without starting another activity.
        idle(3_000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
