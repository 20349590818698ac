package com.velritra.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by SplashActivity and the splash zone; moves on to the game's main activity.
 */
public class LogoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Comm.isGoMain()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
