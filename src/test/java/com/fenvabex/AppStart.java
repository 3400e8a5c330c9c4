package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvabex.activity.PrivacyPageActivity;
import com.fenvabex.dialog.PrivacyDialogFragment;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import studio.backend.BackendServer;

/**
 * The start (not a test: surefire's default includes skip this name): runs the app under
 * Robolectric as a phone would, plays the user and the game, and prints what happens.
 * Run: mvn -q test -Dtest=AppStart
 * It does the host's part only (the system's answers, the clock); the app creates its own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private BackendServer backend;
    private int gameMessagesSeen;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        StringBuilder modules = new StringBuilder();
        for (IModule module : ModuleProvider.get().getGameModules()) {
            modules.append(' ').append(module.getClass().getSimpleName());
        }
        say("app started: channel=" + app.getCurrentChannel() + " version=" + app.getVersionName()
                + " (" + app.getVersionCode() + ") modules:" + modules);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, PrivacyPageActivity.class.getName());
        PrivacyPageActivity privacy = Robolectric.buildActivity(PrivacyPageActivity.class, launcher).setup().get();
        DialogFragment fragment = (DialogFragment) privacy.getFragmentManager().findFragmentByTag(PrivacyDialogFragment.TAG);
        AlertDialog privacyDialog = (AlertDialog) fragment.getDialog();
        say("first launch shows the privacy dialog: " + title(privacyDialog));
        privacyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        say("the user agrees");
        idle(500);
        waitForBackend(() -> backend.getRulesRequestCount() > 0);
        say("online ad rules fetched: " + backend.getRulesRequestCount() + " request");

        Activity game = follow(privacy);

        sendToJava(15, "");
        Dialog exit = ShadowDialog.getLatestDialog();
        say("game sent 15, exit window: " + title(exit));
        exit.dismiss();

        PrivacyPageActivity second = Robolectric.buildActivity(PrivacyPageActivity.class, launcher).setup().get();
        say("second launch: privacy dialog shown="
                + (second.getFragmentManager().findFragmentByTag(PrivacyDialogFragment.TAG) != null)
                + ", next screen=" + nextScreen(second));
        printGameMessages();
    }

    /** The user follows the app to the activity it started. */
    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        ComponentName component = next.resolveActivity(from.getPackageManager());
        Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        say("now on screen: " + activity.getClass().getSimpleName());
        idle(0);
        return activity;
    }

    private static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? "none" : next.resolveActivity(from.getPackageManager()).getShortClassName();
    }

    private void sendToJava(int msgId, String msg) {
        ModuleProvider.get().onReceiveCppMessage(msgId, msg);
        idle(0);
        printGameMessages();
    }

    private String askJava(int msgId, String msg) {
        String answer = ModuleProvider.get().onReceiveCppMessageAndReturn(msgId, msg);
        say("game asked " + msgId + ", answer: " + answer);
        return answer;
    }

    private void printGameMessages() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("WJUtils");
        for (; gameMessagesSeen < items.size(); gameMessagesSeen++) {
            say("  game received " + items.get(gameMessagesSeen).msg);
        }
    }

    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(android.R.id.title);
        if (title == null) {
            title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
        }
        return title == null ? "?" : String.valueOf(title.getText());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitForBackend(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
