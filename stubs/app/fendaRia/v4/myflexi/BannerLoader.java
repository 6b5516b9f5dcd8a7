package fendaRia.v4.myflexi;

import android.app.Activity;

/**
 * Stand-in for the ad banner loader: ads are not part of this build, so it loads and shows none.
 */
public class BannerLoader {

    public BannerLoader(Activity activity, String userKey) {
    }
}
