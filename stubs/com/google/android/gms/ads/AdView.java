// Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: the banner
// is an empty view, and loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real SDK would fetch a banner here.
     */
    public void loadAd(AdRequest request) {
    }
}
