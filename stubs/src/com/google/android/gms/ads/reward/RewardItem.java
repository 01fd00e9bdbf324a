// Stand-in for com.google.android.gms.ads.reward.RewardItem of the Google Mobile Ads SDK (old API, not on
// Maven Central).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
