package com.fenvabex.modules;

import android.app.Activity;
import android.app.Application;

import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application, the game's activity and one instance of each module, and hands the
 * game's messages to every module.
 */
public class ModuleProvider {

    private static ModuleProvider instance = new ModuleProvider();

    public Application application;
    private Activity activity;

    // 模块按创建顺序保存
    private Map<String, IModule> modulesMap = new LinkedHashMap<>();

    public static ModuleProvider get() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the one instance of the class, creating it by its no-argument constructor on the
     * first call.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends IModule> T getGameModule(Class<T> clazz) {
        IModule module = modulesMap.get(clazz.getName());
        if (module == null) {
            try {
                module = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create module " + clazz.getName(), e);
            }
            modulesMap.put(clazz.getName(), module);
            LogUtils.D("load module: " + clazz.getName());
        }
        return (T) module;
    }

    /**
     * @return the module, or null when the class is missing or is no module
     */
    @SuppressWarnings("unchecked")
    public IModule getGameModule(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            if (IModule.class.isAssignableFrom(clazz)) {
                return getGameModule((Class<? extends IModule>) clazz);
            }
            LogUtils.W(className + " is not a module.");
        } catch (ClassNotFoundException e) {
            LogUtils.W("module not found: " + className);
        }
        return null;
    }

    public synchronized Collection<IModule> getGameModules() {
        return new ArrayList<>(modulesMap.values());
    }

    /**
     * Meta-data keys come in the Bundle's hash order: sorting by class name keeps the order in
     * which modules hear events the same on every launch.
     */
    public synchronized void sortModulesMap() {
        List<String> names = new ArrayList<>(modulesMap.keySet());
        names.sort(null);
        Map<String, IModule> sorted = new LinkedHashMap<>();
        for (String name : names) {
            sorted.put(name, modulesMap.get(name));
        }
        modulesMap = sorted;
    }

    // 游戏消息分发给所有模块
    public void onReceiveCppMessage(int msgId, String msg) {
        for (IModule module : getGameModules()) {
            module.onReceiveCppMessage(msgId, msg);
        }
    }

    /**
     * Every module sees the message; the first non-null answer goes back to the game.
     */
    public String onReceiveCppMessageAndReturn(int msgId, String msg) {
        String result = null;
        for (IModule module : getGameModules()) {
            String answer = module.onReceiveCppMessageAndReturn(msgId, msg);
            if (result == null) {
                result = answer;
            }
        }
        return result;
    }
}
