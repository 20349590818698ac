package com.telnodex.zyadaggregate;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The ZY ad aggregator: the app key, the zones of its remote config and the adapters that serve
 * each platform. The back end's base URL is the system property "zyag.server".
 */
public class ZYAdAggregate {

    public enum ZoneType { Banner, Interstitial, Video, Splash }

    /** PlatformNotFound: no adapter is registered for the platform, or none serves the zone. */
    public enum ErrorType { AdZoneIdEmpty, PlatformAdFailed, DexLoadError, PlatformNotFound }

    private static final ZYAdAggregate INSTANCE = new ZYAdAggregate();
    private static final OkHttpClient client = new OkHttpClient();

    public IZYAdAggregateDelegate delegate;
    private Context context;
    private String appKey;
    private final Map<String, Class<? extends ZYAGAdPlatformAdapter>> adapters = new HashMap<>();
    private Map<String, ZYAGAdZone> zones = new HashMap<>();

    public static ZYAdAggregate instance() {
        return INSTANCE;
    }

    /** May run again, e.g. with the game's activity after the splash's. */
    public void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** Null when no zone has that name. */
    public ZYAGAdZone getAdZoneByName(String name) {
        return zones.get(name);
    }

    /** Lets the adapter class serve the zones of that type on that platform. */
    public void registerAdapter(String platform, ZoneType type, Class<? extends ZYAGAdPlatformAdapter> adapter) {
        adapters.put(platform + "/" + type, adapter);
    }

    Class<? extends ZYAGAdPlatformAdapter> adapterClass(ZYAGAdPlatformConfig config) {
        return adapters.get(config.platform + "/" + config.zoneType);
    }

    /**
     * Fetches the app key's zones and replaces the known ones, then tells the delegate on the main
     * thread.
     */
    public void refreshRemoteConfigs() {
        final Handler main = new Handler(context.getMainLooper());
        Request request = new Request.Builder().url(System.getProperty("zyag.server") + "/config/" + appKey).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onRefreshRemoteConfigFailed(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + call.request().url());
                    }
                    final Map<String, ZYAGAdZone> found = parse(new JSONObject(body.string()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            zones = found;
                            delegate.onRefreshRemoteConfigSuccess();
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } catch (JSONException e) {
                    onFailure(call, new IOException(e.getMessage(), e));
                } catch (IllegalArgumentException e) {
                    onFailure(call, new IOException(e.getMessage(), e));
                } finally {
                    body.close();
                }
            }
        });
    }

    /** {"zones":[{"name","type","pos_id","platforms":[{"platform","app_id","zone_id"}]}]} */
    private static Map<String, ZYAGAdZone> parse(JSONObject json) throws JSONException {
        Map<String, ZYAGAdZone> zones = new HashMap<>();
        JSONArray list = json.getJSONArray("zones");
        for (int i = 0; i < list.length(); i++) {
            JSONObject zone = list.getJSONObject(i);
            boolean splash = ZoneType.valueOf(zone.getString("type")) == ZoneType.Splash;
            zones.put(zone.getString("name"), splash ? new ZYAGAdZoneSplash(zone) : new ZYAGAdZone(zone));
        }
        return zones;
    }
}
