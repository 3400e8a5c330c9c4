/*
 * Shows a launch splash ad, then hands off to the game. If the isHotSplash extra is set, only the
 * back-splash ad is shown and the activity finishes. Otherwise it checks two permissions. Once
 * they are granted, or the request returns, the ad SDK is initialised and createSplash picks the
 * SDK or native splash from the splash rules. An SDK splash that fails falls back to the native
 * one. Each listener callback on this path ends in startGameActivity, whose isStartGame flag makes
 * the hand-off happen once.
 */
package com.fenvabex.liboppoads;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.SplashRulesBean;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;

public class OPPOSplashActivity extends Activity{
    /**
     * Request code checked in onActivityResult; a result carrying it re-runs the permission check.
     */
    private static final int NOT_NOTICE = 2;
    /**
     * Requested together in requetPermission, which checks exactly these two before deciding
     * whether to ask.
     */
    private static final String[] OPPO_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Possible splash priority values; createSplash switches on the priority string from the
     * rules.
     */
    protected static final String SDK = "SDK";
    protected static final String NATIVE = "NATIVE";

    /**
     * In milliseconds. createAndShowNativeSplash overwrites it with the rules' countdown, which is
     * in seconds (5 under the default rules).
     */
    private long SKIP_TIME = 5000;
    /**
     * Set on the first call to startGameActivity, so a later dismiss or failure callback neither
     * starts the game again nor calls finish twice.
     */
    private boolean isStartGame = false;
    private AlertDialog mDialog;
    private AlertDialog alertDialog;

    private NativeAdvanceContainer mContainer;
    /**
     * Kept so onResume can call showClickAfter on it; it stays null on the hot-splash and
     * native-only paths.
     */
    private OPPOGenFullScreenAd sdkSplash;

    /**
     * The listener only logs, so callers go on to create the splash right away without waiting for
     * init to succeed.
     */
    public void initOPPOAd() {
        InitParams initParams = new InitParams.Builder().build();
        MobAdManager.getInstance().init(this, OPPOIds.APPID, initParams, new IInitListener() {
            @Override
            public void onSuccess() {
                LogUtils.D("oppo init success");
            }
            @Override
            public void onFailed(String s) {
                LogUtils.D("oppo init failed = " + s);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void hideBottomUIMenu() {
        // Below KitKat only navigation is hidden; from KitKat the sticky immersive flag also hides
        // the status bar and re-hides bars after a swipe. Honeycomb and older are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android P the window may extend into the display cutout on short edges, so the
        // splash can fill the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_oppo_splash);
        mContainer = findViewById(R.id.adContainer);

        // The hot path skips the permission checks and never starts the game activity; either
        // callback just finishes this activity.
        if(getIntent().getBooleanExtra("isHotSplash",false)){
            OPPOGenFullScreenAd hot = new OPPOGenFullScreenAd(this, OPPOIds.SDK_BACK_SPLASH, new OnSplashLisenter() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onFailed() {
                    finish();
                }
            });
            hot.showSplash();
        } else {
            requetPermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applied on every start, and again in onResume, because the system can bring the bars
        // back while the activity is away.
        hideBottomUIMenu();
    }

    private void requetPermission() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only when both are already granted does the flow continue here; otherwise it resumes in
        // onRequestPermissionsResult.
        if(phoneStatePermission == PackageManager.PERMISSION_GRANTED &&
                storagePermission == PackageManager.PERMISSION_GRANTED){
            initOPPOAd();
            if(AdManager.get().isEnableSplashAd()) {
                createSplash();
            } else {
                LogUtils.D("splash ad unenable.");
                startGameActivity();
            }
        } else {
            // Request code 1 is not checked by onRequestPermissionsResult, which continues for any
            // code.
            ActivityCompat.requestPermissions(this, OPPO_PERMISSIONS, 1);
            LogUtils.D("requetPermission...");
        }
    }

    /**
     * Continues whatever grantResults holds, so a splash is attempted even after a denial, unless
     * the rules switch splash ads off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        initOPPOAd();
        if(AdManager.get().isEnableSplashAd()) {
            createSplash();
        } else {
            LogUtils.D("splash ad unenable.");
            startGameActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored; this re-check may request the
        // permissions again.
        if(requestCode == NOT_NOTICE) {
            requetPermission();
        }
    }

    private void createSplash() {
        // Registers default rules of SDK priority with a 5-second countdown before reading the
        // active rules. Any priority other than SDK or NATIVE reaches default, and no splash is
        // shown.
        SplashRulesBean bean = new SplashRulesBean();
        bean.setSplashPriority(SDK);
        bean.setSplashCountdown(5);
        AdManager.get().setDefaultSplashRules(bean);
        switch (AdManager.get().getSplashRules().getSplashPriority()) {
            case SDK:
                createAndShowSDKSplash();
                break;
            case NATIVE:
                createAndShowNativeSplash();
                break;
            default:
                break;
        }
    }

    private void createAndShowNativeSplash() {
        // Converts the countdown from seconds to milliseconds. For example, 5 * 1000L = 5000; the
        // L makes the product a long.
        SKIP_TIME = AdManager.get().getSplashRules().getSplashCountdown() * 1000L;
        // No reference is kept; this activity hears the outcome only through the listener.
        new OPPONatFullScreenAd(this, mContainer, SKIP_TIME,OPPOIds.NATIVE_SPLASH, new OnSplashLisenter() {
            @Override
            public void onDismiss() {
                LogUtils.D("onDismiss");
                startGameActivity();
            }

            @Override
            public void onFailed() {
                LogUtils.D("onFailed");
                startGameActivity();
            }
        });
    }

    private void createAndShowSDKSplash() {
        sdkSplash = new OPPOGenFullScreenAd(
                this,
                OPPOIds.SDK_SPLASH,
                new OnSplashLisenter() {
                    @Override
                    public void onDismiss() {
                        startGameActivity();
                        LogUtils.D("onDismiss");
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.D("onFailed");
                        // An SDK failure tries the native splash instead of going straight to the
                        // game; the native listener then starts the game either way.
                        createAndShowNativeSplash();
                    }
                });
        sdkSplash.showSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
        // Called on every resume once an SDK splash has been created.
        if(sdkSplash != null) {
            sdkSplash.showClickAfter();
        }
    }

    private void startGameActivity() {
        if (!isStartGame) {
            isStartGame = true;
            GameUtils.startAppActivity(this);
            // Finishing removes the splash from the back stack, so pressing back from the game
            // does not return here.
            finish();
        }
    }
}
