package com.fenvabex.utils;

import android.app.Activity;
import android.content.Intent;

import com.fenvabex.AppActivity;

public class GameUtils {

    /**
     * A Unity game has Unity's player class on its class path.
     */
    public static boolean isUnityGame() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // 启动游戏主界面
    public static void startAppActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AppActivity.class));
    }
}
