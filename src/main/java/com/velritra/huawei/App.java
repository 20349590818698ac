package com.velritra.huawei;

import android.app.Application;

import com.velritra.KdTool;

/**
 * Loads the game's settings, then runs Comm.appInit first of all.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KdTool.load(this);
        Comm.appInit(this);
    }
}
