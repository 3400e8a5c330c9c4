/*
 * Connects the game's purchase module to the OPPO game center and payment SDK, with optional
 * Heytap push. The constructor probes for the push class and builds the payment helper.
 * onApplicationCreate then initialises the game center and push, and onActivityCreate stores the
 * activity that purchases and dialogs use. doPurchase starts an order only while none is in
 * progress. The isPaying flag is cleared by whichever PayCallback method reports the outcome, and
 * results go to native code through WJUtils and to payment tracking.
 */
package com.fenvabex.liboppogame;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.fenvabex.dialog.XDialog;
import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;

import wj.utils.WJUtils;

public class OPPOGameIapModule extends AbstractGameIapModule implements OPPOPay.PayCallback{
    /**
     * Created in onApplicationCreate, so onActivityCreate and the rest of the module rely on that
     * callback having run first.
     */
    private OPPOGameCenter gameCenter;
    private OPPOPay oppoPay;
    private Application application;
    /**
     * Set in onActivityCreate. doPurchase, the success dialog and the exit dialog all pass it on,
     * so they need that callback to have run.
     */
    private Activity activity;

    private boolean enableOPPOPush;
    /**
     * True from the moment an order is requested until paySuccess, payFailed or payCancel runs. It
     * blocks duplicate purchases and also decides whether paySuccess shows a dialog.
     */
    private boolean isPaying;
    private boolean enableCustomExitWindow = true;

    public OPPOGameIapModule() {
        // Push is enabled only when the push SDK class is on the classpath. Both places that call
        // push check this flag, so the module still works without that library.
        try {
            Class.forName("com.heytap.msp.push.HeytapPushManager");
            enableOPPOPush = true;
        } catch (ClassNotFoundException e) {
            // NOP
        }
        application = ModuleProvider.get().getApplication();
        oppoPay = new OPPOPay(application);
        // Tells the main module up front that this module supplies its own exit window;
        // enableCustomExitDialog reports the same field.
        ModuleProvider.get().getGameModule(MainModule.class).setUseCustomExitWindow(enableCustomExitWindow);
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
        gameCenter = new OPPOGameCenter();
        gameCenter.init(application);

        if(enableOPPOPush) {
            LogUtils.W("This device is support push? " + HeytapPushManager.isSupportPush());
            // Init always runs when push is enabled, but registration happens only on devices
            // reporting push support. The support check is also logged once before init.
            HeytapPushManager.init(application, true);
            if (HeytapPushManager.isSupportPush()) {
                // 注册接口
                HeytapPushManager.register(application, OPPOPushIds.APP_KEY, OPPOPushIds.APP_SECRET, new ICallBackResultService() {
                    @Override
                    public void onRegister(int code, String registerId) {
                        LogUtils.D("onRegister responseCode:" + code + ",registerID:" + registerId);
                    }

                    @Override
                    public void onUnRegister(int code) {
                        LogUtils.D("onUnRegister responseCode:" + code);
                    }


                    @Override
                    public void onSetPushTime(int code, String s) {
                        LogUtils.D("onSetPushTime responseCode:" + code + ",pushTime:" + s);
                    }

                    @Override
                    public void onGetPushStatus(int code, int status) {
                        LogUtils.D("onSetPushTime responseCode:" + code + ",status:" + status);
                    }

                    @Override
                    public void onGetNotificationStatus(int code, int status) {
                        LogUtils.D("onGetNotificationStatus responseCode:" + code + ",status:" + status);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        activity = ModuleProvider.get().getActivity();
        // Login at activity creation happens only when the app metadata marks it as a casual game.
        if(MetaDataUtils.getBooleanValue("is_casual_game")) {
            gameCenter.login();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if(enableOPPOPush) {
            LogUtils.D("requestNotificationPermission");
            // Requested again on every resume while push is enabled.
            HeytapPushManager.requestNotificationPermission();
        }
    }

    @Override
    protected boolean enableCustomExitDialog() {
        return enableCustomExitWindow;
    }


    @Override
    protected void showCustomExitDialog() {
        // The game center shows its own exit UI. Only its exitGame callback sends message 16 to
        // native code and then exits the app.
        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                WJUtils.sendMessageToCpp(16, "");
                AppHelper.exitApp();
            }
        });
    }

    @Override
    protected void openCasualGamesPage() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    @Override
    protected void checkUnFinishOrder() {
        super.checkUnFinishOrder();
        // Queries unfinished orders with this module as the callback, so any order found completes
        // through paySuccess like a fresh purchase.
        oppoPay.checkOrder(this);
    }

    @Override
    protected void doPurchase(String productCode) {
        // A repeated request while an order is pending only shows a wait toast and does not start
        // a second order.
        if(isPaying) {
            LogUtils.D("Is paying, filter duplicate request.");
            Toast.makeText(application, "支付中，请稍后...", Toast.LENGTH_SHORT).show();
        } else {
            isPaying = true;
            oppoPay.getOrder(activity, productCode, this);
        }
    }

    /**
     * 订单查询与正常支付成功回调
     * @param productCode
     * @param orderAmount
     */
    @Override
    public void paySuccess(String productCode, int orderAmount) {
        // The dialog appears only for a purchase started through doPurchase. A success found by
        // checkUnFinishOrder while nothing is paying is delivered and tracked without a dialog.
        if(isPaying) {
            XDialog.newBuilder(activity)
                    .setCancelable(false)
                    .setTitle("购买成功")
                    .setMessage("您已经成功购买此产品")
                    .setPositiveButton("确定", null)
                    .show();
        }
        isPaying = false;
        LogUtils.D("pay success productCode:" + productCode + ", orderAmount:" + orderAmount);
        // Message 11 with the product code reaches native code whether or not the dialog was
        // shown.
        WJUtils.sendMessageToCpp(11, productCode);
        FenvabexTracking.trackThirdPlatformPayEvent("payment_success", new String[]{"oppo", productCode, String.valueOf(orderAmount), "cn"});
    }

    @Override
    public void payFailed(int code, String message) {
        // Clearing the flag lets the next doPurchase go through; failures are tracked with the
        // code and message.
        isPaying = false;
        FenvabexTracking.trackThirdPlatformPayEvent("payment_failed", new String[]{"oppo", code + "", message});
    }

    @Override
    public void payCancel() {
        // Cancelling also clears the flag, so the player can try the purchase again.
        isPaying = false;
        FenvabexTracking.trackThirdPlatformPayEvent("payment_cancle", new String[]{"oppo", ""});
    }
}
