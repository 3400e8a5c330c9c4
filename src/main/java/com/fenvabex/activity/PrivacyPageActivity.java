/*
 * Launch gate that runs before the game itself, keyed on privacy consent stored by PPManager. On
 * create, a relaunch onto an existing task is either forwarded or closed. If consent is already
 * recorded, it goes straight to the next screen; otherwise it shows PrivacyDialogFragment and
 * waits for onAction. Agreeing records consent, initializes tracking and ads once, then forwards
 * after a short delay; any other action finishes the activity. The launch extras are kept in a
 * static field for later screens to read.
 */
package com.fenvabex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.fenvabex.AppActivity;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.dialog.PrivacyDialogFragment;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.LogUtils;

public class PrivacyPageActivity extends FragmentActivity implements PrivacyDialogFragment.IPrivacyAgreementCallback {

    private static final String TAG = "PrivacyPageActivity";

    // 启动意图携带的数据
    private static Bundle intentExtras = null;

    /**
     * Makes only the first dialog action count; repeated callbacks are ignored.
     */
    private boolean isChecked = false;

    /**
     * Returns the extras of the most recently created instance, or null if that intent had none.
     */
    public static Bundle getIntentExtras(){
        return intentExtras;
    }

    /**
     * Per-instance guard, because both onAction and toNextActivity call
     * initModuleOnPrivacyGranted.
     */
    private boolean moduleAlreadyInit;  // 本地模块是否初始化过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved before the validity check so that forwarded relaunches still expose their extras.
        intentExtras = getIntent().getExtras();

        // 判断启动意图是否非法
        if (isInvalidIntent()) {
            LogUtils.D("app intent is invalid. ");
            // For a launcher relaunch onto a running task, extras are forwarded when present and
            // privacy consent was given. Otherwise finishing returns to the existing task.
            if(intentExtras != null && PPManager.alreadyAuthorized()){
                toNextActivity();
            }else{
                finish();
            }
            return;
        }

        // Reapplied in onResume and onWindowFocusChanged, because the system can restore the bars
        // when focus or visibility changes.
        hideNavigation(getWindow());

        // 隐私政策已授权则直接进入下一页面，否则弹出隐私协议对话框
        if (PPManager.alreadyAuthorized()) {
            this.toNextActivity();
        } else {
            PrivacyDialogFragment.show(getFragmentManager(), this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigation(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideNavigation(getWindow());
    }

    @Override
    public void onAction(int action) {
        if(isChecked){
            return;
        }
        isChecked = true;

        // 1: 同意隐私协议
        if (action == 1) {
            PPManager.update(this, PPManager.STATE_AGREED);
            initModuleOnPrivacyGranted();

            // Forwards after 500 ms. toNextActivity calls initModuleOnPrivacyGranted again, but
            // the guard makes that second call return at once.
            new Handler().postDelayed(this::toNextActivity, 500);
        } else {
            // Any action value other than 1 is treated as refusal.
            exitGame();
        }
    }

    /**
     * 判断启动意图是否非法
     * @return 非任务栈根且为LAUNCHER/MAIN启动意图时返回true
     */
    protected boolean isInvalidIntent() {
        // app已开启无需再次开启，判断HOME键带入的意图，需要进行动作与目录判断
        return !isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN);
    }

    /**
     * 退出游戏
     */
    private void exitGame() {
        finish();
    }

    private void initModuleOnPrivacyGranted(){
        if(moduleAlreadyInit){
            return;
        }
        moduleAlreadyInit = true;

        // Tracking and ads start only after consent has been recorded.
        FenvabexTracking.init(getApplicationContext());
        AdManager.init();
    }

    private void toNextActivity(){
        // The delayed post can fire after the activity has already been finished.
        if(isFinishing()){
            return;
        }

        initModuleOnPrivacyGranted();

        // The implicit action "<package>.splash_activity" is used when something resolves it;
        // otherwise AppActivity is the fallback.
        Intent intent = new Intent(getPackageName() + ".splash_activity");
        if (ActivityUtils.specifiedActivityAvailable(intent)) {
            startActivity(intent);
        }else{
            startActivity(new Intent(this, AppActivity.class));
        }
        // Finishing keeps this gate out of the back stack.
        finish();
    }

    private static void hideNavigation(Window window) {
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        // 判断安卓版本是否是4.4及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏导航栏并进入粘性沉浸模式
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
