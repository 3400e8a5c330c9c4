/*
 * Drives the whole app under Robolectric, from the launcher's privacy screen through splash, game,
 * ads, purchases and exit to a second launch, printing each step with say. Game-to-Java messages
 * go in through ModuleProvider's onReceiveCppMessage and onReceiveCppMessageAndReturn. What the
 * app sends back to the game is read from the "WJUtils" log and printed once each, tracked by
 * gameMessagesSeen. follow moves from one started activity to the next and stores the
 * AppActivity's controller for pauseAndResume, so the steps must run in this order. idle, waitFor,
 * findText and backend come from AppTestBase.
 */
package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.activity.PrivacyPageActivity;
import com.fenvabex.dialog.PrivacyDialogFragment;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/**
 * The start (not a test: surefire's default includes skip this name): runs the app under
 * Robolectric as a phone would, plays the user and the game, and prints what happens.
 * Run: mvn -q test -Dtest=AppStart
 * It does the host's part only (the system's answers, the clock); the app creates its own classes.
 */
public class AppStart extends AppTestBase {

    /**
     * Set by follow only when it reaches AppActivity; null until the game screen has been
     * followed.
     */
    private ActivityController<? extends Activity> gameController;
    /**
     * Index of the next "WJUtils" log entry to print, so each game message is printed once.
     */
    private int gameMessagesSeen;

