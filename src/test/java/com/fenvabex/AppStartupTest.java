/*
 * Checks application startup and module message dispatch under Robolectric, using the shared base
 * that starts a backend for each test and resets static singletons afterwards. The tests read the
 * channel and version from the running application and confirm which game modules the provider
 * loaded. They send native-side message ids through the provider and the main module. They also
 * check that interstitial rules fall back to locally set defaults when the backend is stopped and
 * take the online values once it answers. Waits go through waitFor, which idles the main looper
 * until a logged line or rule value appears, because backend answers arrive on other threads.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.InterstitialRulesBean;
import com.fenvabex.liboppoads.OPPOGameAdsModule;
import com.fenvabex.liboppogame.OPPOGameIapModule;
import com.fenvabex.modules.AbstractModule;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.modules.MoreGameModule;
import com.fenvabex.network.http.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.tls.OkHostnameVerifier;

public class AppStartupTest extends AppTestBase {

    @Test
    public void startReadsManifestLoadsModulesAndSwitches() throws Exception {
        // The expected channel and version values come from the application Robolectric created
        // from the manifest, so they must match that manifest.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals("oppo", app.getCurrentChannel());
        assertEquals(5, app.getVersionCode());
        assertEquals("1.0.5", app.getVersionName());

        List<Class<?>> modules = new ArrayList<>();
        // Module classes are collected rather than instances, so containsAll checks that the four
        // expected types were loaded without fixing their order or forbidding extra modules.
        for (IModule module : ModuleProvider.get().getGameModules()) {
            modules.add(module.getClass());
        }
        assertTrue(modules.containsAll(List.of(MainModule.class, MoreGameModule.class, OPPOGameAdsModule.class, OPPOGameIapModule.class)));
        // the game-services module's onApplicationCreate registered push
        waitFor(() -> logged(MyApplication.TAG, "onRegister"));

        // assertNotSame compares references, so the check passes for any hostname verifier other
        // than OkHttp's default instance.
        assertNotSame(OkHostnameVerifier.INSTANCE, HttpUtils.getClient().hostnameVerifier());
        waitFor(() -> logged(MyApplication.TAG, "game feature switch success"));
    }

    /**
     * Records in call order which test module received which message; it is static so both module
     * classes write to one list, and the test that reads it clears it first.
     */
    static List<String> heard = new ArrayList<>();

    /**
     * FirstModule hears every message but answers null, so it never supplies the return value;
     * SecondModule overrides name and answer to return "second:" plus the message.
     */
    public static class FirstModule extends AbstractModule {
        String name() {
            return "first";
        }

        String answer(String msg) {
            return null;
        }

        @Override
        public void onReceiveCppMessage(int msgId, String msg) {
            heard.add(name() + " " + msgId);
        }

        @Override
        public String onReceiveCppMessageAndReturn(int msgId, String msg) {
            heard.add(name() + " ask " + msgId);
            return answer(msg);
        }
    }

    public static class SecondModule extends FirstModule {
        @Override
        String name() {
            return "second";
        }

        @Override
        String answer(String msg) {
            return "second:" + msg;
        }
    }

    @Test
    public void everyModuleHearsAMessageAndTheFirstAnswerReturns() {
        heard.clear();
        ModuleProvider provider = ModuleProvider.get();
        // One module is requested by class name and the other by class; the expected order of
        // heard, with "first" before "second", differs from this request order, so it relies on
        // the order sortModulesMap sets.
        provider.getGameModule(SecondModule.class.getName());
        provider.getGameModule(FirstModule.class);
        provider.sortModulesMap();

        provider.onReceiveCppMessage(7, "x");
        // Both modules are asked about message 8: FirstModule answers null and SecondModule
        // "second:y". The result together with heard shows that every module is called and the
        // non-null answer is returned.
        assertEquals("second:y", provider.onReceiveCppMessageAndReturn(8, "y"));
        assertEquals(List.of("first 7", "second 7", "first ask 8", "second ask 8"), heard);
        // An unknown class name yields null rather than an exception.
        assertEquals(null, provider.getGameModule("com.fenvabex.NoSuchModule"));
    }

    @Test
    public void onlineRulesWinOverDefaultsWhichStayWhenTheBackendFails() throws Exception {
        // Defaults are set before init so the fallback has a known value: 6 here, against 3 in the
        // online rules served later.
        InterstitialRulesBean defaults = new InterstitialRulesBean();
        defaults.setPromoteAdShowTime(6);
        AdManager.get().setDefaultInterstitialRules(defaults);

        // With the backend stopped the fetch fails, and the logged failure line marks that init
        // has finished, so the default 6 must still be in effect.
        backend.stop();
        AdManager.init();
        waitFor(() -> logged(MyApplication.TAG, "online ad rules not fetched"));
        assertEquals(6, AdManager.get().getInterstitialRules().getPromoteAdShowTime());

        // The new server is assigned to the base's field so that the base's after-test step stops
        // this one.
        backend = new studio.backend.BackendServer().start();
        backend.setAdRules("{\"interstitial\":{\"promoteAdShowTime\":3},\"enableSplash\":false}");
        AdManager.init();
        waitFor(() -> AdManager.get().getInterstitialRules().getPromoteAdShowTime() == 3);
        // The online JSON turns splash off and says nothing about banners, and the banner flag
        // still reads true.
        assertTrue(!AdManager.get().isEnableSplashAd() && AdManager.get().isEnableBannerAd());
    }

    @Test
    public void mainModuleShowsTheDefaultExitWindowWhenNoCustomOne() {
        Robolectric.buildActivity(AppActivity.class).setup();
        MainModule main = ModuleProvider.get().getGameModule(MainModule.class);
        // While the custom exit window is in use, message 15 shows no dialog; after
        // setUseCustomExitWindow(false), the same message opens an AlertDialog.
        main.onReceiveCppMessage(15, "");
        assertEquals(null, ShadowDialog.getLatestDialog());

        main.setUseCustomExitWindow(false);
        main.onReceiveCppMessage(15, "");
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming exit sends "16:" to the game, read back from the WJUtils log by gameMessages,
        // and kills the current process as recorded by ShadowProcess; idle(0) first runs the
        // posted work.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(List.of("16:"), gameMessages());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
