package com.fenvabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
