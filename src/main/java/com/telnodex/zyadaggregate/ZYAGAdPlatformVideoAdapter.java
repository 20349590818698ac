package com.telnodex.zyadaggregate;

/**
 * Base of the video adapters.
 */
public abstract class ZYAGAdPlatformVideoAdapter extends ZYAGAdPlatformAdapter {
}
