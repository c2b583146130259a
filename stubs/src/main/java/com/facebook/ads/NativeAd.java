// Stand-in for the ad service's native ad (the ad SDK is not rebuilt): it serves no ad, and
// answers every loadAd with onError, so the app's no-ad path runs.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    private AdListener mAdListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(MediaCacheFlag flag) {
        if (mAdListener != null) {
            mAdListener.onError(this, new AdError("No ad service in this build"));
        }
    }

    public void unregisterView() {
    }
}
