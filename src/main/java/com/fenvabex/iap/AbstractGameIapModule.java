/*
 * Dispatches the game's payment messages to hooks that a channel module supplies. Only doPurchase
 * has to be implemented; the order check, exit window and casual-games page default to logging
 * only.
 */
package com.fenvabex.iap;

import com.fenvabex.modules.AbstractModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.utils.LogUtils;

/**
 * 支付模块基类：把游戏的支付、补单、退出窗口和休闲游戏页面消息分发给子类
 */
public abstract class AbstractGameIapModule extends AbstractModule {

    // 游戏发来的消息
    public static final int MSG_PURCHASE = 10;                  // msg: 商品编码
    public static final int MSG_CHECK_UNFINISHED_ORDER = 12;
    public static final int MSG_OPEN_CASUAL_GAMES_PAGE = 17;

    @Override
    public void onReceiveCppMessage(int msgId, String msg) {
        // There is no default case, so unknown ids are dropped silently.
        switch (msgId) {
            case MSG_PURCHASE:
                // msg is passed on unchanged as the product code.
                doPurchase(msg);
                break;
            case MSG_CHECK_UNFINISHED_ORDER:
                checkUnFinishOrder();
                break;
            case MainModule.MSG_EXIT_WINDOW:
                // Without a custom window MainModule shows its default one.
                if (enableCustomExitDialog()) {
                    showCustomExitDialog();
                }
                break;
            case MSG_OPEN_CASUAL_GAMES_PAGE:
                openCasualGamesPage();
                break;
        }
    }

    /**
     * Returning false means the exit message triggers no action here.
     */
    protected boolean enableCustomExitDialog() {
        return false;
    }

    protected void showCustomExitDialog() {
        LogUtils.D("showCustomExitDialog");
    }

    protected void openCasualGamesPage() {
        LogUtils.D("openCasualGamesPage");
    }

    protected void checkUnFinishOrder() {
        LogUtils.D("checkUnFinishOrder");
    }

    protected abstract void doPurchase(String productCode);
}
