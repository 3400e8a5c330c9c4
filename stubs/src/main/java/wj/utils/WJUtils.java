package wj.utils;

import android.util.Log;

/**
 * STAND-IN for the game's end of the message bridge (the engine's native side is not here).
 * It logs each message the game receives under the tag "WJUtils" as "msgId:msg".
 */
public class WJUtils {

    public static final String TAG = "WJUtils";

    public static void sendMessageToCpp(int msgId, String msg) {
        Log.i(TAG, msgId + ":" + msg);
    }

    /**
     * Only a Unity game listens to these messages.
     */
    public static void sendMessageToCppOnlyUnity(int msgId, String msg) {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            sendMessageToCpp(msgId, msg);
        } catch (ClassNotFoundException e) {
            // not a Unity game
        }
    }
}
