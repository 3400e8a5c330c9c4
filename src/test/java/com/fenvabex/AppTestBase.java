package com.fenvabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.activity.PrivacyPageActivity;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.libpromo.PromoteInterstitialAd;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AppHelper;
import com.nearme.game.sdk.GameCenterSDK;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import studio.backend.BackendServer;

/**
 * Runs each test against a fresh backend stand-in. Robolectric keeps the app's static singletons
 * between tests of one JVM, where Android would start a new process: they are cleared after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;

    /** A phone's clock reads the date, not the time since boot as Robolectric's starts. */
    static final long PHONE_CLOCK = 1_797_500_000_000L;

    @Before
    public void startBackend() throws Exception {
        SystemClock.setCurrentTimeMillis(PHONE_CLOCK);
        // Android creates the manifest's content providers
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = new BackendServer().start();
    }

    @After
    public void clearProcess() throws Exception {
        backend.stop();
        setStatic(ModuleProvider.class, "instance", newInstance(ModuleProvider.class));
        setStatic(AdManager.class, "instance", newInstance(AdManager.class));
        setStatic(AdsEventRecord.class, "instance", null);
        setStatic(FenvabexTracking.class, "appContext", null);
        ((List<?>) getStatic(AppHelper.class, "activities")).clear();
        setStatic(GameCenterSDK.class, "sNextPayResult", GameCenterSDK.RESULT_NOT_PAID);
        setStatic(PromoteInterstitialAd.class, "sNextIndex", 0);
        setStatic(PrivacyPageActivity.class, "intentExtras", null);
    }

    /** Runs the main looper until the condition holds; answers from the backend come on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** What the game received, as "msgId:msg", in order. */
    protected static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WJUtils")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Whether a line with the given text was logged under the tag. */
    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The shown TextView whose text starts with the given text, or null. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static NetworkInfo savedNetwork;

    /** Takes the phone off the network and back. */
    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            savedNetwork = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? savedNetwork : null);
    }

    protected static Object getStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object newInstance(Class<?> clazz) throws Exception {
        java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
