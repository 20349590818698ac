package com.velritra;

import android.os.Handler;
import android.os.Looper;

import com.velritra.huawei.Comm;

import java.util.HashMap;

/**
 * The ad timer: runs the task that Comm.createTask gives for its ad type now and again every
 * interval, until its done callback stops it or its tries are spent.
 */
public class KdTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MyCallback task;
    private final long interval;
    private int tries;
    private boolean done = false;

    public KdTimer(String adType, HashMap kdConf, long interval, int tries) {
        this.interval = interval;
        this.tries = tries;
        task = Comm.createTask(adType, this, kdConf);
    }

    public void start() {
        if (done || task == null || tries-- <= 0) {
            return;
        }
        task.callback();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, interval);
    }

    public MyCallback getDoneCallback() {
        return new MyCallback() {
            @Override
            public void callback() {
                done = true;
            }
        };
    }
}
