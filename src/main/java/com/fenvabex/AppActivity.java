/*
 * Hosts the game screen and passes each lifecycle event on to the game modules from
 * ModuleProvider. onCreate first registers the activity with the provider, then builds a two-layer
 * frame, and only then calls the modules, so by the time onActivityCreate runs they can reach both
 * the activity and the ad layer.
 */
package com.fenvabex;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

/**
 * The game's activity. The engine's view would fill it; here a plain view stands in its place.
 * Ads are drawn on the ad layer above it.
 */
public class AppActivity extends Activity {

    private FrameLayout mSDKViewFrame;

    /**
     * Null until onCreate has built the layers.
     */
    public FrameLayout getSDKViewFrame() {
        return mSDKViewFrame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered before any module is created, so modules can look it up in
        // onActivityCreate.
        ModuleProvider.get().setActivity(this);

        FrameLayout root = new FrameLayout(this);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.DKGRAY);
        root.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 广告层
        mSDKViewFrame = new FrameLayout(this);
        // This layer is added after the game view, so FrameLayout draws it on top; both layers
        // fill the parent.
        root.addView(mSDKViewFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Each forwarding loop runs after the super call and walks the modules in the provider's
        // list order.
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityDestroy();
        }
    }
}
