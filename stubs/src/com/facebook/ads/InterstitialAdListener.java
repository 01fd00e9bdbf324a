// Stand-in for com.facebook.ads.InterstitialAdListener of the Audience Network SDK (not on Maven Central).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
