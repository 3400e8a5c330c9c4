/*
 * Drives the privacy page activity through its consent paths with a launcher intent: agreeing,
 * refusing, launching after consent was stored, and relaunching onto a task it does not root.
 * Assertions read the consent flag from PPManager and whether the activity finished and started
 * another. They also read the backend's count of ad-rules requests and its tracked events, and
 * whether the tracking class received an application context. The dialog is found through the
 * fragment manager by the dialog fragment's tag.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.fenvabex.activity.PPManager;
import com.fenvabex.activity.PrivacyPageActivity;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.dialog.PrivacyDialogFragment;
import com.fenvabex.statistics.FenvabexTracking;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class PrivacyConsentTest extends AppTestBase {

    /**
     * A MAIN action with the LAUNCHER category, as a home screen sends; the tests combine it with
     * task-root state and extras to reach each branch.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Returns null when no fragment with the dialog's tag was added, which is how the tests detect
     * that the dialog was skipped.
     */
    private static AlertDialog privacyDialog(PrivacyPageActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(PrivacyDialogFragment.TAG);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void agreeStoresConsentFetchesRulesOnceAndGoesOn() throws Exception {
        PrivacyPageActivity activity = Robolectric.buildActivity(PrivacyPageActivity.class, launcherIntent()).setup().get();
        AlertDialog dialog = privacyDialog(activity);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // only the first action counts
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Half a second of looper time lets the page finish and start the next activity. The rules
        // fetch completes on another thread, hence waitFor, and a request count of exactly 1
        // confirms the rules were fetched only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(PPManager.alreadyAuthorized());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        waitFor(() -> AdManager.get().getInterstitialRules().getPromoteAdShowTime() == 3);
        assertEquals(1, backend.getRulesRequestCount());
    }

    @Test
    public void refuseFinishesAndSendsNothing() throws Exception {
        PrivacyPageActivity activity = Robolectric.buildActivity(PrivacyPageActivity.class, launcherIntent()).setup().get();
        privacyDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A pay event is tracked after refusal, and the 200 ms sleep gives any background send
        // time to reach the backend; its empty event list shows nothing was sent.
        FenvabexTracking.trackThirdPlatformPayEvent("payment_failed", new String[]{"oppo", "1", "x"});
        Thread.sleep(200);

        assertTrue(activity.isFinishing());
        assertFalse(PPManager.alreadyAuthorized());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, backend.getRulesRequestCount());
        assertTrue(backend.getTrackedEvents().isEmpty());
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        // Storing STATE_AGREED before launch is the saved-consent case: no dialog is added and the
        // next activity starts at once.
        PPManager.update(org.robolectric.RuntimeEnvironment.getApplication(), PPManager.STATE_AGREED);
        PrivacyPageActivity activity = Robolectric.buildActivity(PrivacyPageActivity.class, launcherIntent()).setup().get();

        assertNull(privacyDialog(activity));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void launcherRelaunchOntoARunningTaskShowsNoDialog() throws Exception {
        ActivityController<PrivacyPageActivity> plain =
                Robolectric.buildActivity(PrivacyPageActivity.class, launcherIntent());
        // The non-root flag is set before setup so it is in place when the activity is created;
        // without extras the page then only finishes.
        shadowOf(plain.get()).setIsTaskRoot(false);
        PrivacyPageActivity activity = plain.setup().get();
        assertNull(privacyDialog(activity));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // with extras, it goes on only once the user has agreed
        for (boolean agreed : new boolean[]{false, true}) {
            // Consent is stored only on the second pass, so the first pass checks the
            // not-yet-agreed case with the same intent and extras.
            if (agreed) {
                PPManager.update(org.robolectric.RuntimeEnvironment.getApplication(), PPManager.STATE_AGREED);
            }
            ActivityController<PrivacyPageActivity> withExtras =
                    Robolectric.buildActivity(PrivacyPageActivity.class, launcherIntent().putExtra("push", "1"));
            shadowOf(withExtras.get()).setIsTaskRoot(false);
            activity = withExtras.setup().get();
            assertNull(privacyDialog(activity));
            assertEquals(agreed, shadowOf(activity).getNextStartedActivity() != null);
            // The tracking context is set only on the agreed pass, so tracking starts only after
            // consent.
            assertEquals(agreed, getStatic(FenvabexTracking.class, "appContext") != null);
        }
    }
}
