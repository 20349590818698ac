package com.velritra.huawei;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity; hands its resume, pause and destroy to Comm.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Comm.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Comm.onPause(this);
    }

    @Override
    protected void onDestroy() {
        Comm.onDestroy(this);
        super.onDestroy();
    }
}
