// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
