package com.telnodex.zyagcommonapi;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import org.json.JSONObject;

/**
 * action_type 3: downloads the app at the ad's "download_url" with DownloadManager, opens the
 * installer when the download is done and reports download begin, download success and install
 * success.
 */
class ZYAGCommonApiCommonActionDownload extends ZYAGCommonApiCommonAction {
    private String _downloadUrl;

    @Override
    public void fromParamDict(JSONObject dict) {
        super.fromParamDict(dict);
        _downloadUrl = dict.optString("download_url");
    }

    @Override
    public void perform(final ZYAGCommonApiLoaderImp loader) {
        final Context context = loader.getActivity().getApplicationContext();
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(_downloadUrl));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(_downloadUrl).getLastPathSegment());
        final long id = manager.enqueue(request);
        loader._reporter.onDownloadBegin(loader);
        register(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The broadcast comes for every download; only this one counts.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) return;
                context.unregisterReceiver(this);
                loader._reporter.onDownloadSuccess(loader);
                IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                added.addDataScheme("package");
                // The next package added after the download is taken to be this app.
                register(context, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        context.unregisterReceiver(this);
                        loader._reporter.onInstallSuccess(loader);
                    }
                }, added);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(manager.getUriForDownloadedFile(id), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /** Android 13 and later want receivers marked; these hear other apps' broadcasts. */
    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
