// Stand-in for com.facebook.ads.NativeAdLayout of the Audience Network SDK (not on Maven Central): a plain
// FrameLayout, so layouts using it inflate.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
