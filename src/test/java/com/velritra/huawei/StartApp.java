package com.velritra.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velritra.KdTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import adserver.AdServer;

/**
 * The start (mvn -q test -Dtest=StartApp): does the hosts' part and no more. Starts the ad server
 * stand-in on its sample data, launches the launcher activity, grants the splash's permissions as
 * a player does, follows the activities to the main one, calls Comm.unityInit as the Unity layer
 * does, waits for the zones and prints the app's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(new File("stubs/adserver"));
        System.setProperty("zyag.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(activity).getNextStartedActivity(); // the permission request, answered here
        shadowOf(app).grantPermissions(perms);
        activity.onRequestPermissionsResult(100, perms, new int[perms.length]);
        while (!(activity instanceof MainActivity)) {
            for (int i = 0; i < 100 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        Comm.unityInit(activity);
        for (int i = 0; i < 100 && KdTool.ready.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("ads ready: " + KdTool.ready);
        server.stop();
    }
}
