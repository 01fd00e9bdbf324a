// Stand-in for the Audience Network SDK (com.facebook.ads, not on Maven Central): this ad never fills.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private LoadConfig<NativeAdListener> config = new LoadConfig<>();

    public NativeAd(Context context, String placementId) {
    }

    public LoadConfig<NativeAdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd(LoadConfig<NativeAdListener> config) {
        this.config = config;
        loadAd();
    }

    @Override
    public void loadAd() {
        config.noFill(this);
    }
}
