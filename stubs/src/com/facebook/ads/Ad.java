// Stand-in for com.facebook.ads.Ad of the Audience Network SDK (not on Maven Central). LoadConfig stands for
// the SDK's per-format load configs (buildLoadAdConfig().withAdListener(l).build()).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public interface Ad {
    void loadAd();

    final class LoadConfig<L extends AdListener> {
        private L listener;

        public LoadConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig<L> build() {
            return this;
        }

        /** Stand-in's answer to every load: onError(NO_FILL), posted on the main looper. */
        void noFill(Ad ad) {
            L l = listener;
            if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onError(ad, AdError.NO_FILL));
        }
    }
}
