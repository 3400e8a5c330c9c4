/*
 * Wraps the game center SDK: init passes the app secret read from the manifest meta-data, and
 * login signs in against the activity that ModuleProvider holds.
 */
package com.fenvabex.liboppogame;

import android.app.Application;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

/**
 * OPPO 游戏中心：SDK 初始化与登录
 */
public class OPPOGameCenter {

    // 游戏SDK的 app secret 的 meta-data 配置项
    private static final String APP_SECRET_KEY = "oppo.game.app_secret";

    public void init(Application application) {
        GameCenterSDK.init(MetaDataUtils.getValueCaseToString(APP_SECRET_KEY), application);
    }

    public void login() {
        // Requires an activity registered with ModuleProvider, which AppActivity.onCreate
        // provides; the login result is only logged.
        GameCenterSDK.getInstance().doLogin(ModuleProvider.get().getActivity(), new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.D("login success: " + resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.W("login failed: " + resultCode + " " + resultMsg);
            }
        });
    }
}
