package com.telnodex.zyagcommonapi;

/**
 * action_type 1 and 2: opens the landing page.
 */
class ZYAGCommonApiCommonActionOpenWebPage extends ZYAGCommonApiCommonAction {

    @Override
    public void perform(ZYAGCommonApiLoaderImp loader) {
        openUrl(loader.getActivity(), _landingUrl);
    }
}
