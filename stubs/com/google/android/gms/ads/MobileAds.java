// Stand-in for the ad service's start call: it starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * The app id is ignored, unlike the real call, which uses it.
     */
    public static void initialize(Context context, String appId) {
    }
}
