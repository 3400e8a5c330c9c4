package com.fenvabex.modules;

/**
 * 模块基类：生命周期与消息默认不做处理
 */
public abstract class AbstractModule implements IModule {

    @Override
    public void onApplicationCreate() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onReceiveCppMessage(int msgId, String msg) {
    }

    @Override
    public String onReceiveCppMessageAndReturn(int msgId, String msg) {
        return null;
    }
}