    @Test
    public void start() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // the host's part: Android has the framework package, whose pictures the ads show
        PackageInfo framework = new PackageInfo();
        framework.packageName = "android";
        framework.applicationInfo = new ApplicationInfo();
        framework.applicationInfo.packageName = "android";
        shadowOf(app.getPackageManager()).installPackage(framework);
        StringBuilder modules = new StringBuilder();
        for (IModule module : ModuleProvider.get().getGameModules()) {
            modules.append(' ').append(module.getClass().getSimpleName());
        }
        say("app started: channel=" + app.getCurrentChannel() + " version=" + app.getVersionName()
                + " (" + app.getVersionCode() + ") modules:" + modules);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, PrivacyPageActivity.class.getName());
        // setup() creates, starts and resumes the activity, so its privacy fragment and dialog
        // already exist.
        PrivacyPageActivity privacy = Robolectric.buildActivity(PrivacyPageActivity.class, launcher).setup().get();
        DialogFragment fragment = (DialogFragment) privacy.getFragmentManager().findFragmentByTag(PrivacyDialogFragment.TAG);
        AlertDialog privacyDialog = (AlertDialog) fragment.getDialog();
        say("first launch shows the privacy dialog: " + title(privacyDialog));
        privacyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        say("the user agrees");
        idle(500);
        // Blocks until the test backend has seen at least one rules request.
        waitFor(() -> backend.getRulesRequestCount() > 0);
        say("online ad rules fetched: " + backend.getRulesRequestCount() + " request");

        Activity splash = follow(privacy);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        say("the splash asks for " + String.join(", ", asked) + "; the user grants them");
        shadowOf(app).grantPermissions(asked);
        // Request code 1 and two GRANTED results are passed by hand, so this step assumes the
        // splash asked for two permissions with code 1.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(0);
        say("splash ad on screen: " + findText(splash.getWindow().getDecorView(), "Splash ad").getText());
        // Three seconds of clock let the splash move on before follow reads its next started
        // activity.
        idle(3000);
        Activity game = follow(splash);
        idle(1000);
        say("login and push at start-up: " + appLog("login") + "; " + appLog("onRegister"));

        say("-- banner");
        sendToJava(100, "0,0,-1");
        askJava(102, "");
        askJava(103, "");
        sendToJava(101, "");
        askJava(102, "");

        sendToJava(100, "0,0,-1");
        say("-- interstitial (the banner is shown again first)");
        askJava(111, "");
        // Counts 0 to 7, eight rounds; a round that shows a dialog idles 5 s, closes it, then
        // idles 5 s more before the next round.
        for (int count = 0; count <= 7; count++) {
            sendToJava(110, String.valueOf(count));
            Dialog ad = topDialog();
            say("110 \"" + count + "\": " + (ad == null ? "nothing shown" : "shows " + describe(ad)
                    + "; banner shown: " + ModuleProvider.get().onReceiveCppMessageAndReturn(102, "")));
            if (ad != null) {
                idle(5000);
                closeAd(ad);
                idle(5000);
            }
        }

        say("-- rewarded");
        askJava(51, "");
        sendToJava(50, "");
        say("the video's own screen closes; the game comes back");
        pauseAndResume(1000);
        Dialog supplement = topDialog();
        if (supplement != null) {
            say("the video's supplement interstitial shows " + describe(supplement));
            idle(6000);
            closeAd(supplement);
        }

        say("-- feed list");
        sendToJava(140, "bottom");
        sendToJava(143, "");

        say("-- hot splash: the app stays in the background for 91 s");
        // After 91 seconds away, follow(game) takes the activity the game started on its return.
        pauseAndResume(91_000);
        Activity hot = follow(game);
        idle(3000);
        say("hot splash finished: " + hot.isFinishing());

        say("-- purchases");
        sendToJava(10, "coin_pack");
        // Each purchase step waits for one more tracked event before the next, so events arrive in
        // a known order.
        waitFor(() -> backend.getTrackedEvents().size() >= 1);
        // the game sends the second tap right after the first, before the order's answer
        ModuleProvider.get().onReceiveCppMessage(10, "coin_pack");
        sendToJava(10, "coin_pack");
        say("second tap while paying, toast: " + ShadowToast.getTextOfLatestToast());
        waitFor(() -> backend.getTrackedEvents().size() >= 2);
        sendToJava(10, "unknown_pack");
        // Waits for an event whose params, as a string, contain the unknown product id.
        waitFor(() -> backend.getTrackedEvents().stream().anyMatch(event -> String.valueOf(event.get("params")).contains("unknown_pack")));
        for (Map<String, Object> event : backend.getTrackedEvents()) {
            say("tracked: " + event.get("event") + " " + event.get("params"));
        }
        sendToJava(12, "");
        // Sleeps on the real clock so work on other threads can finish; idle(0) then runs any
        // main-thread work waiting.
        Thread.sleep(300);
        idle(0);
        // Boolean.TRUE.equals counts only orders whose delivered value is true, treating a missing
        // value as not delivered.
        say("unfinished orders delivered: " + backend.getOrders().stream().filter(o -> Boolean.TRUE.equals(o.get("delivered"))).count());
        sendToJava(17, "");
        // Prints the latest "GameCenterSDK" log message; with none logged, get(-1) throws.
        say("17: " + ShadowLog.getLogsForTag("GameCenterSDK").get(ShadowLog.getLogsForTag("GameCenterSDK").size() - 1).msg);

        say("-- exit");
        sendToJava(15, "");
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        say("exit window: " + title(exit));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        printGameMessages();
        say("game activity finishing: " + game.isFinishing());

        // The same launcher intent again; the fragment lookup and the next screen show how the
        // second start differs from the first.
        PrivacyPageActivity second = Robolectric.buildActivity(PrivacyPageActivity.class, launcher).setup().get();
        say("second launch: privacy dialog shown="
                + (second.getFragmentManager().findFragmentByTag(PrivacyDialogFragment.TAG) != null)
                + ", next screen=" + nextScreen(second));
    }

    /** The user leaves the game's activity for a while and comes back. */
    private void pauseAndResume(long millisAway) {
        // Needs gameController from follow; the controller goes through pause and stop, the clock
        // moves millisAway, then restart, start and resume.
        gameController.pause().stop();
        idle(millisAway);
        gameController.restart().start().resume();
        idle(0);
        printGameMessages();
    }

    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back and returns the first one still showing, or null
        // when none is.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The first text the ad shows. */
    private static String describe(Dialog ad) {
        List<TextView> texts = new ArrayList<>();
        collectTexts(ad.getWindow().getDecorView(), texts);
        for (TextView text : texts) {
            // Skips texts of one character or none, such as a close button showing a countdown
            // digit or cleared to ""; with nothing longer, "an ad" is returned.
            if (text.getText().length() > 1) {
                return "\"" + text.getText() + "\"";
            }
        }
        return "an ad";
    }

    private static void collectTexts(View view, List<TextView> texts) {
        // isShown needs the view and all its ancestors visible, so a GONE close button isn't
        // collected; the walk is depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The user taps the ad's close button. */
    private void closeAd(Dialog ad) {
        View close = ad.findViewById(R.id.tv_close);
        // Falls back to the view with the text "关闭" for ads without tv_close.
        if (close == null) {
            close = findText(ad.getWindow().getDecorView(), "关闭");
        }
        // Where this is the NativeInterstitialAd's tv_close, the click does nothing until its
        // countdown has ended, which is why callers idle before closing.
        close.performClick();
        idle(0);
        printGameMessages();
        say("the user closes the ad; banner shown: " + ModuleProvider.get().onReceiveCppMessageAndReturn(102, ""));
    }

    /** The user follows the app to the activity it started. */
    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // the system's own screens (the permission dialog) are not the app's
        while (!from.getPackageName().equals(next.resolveActivity(from.getPackageManager()).getPackageName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        ComponentName component = next.resolveActivity(from.getPackageManager());
        // setup() runs the new activity up to resumed with the recorded intent.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup();
        if (controller.get() instanceof AppActivity) {
            gameController = controller;
        }
        Activity activity = controller.get();
        say("now on screen: " + activity.getClass().getSimpleName());
        idle(0);
        return activity;
    }

    private static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns "none" when the activity started nothing.
        return next == null ? "none" : next.resolveActivity(from.getPackageManager()).getShortClassName();
    }

    private void sendToJava(int msgId, String msg) {
        ModuleProvider.get().onReceiveCppMessage(msgId, msg);
        // idle(0) lets the app's reply run before printGameMessages reads the log.
        idle(0);
        printGameMessages();
    }

    private String askJava(int msgId, String msg) {
        // The answer comes back synchronously and is printed with its message id.
        String answer = ModuleProvider.get().onReceiveCppMessageAndReturn(msgId, msg);
        say("game asked " + msgId + ", answer: " + answer);
        return answer;
    }

    private void printGameMessages() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("WJUtils");
        // Continues from gameMessagesSeen, so entries already printed are skipped.
        for (; gameMessagesSeen < items.size(); gameMessagesSeen++) {
            say("  game received " + items.get(gameMessagesSeen).msg);
        }
    }

    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(android.R.id.title);
        if (title == null) {
            // Falls back to the "alertTitle" id looked up in the android package; the result is
            // "?" when neither exists.
            title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
        }
        return title == null ? "?" : String.valueOf(title.getText());
    }

    private static String appLog(String text) {
        // Returns the first message under MyApplication.TAG that contains the text, or "none".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MyApplication.TAG)) {
            if (item.msg.contains(text)) {
                return item.msg;
            }
        }
        return "none";
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
