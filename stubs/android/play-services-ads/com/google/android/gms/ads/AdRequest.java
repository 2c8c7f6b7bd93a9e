// Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt here): a plain value
// that the app builds and hands to AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
