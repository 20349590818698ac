package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Base of the resources: each kind reads its own fields from one ad of the reply and builds the
 * view that shows them.
 */
public abstract class ZYAGCommonApiCommonResource implements ZYAGCommonApiResource {

    /** Reads the kind's fields; a missing field reads as "". */
    public abstract void fromParamDict(JSONObject dict);

    /** A text view with the given text and size in sp. */
    static TextView textView(Context context, String text, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        return view;
    }

    /**
     * An image view that gets the image from url: fetched with OkHttp, decoded and set on the main
     * thread. It stays empty when the fetch fails.
     */
    static ImageView imageView(Context context, String url) {
        final ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Request request = new Request.Builder().url(url).get().build();
        ZYAGCommonApiLoaderImp._client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("ZYAG", "Common image load failure " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
        return view;
    }
}
