// Stand-in for the Unity engine's UnityPlayer: there is no game to receive messages, so
// UnitySendMessage logs what the game would receive (tag "Unity").
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "Unity";

    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i(TAG, "UnitySendMessage obj=" + obj + " method=" + method + " message=" + message);
    }
}
