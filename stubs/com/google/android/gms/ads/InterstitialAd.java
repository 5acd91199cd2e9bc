// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): only named by the app.
package com.google.android.gms.ads;

public class InterstitialAd {
}
