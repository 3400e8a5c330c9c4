/*
 * Robolectric tests for the start-up splash screen, each read from the activities it starts. A
 * cold start with both permissions granted shows the SDK splash and opens the game after it. When
 * the backend's ad rules switch the splash off, the game opens even after the permission request
 * is denied. When the SDK splash fails offline, a native full-screen splash takes over and runs
 * its own countdown. A native splash that never gets an ad reports failure once after four seconds
 * and ignores answers that come later.
 */
package com.fenvabex.liboppoads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenvabex.AppActivity;
import com.fenvabex.AppTestBase;
import com.fenvabex.MyApplication;
import com.fenvabex.ads.manager.AdManager;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

public class OPPOSplashActivityTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's getNextStartedActivity takes the intent off its queue, so each call sees a
     * newer start or null.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void coldSplashShowsTheSdkSplashThenTheGame() {
        // Both permissions are granted up front, so the splash starts without the request that the
        // second test answers by hand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OPPOSplashActivity splash = Robolectric.buildActivity(OPPOSplashActivity.class).setup().get();
        idle(0);
        assertNotNull(findText(splash.getWindow().getDecorView(), "Splash ad 412001"));
        assertNull(nextScreen());
        // The SDK splash stays up 3 seconds, and only then is the game started and the splash
        // finished.
        idle(3_000);
        assertEquals(AppActivity.class.getName(), nextScreen());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSwitchedOffGoesStraightToTheGameAlsoAfterThePermissionRequest() throws Exception {
        backend.setAdRules("{\"enableSplash\":false}");
        // Re-initialising makes the manager fetch the changed rules, and the fetch completes
        // asynchronously, so the test waits until the flag reads false.
        AdManager.init();
        waitFor(() -> !AdManager.get().isEnableSplashAd());
        OPPOSplashActivity splash = Robolectric.buildActivity(OPPOSplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Both permissions are denied with request code 1, and with the splash off the game must
        // still start.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(AppActivity.class.getName(), nextScreen());
    }

    @Test
    public void sdkSplashFailureFallsBackToTheNativeSplashForItsCountdown() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(false);
        // create alone leaves the splash's answers queued: the SDK splash fails offline, the phone
        // is back online before the native splash's ad answers
        Robolectric.buildActivity(OPPOSplashActivity.class).create();
        // Tasks run one at a time so the network can be switched back on before the native
        // splash's answer runs; the cap of 100 makes a missing fallback fail instead of looping
        // forever.
        for (int task = 0; !logged(MyApplication.TAG, "OPPONatFullScreenAd create."); task++) {
            assertTrue("no native splash after the SDK splash failed", task < 100);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        network(true);
        // 4.9 s after reconnecting no screen has started, and at 5.1 s the game has, which matches
        // the native splash's 5-second countdown.
        idle(4_900);
        assertNull(nextScreen());
        idle(200);
        assertEquals(AppActivity.class.getName(), nextScreen());
    }

    @Test
    public void nativeSplashFailsOnceWhenNoAdArrivesInFourSeconds() throws Exception {
        // The activity is only built, not created, because it serves just as a context and parent
        // for the container.
        OPPOSplashActivity activity = Robolectric.buildActivity(OPPOSplashActivity.class).get();
        NativeAdvanceContainer container = new NativeAdvanceContainer(activity);
        int[] failed = {0};
        OPPONatFullScreenAd ad = new OPPONatFullScreenAd(activity, container, 5000, OPPOIds.NATIVE_SPLASH, new OnSplashLisenter() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onFailed() {
                failed[0]++;
            }
        });
        // the ad's answer never comes
        Field nativeAd = OPPONatFullScreenAd.class.getDeclaredField("nativeAd");
        nativeAd.setAccessible(true);
        ((NativeAdvanceAd) nativeAd.get(ad)).destroyAd();
        // The failure fires between 3.9 s and 4.1 s, so the 4-second wait holds apart from the
        // 5000 passed to the constructor.
        idle(3_900);
        assertEquals(0, failed[0]);
        idle(200);
        assertEquals(1, failed[0]);
        // the SDK's late answers: a failure, then an ad
        ad.onAdFailed(-1, "timeout");
        ad.onAdSuccess(Collections.singletonList(new NativeAdvanceData(OPPOIds.NATIVE_SPLASH)));
        assertEquals(1, failed[0]);
        assertEquals(0, container.getChildCount());
    }
}
