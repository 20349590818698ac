package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Unity engine's player: messages sent to the game are logged and kept. */
public class UnityPlayer {
    /** The messages sent so far, each as "object.method(message)"; tests read and clear it. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String m = object + "." + method + "(" + message + ")";
        Log.i("UnityPlayer", m);
        messages.add(m);
    }
}
