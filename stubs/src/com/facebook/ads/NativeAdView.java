// Stand-in for com.facebook.ads.NativeAdView of the Audience Network SDK (not on Maven Central): renders a
// loaded NativeAd (the stand-in never loads one) as an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView {
    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd) {
        return new FrameLayout(context);
    }
}
