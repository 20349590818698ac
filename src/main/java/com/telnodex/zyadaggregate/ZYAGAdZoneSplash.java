package com.telnodex.zyadaggregate;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A splash zone. No platform here serves splash ads, so loadAd reports the request and its
 * failure, and the delegate moves the splash on.
 */
public class ZYAGAdZoneSplash extends ZYAGAdZone {
    /** Seconds the splash may take. */
    public float timeout;
    private Class nextActivityClass;
    private Activity containerActivity;
    private boolean paused;

    ZYAGAdZoneSplash(JSONObject json) throws JSONException {
        super(json);
    }

    public void setNextActivityClass(Class nextActivityClass) {
        this.nextActivityClass = nextActivityClass;
    }

    public void setContainerActivity(Activity containerActivity) {
        this.containerActivity = containerActivity;
    }

    /** Follows the container activity's onPause / onResume. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void loadAd() {
        delegate().onAdRequest(config);
        delegate().onFailToReceiveAd(config, ZYAdAggregate.ErrorType.PlatformNotFound);
    }
}
