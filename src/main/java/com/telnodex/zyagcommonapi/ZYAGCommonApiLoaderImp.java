package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared part of the loaders: requests an ad for one symbol from the server named by the
 * "zyag.server" system property, keeps the reply's resource, action and reporter, and handles
 * the display of the ad's view and the taps on it. Every delegate callback runs on the main
 * thread.
 */
public abstract class ZYAGCommonApiLoaderImp {
    /** One client for the ad requests and the ad images. */
    static final OkHttpClient _client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private String _symbol;
    private Activity _activity;
    private Dialog _dialog;
    ZYAGCommonApiResource _resource;
    ZYAGCommonApiAction _action;
    ZYAGCommonApiReporter _reporter;

    /** The activity of the last load or show. */
    public Activity getActivity() {
        return _activity;
    }

    /** Runs on the main thread once the resource, action and reporter are kept. */
    abstract void onLoadSuccess();

    /** Runs on the main thread for an error reply, a reply without a usable ad or a network failure. */
    abstract void onLoadFail(String errmsg);

    /** Runs after a tap on the ad has been reported and its action run. */
    abstract void onAdClick();

    /** POSTs the zone's request param as JSON to the server's /ad and handles the reply. */
    void load(final Activity activity, ZYAGCommonApiAdZoneType zoneType) {
        _activity = activity;
        final ZYAGCommonApiAdapter adapter = new ZYAGCommonApiCommonAdapter();
        final ZYAGCommonApiRequestParam requestParam = adapter.createRequestParamWithZoneType(zoneType, _symbol);
        Request request = new Request.Builder()
                .url(System.getProperty("zyag.server") + "/ad")
                .post(RequestBody.create(JSON, requestParam.toParamDict(activity).toString()))
                .build();
        _client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ZYAGCommonApiResponseParam param;
                try {
                    param = adapter.createResponseParamWithParamDict(new JSONObject(response.body().string()), requestParam);
                } catch (JSONException e) {
                    fail(e.getLocalizedMessage());
                    return;
                }
                if (param.getCode() != 0) {
                    fail(param.getErrMsg());
                    return;
                }
                _resource = adapter.createResourceWithResponseParam(param);
                if (_resource == null) {
                    fail("no ad of a known kind in the reply");
                    return;
                }
                _action = adapter.createActionWithResponseParam(param);
                _reporter = adapter.createReporterWithResponseParam(param);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadSuccess();
                    }
                });
            }
        });
    }

    private void fail(final String errmsg) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadFail(errmsg);
            }
        });
    }

    /**
     * A frame with the ad's view and a control button (close or skip) at its top right. A tap on
     * the ad reports the click with the tap's point, runs the action and calls onAdClick.
     */
    FrameLayout adFrame(View adView, String control, View.OnClickListener onControl) {
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    _reporter.onClick(new Point((int) event.getX(), (int) event.getY()), ZYAGCommonApiLoaderImp.this);
                    if (_action != null) {
                        _action.perform(ZYAGCommonApiLoaderImp.this);
                    }
                    onAdClick();
                }
                return true;
            }
        });
        FrameLayout frame = new FrameLayout(adView.getContext());
        frame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button button = new Button(adView.getContext());
        button.setText(control);
        button.setOnClickListener(onControl);
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /**
     * Shows the ad's view with its control in a dialog over the activity, full screen or 90% of
     * the screen's width at 3:2, and reports the display. The control dismisses the dialog first.
     */
    void showDialog(Activity activity, View adView, String control, final Runnable onControl, boolean fullScreen) {
        _activity = activity;
        _dialog = new Dialog(activity, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        _dialog.setCancelable(false);
        int width = ZYAGCommonApiUtils.getScreenSize(activity).x * 9 / 10;
        _dialog.setContentView(adFrame(adView, control, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unload();
                onControl.run();
            }
        }), fullScreen ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(width, width * 2 / 3));
        _dialog.show();
        _reporter.onDisplay(0, this);
    }

    /** Dismisses the ad's dialog, if one is shown. */
    public void unload() {
        if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
    }

    /** Builds a loader of type T for a symbol. */
    public abstract static class Builder<T extends ZYAGCommonApiLoaderImp> {
        private String _symbol;

        public Builder<T> setSymbol(String symbol) {
            _symbol = symbol;
            return this;
        }

        abstract T create();

        public T build() {
            T loader = create();
            ((ZYAGCommonApiLoaderImp) loader)._symbol = _symbol;
            return loader;
        }
    }
}
