package com.nearme.game.sdk.callback;

/**
 * STAND-IN for the OPPO game SDK's exit-window callback: the user confirmed the exit.
 */
public interface GameExitCallback {
    void exitGame();
}
