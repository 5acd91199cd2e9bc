// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): the callback the app overrides.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
