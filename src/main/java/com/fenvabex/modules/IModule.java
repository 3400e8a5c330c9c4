package com.fenvabex.modules;

/**
 * A part of the Java side that follows the app and the game's activity and receives the game's
 * messages.
 */
public interface IModule {
    void onApplicationCreate();

    void onTerminate();

    void onActivityCreate();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onReceiveCppMessage(int msgId, String msg);

    /**
     * @return the answer to the game, or null when this module doesn't answer msgId
     */
    String onReceiveCppMessageAndReturn(int msgId, String msg);
}
