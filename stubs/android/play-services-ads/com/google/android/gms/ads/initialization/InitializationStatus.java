// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the initialisation's result.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
