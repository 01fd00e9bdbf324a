// Stand-in for com.facebook.ads.AdSize of the Audience Network SDK (not on Maven Central).
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
