/*
 * Runs a full-screen "loading" screen that first makes sure the phone-state and storage
 * permissions are granted. It then reads the kdParas entries in KdTool.settings to decide whether
 * a splash ad is configured and allowed. If so, it initialises ZYAdAggregate, registers a delegate
 * and refreshes the remote config, and on success showSplash loads the "开屏" zone with LogoActivity
 * as the next screen. Every failure, skip or missing-config path ends in next(), which the isNext
 * flag makes run at most once.
 */
package com.velritra.huawei;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritra.KdTool;
import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAGAdZoneSplash;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.thirdparty.ZYAGInitializer;

import java.util.HashMap;

public class SplashActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Set only by hasNecessaryPMSGranted. It gates whether onResume forwards to the splash SDK.
     */
    private boolean isPMSDone = false;
    private Boolean isNext = false;


    /**
     * Called from the remote-config success callback. It returns false only when the zone is
     * missing. A missing zone or an exception both route to next().
     */
    private boolean showSplash() {
        KdTool.logi("====> showSplash isPMSDone:" + isPMSDone);
        try {
            ZYAGAdZoneSplash splash = (ZYAGAdZoneSplash) ZYAdAggregate.instance().getAdZoneByName("开屏");
            if (splash == null) {
                KdTool.logi("====> splash is null!");
                next();
                return false;
            } else {
                splash.timeout = 5f;
                splash.setNextActivityClass(LogoActivity.class);
                splash.setContainerActivity(this);
                splash.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            KdTool.loge("====> splash err:" + e.getMessage());
            next();
            return true;
        }

        return true;
    }

    private void fetchSplashAd(Activity act) {

        if (!KdTool.AD_OPEN) {
            KdTool.logi("====> No Splash");
            next();
            return;
        }
        // Scans kdParas by the string keys "0" to "99" and stops at the first missing key. For
        // example, "0" banner, "1" splash and no "2" stops at i=2 with hasSplashConf true.
        HashMap kdParas = (HashMap) KdTool.settings.get("kdParas");
        boolean hasSplashConf = false;
        for (int i = 0; i < 100; i++) {
            HashMap kdp = (HashMap) kdParas.get(String.valueOf(i));
            if (kdp == null)
                break;
            if (!"splash".equals(kdp.get("kType").toString())) {
                continue;
            }
            hasSplashConf = true;
            // Only when isTest() returns 0, each splash entry's kId goes through kidStrategy. The
            // first rejected entry calls next() and ends the whole fetch.
            if (KdTool.isTest() == 0) {
                if (!KdTool.kidStrategy(Integer.parseInt((String) kdp.get("kId")), "kdStrategy", true)) {
                    KdTool.logi("===> splash skip:" + kdp.get("kId"));
                    next();
                    return;
                }
            }
        }
        if (!hasSplashConf) {
            KdTool.logi("===> no splash conf, skiped.");
            next();
            return;
        }

        String zyi_ad_key = KdTool.settings.get("zyi_ad_key").toString();
        KdTool.logi("====> fetchSplashAd!!!"+KdTool.settings.get("screenOrientation"));
        // The delegate is assigned before refreshRemoteConfigs is called on the last line, so the
        // success and failure callbacks reach it.
        ZYAdAggregate.instance().init(this, zyi_ad_key);
        ZYAGInitializer.registerPlatforms(this);
        // Do this for ZY refreshing remote configs;
        ZYAdAggregate.instance().delegate = new IZYAdAggregateDelegate() {
            @Override
            public void onRefreshRemoteConfigSuccess() {
                KdTool.logi("====> splash ZY配置拉取成功1");
                SplashActivity.this.showSplash();

            }

            @Override
            public void onRefreshRemoteConfigFailed(String error) {
                KdTool.logi("====> splash 聚合后台配置拉取失败:" + error);
                next();
            }

            @Override
            public void onAdDisplay(ZYAGAdPlatformConfig ad) {
                KdTool.logi("====> splash onAdDisplay:" + ad.zoneId + "," + ad.zoneName + "," + ad.zoneType + "," + ad.zonePosId);
            }

            @Override
            public void onAdRequest(ZYAGAdPlatformConfig ad) {
                KdTool.logi("====> splash onAdRequest:" + ad.zoneId + "," + ad.zoneName + "," + ad.zoneType + "," + ad.zonePosId);
            }

            @Override
            public void onAdComplete(ZYAGAdPlatformConfig ad) {
                KdTool.logi("====> splash onAdComplete:" + ad.zoneId + "," + ad.zoneName + "," + ad.zoneType + "," + ad.zonePosId);
            }

            @Override
            public void onAdSkipped(ZYAGAdPlatformConfig ad) {
                KdTool.logi("====> splash onAdSkipped:" + ad.zoneId + "," + ad.zoneName + "," + ad.zoneType + "," + ad.zonePosId);
                // Skipping the ad leaves for LogoActivity, and the isNext guard stops a second
                // start if another path also calls next().
                SplashActivity.this.next();
            }

            @Override
            public void onAdReceived(ZYAGAdPlatformConfig ad) {
                KdTool.logi("====> splash onAdReceived:" + ad.zoneId + "," + ad.zoneName + "," + ad.zoneType + "," + ad.zonePosId);
            }

            @Override
            public void onAdClick(ZYAGAdPlatformConfig ad) {
                KdTool.logi("====> splash onAdClick:" + ad.zoneId + "," + ad.zoneName + "," + ad.zoneType + "," + ad.zonePosId);
            }

            @Override
            public void onFailToReceiveAd(ZYAGAdPlatformConfig ad, ZYAdAggregate.ErrorType type) {
                KdTool.logi("====> splash onFailToReceiveAd:" + ad.zoneId + "," + ad.zoneName + "," + ad.zoneType + "," + ad.zonePosId);
                SplashActivity.this.next();
            }
        };
        ZYAGInitializer.refreshRemoteConfigs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The no-title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //以下为初始化的一些常规代码
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeParam);
        setContentView(relativeLayout);
        TextView tv = new TextView(this);
        tv.setText("正在加载,请稍候...");
        //增加文字部分
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setLayoutParams(adParams);
        tv.setGravity(Gravity.CENTER);
        relativeLayout.addView(tv);
        // The permission check starts the whole ad flow, either right away or after the permission
        // dialog answers.
        checkAndRequestPermissions();

    }

    //权限检查
    private void checkAndRequestPermissions() {
        if (hasNecessaryPMSGranted()) {
            fetchSplashAd(SplashActivity.this);
        } else {
            //执行动态权限请求
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS_CODE);
        }
    }

    //校验权限
    private boolean hasNecessaryPMSGranted() {
        // 检查 WRITE_EXTERNAL_STORAGE 和 READ_PHONE_STATE
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        isPMSDone = true; // PMS permission done

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                fetchSplashAd(SplashActivity.this);
            } else {
                // On denial the activity shows an alert and finishes without ever reaching
                // LogoActivity.
                KdTool.alert(this,"应用缺少SDK运行必须的权限！请点击\"应用权限\"，打开所需要的权限。");
                finish();
            }
        }
    }


    /**
     * This method is idempotent. NEW_TASK with CLEAR_TASK starts LogoActivity in a fresh task, so
     * this screen leaves the back stack.
     */
    public void next() {
        if (isNext)
            return;
        isNext = true;
        Intent in = new Intent(this, LogoActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键和HOME键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so the back key cannot close the splash early.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KdTool.logi("====> onPause isPMSDone:" + isPMSDone);
        // Pause is always forwarded, but resume is forwarded only once the permissions were
        // confirmed.
        ZYAGInitializer.splashOnPause("开屏");
    }

    @Override
    protected void onResume() {
        super.onResume();
        KdTool.logi("====> onResume isPMSDone:" + isPMSDone);
        if (!isPMSDone)
            return;
        ZYAGInitializer.splashOnResume("开屏");
    }

}
