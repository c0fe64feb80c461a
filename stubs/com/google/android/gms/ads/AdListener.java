// Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: it shows no
// ads. The listener's callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
