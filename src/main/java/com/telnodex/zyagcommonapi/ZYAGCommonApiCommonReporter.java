/*
 * Holds one ad's tracking URL lists and sends them as HTTP GET requests when the ad is shown,
 * clicked, downloaded, installed or its video completes. fromParamDict fills the lists from the
 * ad's "monitor" and "video" objects. Each event method walks one or two lists, builds a request
 * whose User-Agent comes from the loader's activity, and enqueues it on a single shared
 * OkHttpClient, so the caller never waits for the network. Responses are closed unread and results
 * are only logged. In most loops a bad entry or malformed URL is printed and only that entry is
 * skipped.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonReporter implements ZYAGCommonApiReporter {
    /**
     * Declared as Object because "impress_urls" may be an array, sent all at once, or an object
     * whose keys are second counts mapping to arrays; onDisplay handles both forms.
     */
    private Object impressUrls;
    /**
     * Each list is null when its key is absent. Fields are only assigned, so a second
     * fromParamDict call keeps earlier lists wherever the whole "monitor" or "video" object is
     * missing.
     */
    private JSONArray clickUrls;
    private JSONArray downloadStartUrls;
    private JSONArray downloadCompleteUrls;
    private JSONArray installStartUrls;
    private JSONArray installCompleteUrls;
    private JSONArray videoCompleteUrls;
    private JSONArray videoStartUrls;
    private JSONArray videoMptUrls;

    /**
     * Read from camel-case keys, unlike the other monitor lists; sent after the install-complete
     * and video-complete trackers respectively.
     */
    private JSONArray winActiveUrls;
    private JSONArray winCompleteUrls;

    /**
     * All requests of this reporter share this client's dispatcher and connection pool.
     */
    private OkHttpClient _client = new OkHttpClient();

    @Override
    public void fromParamDict(JSONObject dict) {
        try {
            JSONObject monitor = dict.has("monitor") ? dict.getJSONObject("monitor") : null;
            if (monitor != null) {
                // get is used rather than getJSONArray so that both the array and the object form
                // are accepted.
                impressUrls = monitor.has("impress_urls") ? monitor.get("impress_urls") : null;
                clickUrls = monitor.has("click_urls") ? monitor.getJSONArray("click_urls") : null;
                downloadStartUrls = monitor.has("download_start_urls") ? monitor.getJSONArray("download_start_urls") : null;
                downloadCompleteUrls = monitor.has("download_complete_urls") ? monitor.getJSONArray("download_complete_urls") : null;
                installStartUrls = monitor.has("install_start_urls") ? monitor.getJSONArray("install_start_urls") : null;
                installCompleteUrls = monitor.has("install_complete_urls") ? monitor.getJSONArray("install_complete_urls") : null;
                // A JSONException partway through, such as a key holding a non-array, ends parsing
                // here, so later lists, including all video trackers, keep their previous values.
                winActiveUrls = monitor.has("winActiveUrls") ? monitor.getJSONArray("winActiveUrls") : null;
                winCompleteUrls = monitor.has("winCompleteUrls") ? monitor.getJSONArray("winCompleteUrls") : null;
            }
            JSONObject video = dict.has("video") ? dict.getJSONObject("video") : null;
            if (video != null) {
                // cptrackers fill the video-complete list, sptrackers the video-start list and
                // mptrackers the third list.
                videoCompleteUrls = video.has("cptrackers") ? video.getJSONArray("cptrackers") : null;
                videoStartUrls = video.has("sptrackers") ? video.getJSONArray("sptrackers") : null;
                videoMptUrls = video.has("mptrackers") ? video.getJSONArray("mptrackers") : null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(Point point, ZYAGCommonApiLoaderImp loader) {
        // Without a click list, nothing is sent.
        if (clickUrls == null) return;
        for (int i = 0; i < clickUrls.length(); i++) {
            try {
                // A missing entry throws a JSONException that is caught below, so only that URL is
                // skipped and the loop continues.
                String clickUrl = clickUrls.getString(i);
                // removeHeader followed by addHeader leaves exactly one User-Agent header, the one
                // from the loader's activity; a malformed URL makes url() throw
                // IllegalArgumentException, which is caught below.
                Request request = new Request.Builder()
                        .url(clickUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                // enqueue returns at once; the callbacks run on OkHttp's threads, so they only
                // log.
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common click tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Closing the response releases its connection; the body is never read.
                        response.close();
                        Log.d("ZYAG", "Common click tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDisplay(int sec, ZYAGCommonApiLoaderImp loader) {
        // Only sec 0 sends anything. With impress_urls {"0":[a,b],"5":[c]}, a call with sec 0
        // sends a and b, and a call with sec 5 returns here, so c is not sent.
        if (sec != 0) {
            return;
        }
        // A null impressUrls matches neither branch below, and the video start trackers still fire.
        if (impressUrls instanceof JSONArray) {
            // In the array form every URL is sent on the sec 0 call.
            for (int i = 0; i < ((JSONArray) impressUrls).length(); i++) {
                try {
                    String impressUrl = ((JSONArray) impressUrls).getString(i);
                    Request request = new Request.Builder()
                            .url(impressUrl)
                            .get()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                            .build();
                    _client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("ZYAG", "Common display tracker send failure " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            response.close();
                            Log.d("ZYAG", "Common display tracker send success ");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else if (impressUrls instanceof JSONObject && ((JSONObject) impressUrls).has(String.valueOf(sec))) {
            // One try holds this whole list, so a bad entry skips the entries after it.
            try {
                JSONArray urls = ((JSONObject) impressUrls).getJSONArray(String.valueOf(sec));
                for (int i = 0; i < urls.length(); i++) {
                    String impressUrl = urls.getString(i);
                    Request request = new Request.Builder()
                            .url(impressUrl)
                            .get()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                            .build();
                    _client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("ZYAG", "Common display tracker send failure " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            response.close();
                            Log.d("ZYAG", "Common display tracker send success ");
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Video start trackers are sent in the same sec 0 call, enqueued after the impression
        // trackers.
        if (videoStartUrls == null) return;
        for (int i = 0; i < videoStartUrls.length(); i++) {
            try {
                String videoStartUrl = videoStartUrls.getString(i);
                Request request = new Request.Builder()
                        .url(videoStartUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common start tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "Common start tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadBegin(ZYAGCommonApiLoaderImp loader) {
        // Without a download-start list, nothing is sent.
        if (downloadStartUrls == null) return;
        for (int i = 0; i < downloadStartUrls.length(); i++) {
            try {
                String downloadStartUrl = downloadStartUrls.getString(i);
                Request request = new Request.Builder()
                        .url(downloadStartUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common download start tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "Common download start tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadSuccess(ZYAGCommonApiLoaderImp loader) {
        // A null downloadCompleteUrls skips only its own loop; install start trackers still fire.
        for (int i = 0; downloadCompleteUrls != null && i < downloadCompleteUrls.length(); i++) {
            try {
                String downloadCompleteUrl = downloadCompleteUrls.getString(i);
                Request request = new Request.Builder()
                        .url(downloadCompleteUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common download success tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "Common download success tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Install-start trackers are sent on download success; no separate install-start event is
        // handled here.
        if (installStartUrls == null) return;
        for (int i = 0; i < installStartUrls.length(); i++) {
            try {
                String installStartUrl = installStartUrls.getString(i);
                Request request = new Request.Builder()
                        .url(installStartUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common install start tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "Common install start tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInstallSuccess(ZYAGCommonApiLoaderImp loader) {
        // A null installCompleteUrls skips only its own loop; winActiveUrls are still sent.
        for (int i = 0; installCompleteUrls != null && i < installCompleteUrls.length(); i++) {
            try {
                String installCompleteUrl = installCompleteUrls.getString(i);
                Request request = new Request.Builder()
                        .url(installCompleteUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common install success tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "Common install success tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // winActiveUrls follow the install-complete trackers and go out in the same call.
        if (winActiveUrls == null) return;
        for (int i = 0; i < winActiveUrls.length(); i++) {
            try {
                String winActiveUrl = winActiveUrls.getString(i);
                Request request = new Request.Builder()
                        .url(winActiveUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "winActiveUrls send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "winActiveUrls send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoComplete(ZYAGCommonApiLoaderImp loader) {
        // A null videoCompleteUrls skips only its own loop; winCompleteUrls are still sent after it.
        for (int i = 0; videoCompleteUrls != null && i < videoCompleteUrls.length(); i++) {
            try {
                String videoCompleteUrl = videoCompleteUrls.getString(i);
                Request request = new Request.Builder()
                        .url(videoCompleteUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common video videoCompleteUrls send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "Common video videoCompleteUrls send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // winCompleteUrls follow the video-complete trackers and go out in the same call.
        if (winCompleteUrls==null){
            return;
        }
        for (int i = 0; i < winCompleteUrls.length(); i++) {
            try {
                String winCompleteUrl = winCompleteUrls.getString(i);
                Request request = new Request.Builder()
                        .url(winCompleteUrl)
                        .get()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                        .build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common video winCompleteUrls send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        Log.d("ZYAG", "Common video winCompleteUrls send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
