package com.telnodex.zyagcommonapi;

/**
 * What a tap on an ad does.
 */
public interface ZYAGCommonApiAction {
    void perform(ZYAGCommonApiLoaderImp loader);
}
