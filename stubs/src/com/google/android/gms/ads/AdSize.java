// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (not on Maven Central).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
