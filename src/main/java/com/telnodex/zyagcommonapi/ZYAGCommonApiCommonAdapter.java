/*
 * Builds an ad request parameter from a zone type and zone id, then turns the parsed server reply
 * into a response parameter and, from that, into a resource, an action and a reporter. The
 * resource, action and reporter are each built from only the first entry of the reply's data "ads"
 * array. The response parameter keeps the request parameter, so the resource factory can read the
 * zone type back from it. JSON errors are printed and give a null result instead of propagating.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

public class ZYAGCommonApiCommonAdapter implements ZYAGCommonApiAdapter {

    @Override
    public ZYAGCommonApiRequestParam createRequestParamWithZoneType(ZYAGCommonApiAdZoneType zoneType, String zoneID) {
        // The zone id is stored as the symbol, which toParamDict later sends under the "symbol"
        // key.
        ZYAGCommonApiCommonRequestParam param = new ZYAGCommonApiCommonRequestParam();
        param.setSymbol(zoneID);
        param.setZoneType(zoneType);
        return param;
    }

    @Override
    public ZYAGCommonApiResponseParam createResponseParamWithParamDict(JSONObject paramDict, ZYAGCommonApiRequestParam requestParam) {
        ZYAGCommonApiCommonResponseParam param = new ZYAGCommonApiCommonResponseParam();
        // Stored so that createResourceWithResponseParam can later ask this response for the
        // request's zone type.
        param.setRequestParam(requestParam);
        // fromParamDict never throws a JSONException out; on a parse error it sets code -1 and the
        // message instead.
        param.fromParamDict(paramDict);
        return param;
    }

    @Override
    public ZYAGCommonApiResource createResourceWithResponseParam(ZYAGCommonApiResponseParam param) {
        ZYAGCommonApiCommonResource resourceObj = null;
        try {
            JSONObject dict = null;
            // Only the first ad is used and any others are ignored; an empty "ads" array makes
            // getJSONObject(0) throw a JSONException, which is caught below and yields null.
            if (param.getData() != null && param.getData().has("ads")) {
                dict = param.getData().getJSONArray("ads").getJSONObject(0);
            }
            if (dict != null) {
                // A Video zone always gives a video resource, whatever inventory_type the ad
                // carries.
                if (param.getRequestParam().getZoneType() == ZYAGCommonApiAdZoneType.Video) {
                    resourceObj = new ZYAGCommonApiCommonResourceVideo();
                } else {
                    // A missing inventory_type stays 0 and matches no branch, so null is returned;
                    // for example inventory_type 3 builds an image-and-text resource.
                    int resourceType = 0;
                    if (dict.has("inventory_type")) {
                        resourceType = dict.getInt("inventory_type");
                    }
                    if (resourceType == 1) {
                        resourceObj = new ZYAGCommonApiCommonResourceHTML();
                    } else if (resourceType == 2) {
                        resourceObj = new ZYAGCommonApiCommonResourceImage();
                    } else if (resourceType == 3) {
                        resourceObj = new ZYAGCommonApiCommonResourceImageAndText();
                    } else if (resourceType == 4) {
                        resourceObj = new ZYAGCommonApiCommonResourceText();
                    }
                }
                if (resourceObj != null) {
                    resourceObj.fromParamDict(dict);
                    return resourceObj;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ZYAGCommonApiAction createActionWithResponseParam(ZYAGCommonApiResponseParam param) {
        ZYAGCommonApiCommonAction actionObj = null;
        try {
            JSONObject dict = null;
            if (param.getData() != null && param.getData().has("ads")) {
                dict = param.getData().getJSONArray("ads").getJSONObject(0);
            }
            if (dict != null) {
                // action_type 1 and 2 both open a web page, 3 downloads and 4 is a deeplink; a
                // missing or other value gives null.
                int action = 0;
                if (dict.has("action_type")) {
                    action = dict.getInt("action_type");
                }
                if (action == 1 || action == 2) {
                    actionObj = new ZYAGCommonApiCommonActionOpenWebPage();
                } else if (action == 3) {
                    actionObj = new ZYAGCommonApiCommonActionDownload();
                } else if (action == 4) {
                    actionObj = new ZYAGCommonApiCommonActionDeeplink();
                }
                if (actionObj != null) {
                    actionObj.fromParamDict(dict);
                    return actionObj;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ZYAGCommonApiReporter createReporterWithResponseParam(ZYAGCommonApiResponseParam param) {
        // The reporter is returned even when the ad has no "monitor" or "video" section, in which
        // case its tracker lists stay null and its send methods do nothing.
        ZYAGCommonApiCommonReporter reporter = new ZYAGCommonApiCommonReporter();
        try {
            JSONObject dict = null;
            if (param.getData() != null && param.getData().has("ads")) {
                dict = param.getData().getJSONArray("ads").getJSONObject(0);
            }
            reporter.fromParamDict(dict);
            return reporter;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    class ZYAGCommonApiCommonResponseParam implements ZYAGCommonApiResponseParam {
        private ZYAGCommonApiRequestParam _requestParam;
        private int _code;
        private String _errMsg;
        private JSONObject _data;

        public void setRequestParam(ZYAGCommonApiRequestParam requestParam) {
            this._requestParam = requestParam;
        }

        @Override
        public ZYAGCommonApiRequestParam getRequestParam() {
            return _requestParam;
        }

        @Override
        public void fromParamDict(JSONObject dict) {
            try {
                // Missing keys give code 0 and null data or message; a failure on a later key
                // leaves the earlier fields already set.
                _code = dict.has("code") ? dict.getInt("code") : 0;
                _data = dict.has("data") ? dict.getJSONObject("data") : null;
                _errMsg = dict.has("message") ? dict.getString("message") : null;
            } catch (JSONException e) {
                e.printStackTrace();
                // -1 marks a parse failure, which keeps it apart from a reply that simply has no
                // "code" key (0).
                _code = -1;
                _errMsg = e.getLocalizedMessage();
            }
        }

        @Override
        public int getCode() {
            return _code;
        }

        @Override
        public String getErrMsg() {
            return _errMsg;
        }

        @Override
        public JSONObject getData() {
            return _data;
        }

    }
}
