/*
 * Robolectric tests for the game-centre module's answers to messages from the game side, sent
 * through ModuleProvider. startGame records privacy consent and starts tracking before the
 * activity launches with its modules. Message 10 with a product id buys it; the tests check
 * duplicate filtering, failure, cancellation, an unknown product and a paid purchase against the
 * backend's orders and tracked events. Message 12 delivers orders paid earlier exactly once.
 * Message 15 shows the exit dialog, and message 17 opens the casual games page.
 */
package com.fenvabex.liboppogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.fenvabex.AppActivity;
import com.fenvabex.AppTestBase;
import com.fenvabex.activity.PPManager;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.statistics.FenvabexTracking;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OPPOGameIapModuleTest extends AppTestBase {

    /** The user agreed earlier; the game's activity starts with the modules from the manifest. */
    private static AppActivity startGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Consent is recorded before the activity starts, so the module starts up as it would for
        // a user who already agreed.
        PPManager.update(app, PPManager.STATE_AGREED);
        FenvabexTracking.init(app);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void send(int msgId, String msg) {
        ModuleProvider.get().onReceiveCppMessage(msgId, msg);
    }

    /**
     * Each tracked event becomes "event:params", for example "payment_cancle:[oppo, ]".
     */
    private List<String> tracked() {
        return backend.getTrackedEvents().stream().map(e -> e.get("event") + ":" + e.get("params")).collect(Collectors.toList());
    }

    /**
     * allMatch gives true on an empty list, so callers that need a real delivery also check that
     * orders exist.
     */
    private boolean allDelivered() {
        return backend.getOrders().stream().allMatch(o -> Boolean.TRUE.equals(o.get("delivered")));
    }

    @Test
    public void startUpRegistersPushLogsInAndOpensCasualGamesPage() throws Exception {
        startGame();
        // Push registration and login both finish asynchronously after start-up, so the test waits
        // for both log lines.
        waitFor(() -> logged("WJUtilsAndroid", "onRegister responseCode:0,registerID:")
                && logged("WJUtilsAndroid", "login success"));
        assertTrue(logged("WJUtilsAndroid", "requestNotificationPermission"));

        send(17, "");
        assertTrue(logged(GameCenterSDK.TAG, "casual games page opened"));
    }

    @Test
    public void purchaseFiltersDuplicatesAndTracksFailureCancelAndRefusal() throws Exception {
        startGame();
        send(10, "coin_pack");
        // The second request comes while the first is still unanswered, so it only shows the
        // please-wait toast and creates no second order.
        send(10, "coin_pack");
        assertEquals("支付中，请稍后...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> tracked().size() == 1);
        assertEquals(1, backend.getOrders().size());
        // With no result set for the payment, the one order fails with code 2 and the order id in
        // the message.
        assertEquals("payment_failed:[oppo, 2, not paid OD1001]", tracked().get(0));

        // a result arrived: the next purchase goes through
        GameCenterSDK.setNextPayResult(GameCenterSDK.RESULT_CANCELLED);
        send(10, "coin_pack");
        waitFor(() -> tracked().size() == 2);
        assertEquals("payment_cancle:[oppo, ]", tracked().get(1));

        // An unknown product gets a 404 from the backend, is tracked as a failure with code -1,
        // and creates no order, so the count stays 2.
        send(10, "unknown");
        waitFor(() -> tracked().size() == 3);
        assertTrue(tracked().get(2).startsWith("payment_failed:[oppo, -1, http 404"));
        assertEquals(2, backend.getOrders().size());
        // None of the three unsuccessful purchases sends a game message or shows a dialog.
        assertTrue(gameMessages().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidPurchaseShowsSuccessDialogAndIsDelivered() throws Exception {
        startGame();
        GameCenterSDK.setNextPayResult(GameCenterSDK.RESULT_PAID);
        send(10, "no_ads");
        // Waiting only on allDelivered would pass at once with no orders, hence the non-empty
        // checks.
        waitFor(() -> !backend.getOrders().isEmpty() && allDelivered() && !tracked().isEmpty());

        // A paid purchase sends the game one delivery message, tracks success with the product,
        // 1200 and cn, and shows the success dialog.
        assertEquals(Collections.singletonList("11:no_ads"), gameMessages());
        assertEquals("payment_success:[oppo, no_ads, 1200, cn]", tracked().get(0));
        assertEquals("购买成功", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void unfinishedOrderIsDeliveredOnceWithoutDialog() throws Exception {
        startGame();
        send(10, "coin_pack");
        waitFor(() -> tracked().size() == 1);
        Map<String, Object> order = backend.getOrders().get(0);
        // The order is marked paid only on the backend, so the app has not seen a payment result
        // for it.
        backend.markPaid((String) order.get("orderId"));

        // Message 12 delivers the pending paid order with message 11 but shows no dialog.
        send(12, "");
        waitFor(this::allDelivered);
        assertEquals(Collections.singletonList("11:coin_pack"), gameMessages());
        assertNull(ShadowDialog.getLatestDialog());

        send(12, "");
        // There is nothing to wait for on a second, empty check, so a fixed pause and an idle
        // looper give it time to send anything it wrongly would.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gameMessages().size());
    }

    @Test
    public void exitWindowIsTheGameSdksOnlyAndExits() {
        AppActivity activity = startGame();
        send(15, "");
        // Only one dialog appears, the game centre's own, with no second exit window from the app.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏中心", shadowOf(dialog).getTitle().toString());

        // Confirming sends message 16 to the game, finishes the activity and kills the process.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("16:"), gameMessages());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
