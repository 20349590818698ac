/*
 * Reads a JSON settings file from the assets into a static map of nested HashMaps and derives the
 * ad switch from it. It also offers lookups, logging, toasts, a ready table for each ad type and a
 * bridge to Unity's message call. load must run before the lookups, or they see an empty map and
 * return their defaults.
 */
package com.velritra;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The game's settings (loaded from assets/kd_settings.json) and the helpers Comm and
 * SplashActivity use.
 */
public class KdTool {
    private static final String TAG = "KdTool";

    /**
     * Nested JSON objects are turned into nested HashMaps, and other values are kept as JSONObject
     * returns them. The map stays empty when loading fails.
     */
    public static HashMap<String, Object> settings = new HashMap<>();
    public static boolean AD_OPEN = false;
    /** Whether an ad of each type ("banner", "interstitial", "video") is ready. */
    public static final HashMap<String, Boolean> ready = new HashMap<>();

    public static void load(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("kd_settings.json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the file in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            settings = toMap(new JSONObject(bytes.toString("UTF-8")));
        } catch (Exception e) {
            loge("settings load failed: " + e);
        } finally {
            close(in);
        }
        // This runs even after a failed load, so AD_OPEN is false unless the file holds the
        // boolean true.
        AD_OPEN = Boolean.TRUE.equals(settings.get("ad_open"));
    }

    private static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static HashMap<String, Object> toMap(JSONObject json) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Recurses so that kidStrategy can cast a section to HashMap.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    public static int isTest() {
        // Only an integer is_test counts; a missing value or one of another type gives 0.
        return settings.get("is_test") instanceof Integer ? (Integer) settings.get("is_test") : 0;
    }

    /**
     * Whether strategy kId of that settings section is on; dflt when the section has no entry.
     */
    public static boolean kidStrategy(int kId, String section, boolean dflt) {
        Object strategies = settings.get(section);
        // Strategy keys are the id as text, so kId 3 looks up "3". A section that is not a map
        // gives null, and so dflt.
        Object on = strategies instanceof HashMap ? ((HashMap) strategies).get(String.valueOf(kId)) : null;
        // Any non-null value other than Boolean true, such as the string "true", counts as off.
        return on == null ? dflt : Boolean.TRUE.equals(on);
    }

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void setReady(String type, boolean isReady) {
        ready.put(type, isReady);
    }

    public static void alert(final Activity activity, final String text) {
        // The toast is posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void unitySendMessage(String object, String method, String message) {
        UnityPlayer.UnitySendMessage(object, method, message);
    }
}
