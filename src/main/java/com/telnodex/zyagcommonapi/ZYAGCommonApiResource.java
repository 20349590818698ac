package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.view.View;

/**
 * What an ad shows.
 */
public interface ZYAGCommonApiResource {
    /** A new view that shows the ad. */
    View getView(Context context);
}
