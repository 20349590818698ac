package com.telnodex.zyadaggregate;

/**
 * One platform entry of a zone: the platform's own ids and the zone it serves.
 */
public class ZYAGAdPlatformConfig {
    /** The platform's app id and ad zone id. */
    public String appId, zoneId;
    public String zoneName;
    public ZYAdAggregate.ZoneType zoneType;
    public String zonePosId;
    /** The platform's name in the config, e.g. "tencent". */
    String platform;
}
