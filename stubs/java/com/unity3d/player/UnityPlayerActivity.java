package com.unity3d.player;

import android.app.Activity;

/** Stand-in for the Unity engine's player activity, which the game's main activity extends. */
public class UnityPlayerActivity extends Activity {
}
