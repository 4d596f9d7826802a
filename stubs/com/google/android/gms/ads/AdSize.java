// Stand-in for the ad service's ad sizes: only the size the app asks for.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Has no width or height, unlike the real 300x250 size.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
