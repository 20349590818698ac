package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

/**
 * Builds the request for a zone and turns the server's reply into the objects a loader keeps.
 */
public interface ZYAGCommonApiAdapter {
    ZYAGCommonApiRequestParam createRequestParamWithZoneType(ZYAGCommonApiAdZoneType zoneType, String zoneID);

    ZYAGCommonApiResponseParam createResponseParamWithParamDict(JSONObject paramDict, ZYAGCommonApiRequestParam requestParam);

    /** Null when the reply has no ad of a known kind. */
    ZYAGCommonApiResource createResourceWithResponseParam(ZYAGCommonApiResponseParam param);

    /** Null when the ad has no known action_type. */
    ZYAGCommonApiAction createActionWithResponseParam(ZYAGCommonApiResponseParam param);

    ZYAGCommonApiReporter createReporterWithResponseParam(ZYAGCommonApiResponseParam param);
}
