// Stand-in for Google Mobile Ads' ad event listener (an ad service, not rebuilt here): no events come.
package com.google.android.gms.ads;

public abstract class AdListener {
}
