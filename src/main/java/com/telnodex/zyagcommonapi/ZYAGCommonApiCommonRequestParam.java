/*
 * Holds an ad request's zone type and zone id and turns them, together with device, network,
 * location and app details, into the request body. toParamDict reads every value from the
 * activity, ZYAGCommonApiUtils and LocationUtil at call time. It packs the device fields into one
 * JSON object, which is sent as a string under "mobileinfo" next to "device" 2 and "symbol". JSON
 * errors are printed, and the fields added up to that point are kept.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonRequestParam implements ZYAGCommonApiRequestParam {
    private ZYAGCommonApiAdZoneType _zoneType;
    private String _symbol;

    @Override
    public ZYAGCommonApiAdZoneType getZoneType() {
        return _zoneType;
    }

    public void setZoneType(ZYAGCommonApiAdZoneType zoneType) {
        this._zoneType = zoneType;
    }

    @Override
    public String getSymbol() {
        return _symbol;
    }

    public void setSymbol(String symbol) {
        this._symbol = symbol;
    }

    @Override
    public JSONObject toParamDict(Activity activity) {
        // Called before LocationUtil.latitude and longitude are read further down in this method.
        LocationUtil.initLocation(activity);

        // Any zone type other than the three below, or a null zone type, sends adtype 0 with width
        // and height 0.
        int adtype = 0;
        int width = 0;
        int height = 0;
        if (_zoneType == ZYAGCommonApiAdZoneType.Banner) {
            width = 320;
            height = 50;
            adtype = 1;
        } else if (_zoneType == ZYAGCommonApiAdZoneType.Interstitial) {
            width = 480;
            height = 320;
            adtype = 2;
        } else if (_zoneType == ZYAGCommonApiAdZoneType.Video) {
            // A video slot uses the full screen size, the same values that are sent as dvw and
            // dvh.
            width = ZYAGCommonApiUtils.getScreenSize(activity).x;
            height = ZYAGCommonApiUtils.getScreenSize(activity).y;
            adtype = 3;
        }

        String ip = ZYAGCommonApiUtils.getIPAddress();

        int lang = 0;
        if (ZYAGCommonApiUtils.getLanguage().contains("zh")) {
            lang = 0;
        }

        // Any orientation that is neither portrait nor landscape sends 0, the same as portrait.
        int orientationNumber = 0;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationNumber = 0;
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationNumber = 1;
        }

        int netType = ZYAGCommonApiUtils.getNetType(activity);
        int net = 0;
        // getNetType results 1, 3 and 4 become net 2, 4 and 5. Every other result, 2 included,
        // sends 0.
        if (netType == 1) {
            net = 2;
        } else if (netType == 4) {
            net = 5;
        } else if (netType == 3) {
            net = 4;
        }

        int carrierNumber = 0;
        // The operator string must not be null, since equals is called on it; any string outside
        // these lists sends carrier 0.
        String carrierNumStr = ZYAGCommonApiUtils.getOperatorNum(activity);
        if (carrierNumStr.equals("46000") || carrierNumStr.equals("46002") || carrierNumStr.equals("46007")) {
            carrierNumber = 1;//中国移动
        } else if (carrierNumStr.equals("46001") || carrierNumStr.equals("46006")) {
            carrierNumber = 2;//中国联通
        } else if (carrierNumStr.equals("46003") || carrierNumStr.equals("46005")) {
            carrierNumber = 3;//中国电信
        }

        String macAddress = ZYAGCommonApiUtils.getMacAddress(activity);
        String imei = ZYAGCommonApiUtils.getIMEI(activity);
        String androidId = ZYAGCommonApiUtils.getAndroidID(activity);
        Point screenSize = ZYAGCommonApiUtils.getScreenSize(activity);
        JSONObject mobileInfo = new JSONObject();
        try {
            mobileInfo.put("adtype", adtype);
            mobileInfo.put("pack", activity.getPackageName());
            mobileInfo.put("app_ver", ZYAGCommonApiUtils.getPackageVersion(activity));
            mobileInfo.put("brd", ZYAGCommonApiUtils.getDeviceManufacturer());
            mobileInfo.put("model", ZYAGCommonApiUtils.getDeviceModel());
            mobileInfo.put("orientation", orientationNumber);
            mobileInfo.put("dvw", screenSize.x);
            mobileInfo.put("dvh", screenSize.y);
            mobileInfo.put("net", net);
            mobileInfo.put("carrier", carrierNumber);
            // The density is sent under the key "deny", as the server reads it.
            mobileInfo.put("deny", ZYAGCommonApiUtils.getScreenDensity(activity));
            mobileInfo.put("mac", macAddress);
            mobileInfo.put("imei", imei);
            mobileInfo.put("android_id", androidId);
            mobileInfo.put("os_version", ZYAGCommonApiUtils.getAndroidSystemVersionName());
            mobileInfo.put("device_type", ZYAGCommonApiUtils.isTabletDevice(activity) ? 1 : 0);
            mobileInfo.put("w", width);
            mobileInfo.put("h", height);
            mobileInfo.put("ip", ip);
            mobileInfo.put("lat", LocationUtil.latitude);
            mobileInfo.put("lon", LocationUtil.longitude);
            mobileInfo.put("ua",  ZYAGCommonApiUtils.getUserAgent(activity));
            mobileInfo.put("app_name", ZYAGCommonApiUtils.getPackageDisplayName(activity));
            mobileInfo.put("uid", "");
            mobileInfo.put("vendor", ZYAGCommonApiUtils.getDeviceBrand());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject param = new JSONObject();
        try {
            param.put("device", 2);
            // The device object is sent as a string, so the server receives nested JSON encoded as
            // text rather than as an object.
            param.put("mobileinfo", mobileInfo.toString());
            // A null symbol leaves the key out, because JSONObject.put with a null value removes
            // the mapping.
            param.put("symbol", _symbol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
