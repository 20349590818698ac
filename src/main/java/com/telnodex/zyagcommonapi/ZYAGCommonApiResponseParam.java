package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

/**
 * The server's reply envelope: code, message and data.
 */
public interface ZYAGCommonApiResponseParam {
    ZYAGCommonApiRequestParam getRequestParam();

    void fromParamDict(JSONObject dict);

    /** 0 for an answer with ads, anything else for an error. */
    int getCode();

    String getErrMsg();

    JSONObject getData();
}
