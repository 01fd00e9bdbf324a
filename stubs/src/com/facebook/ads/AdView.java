// Stand-in for the Audience Network SDK (com.facebook.ads, not on Maven Central): this ad never fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private LoadConfig<AdListener> config = new LoadConfig<>();

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadConfig<AdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd(LoadConfig<AdListener> config) {
        this.config = config;
        loadAd();
    }

    @Override
    public void loadAd() {
        config.noFill(this);
    }
}
