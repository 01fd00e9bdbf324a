// Stand-in for the Audience Network SDK (com.facebook.ads, not on Maven Central): this ad never fills.
package com.facebook.ads;

import android.content.Context;

/**
 * Unlike the real SDK, each load reports onError(NO_FILL) to any set listener; isAdLoaded and show
 * return false.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private LoadConfig<InterstitialAdListener> config = new LoadConfig<>();

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public LoadConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd(LoadConfig<InterstitialAdListener> config) {
        this.config = config;
        loadAd();
    }

    @Override
    public void loadAd() {
        config.noFill(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
