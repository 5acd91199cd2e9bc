// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): a banner that,
// once loaded, shows a plain placeholder text instead of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        setText("Publicidade");
    }

    public void setAdListener(AdListener adListener) {
    }
}
