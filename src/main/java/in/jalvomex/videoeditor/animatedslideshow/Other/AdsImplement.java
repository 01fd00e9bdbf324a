/*
 * Keeps all ad state in static fields shared across screens: one interstitial object per network,
 * the pending navigation callback, and a countdown gate for tool-button ads. A caller stores its
 * navigation in onClikAds and calls FB_Admob_Inter; the callback then runs at once or from a close
 * handler through closed, which acts only while clickOnClose is set, so the tool-button ad does
 * not trigger navigation. Banner and native calls build a new ad view each time and insert it
 * through fill once it loads.
 */
package in.jalvomex.videoeditor.animatedslideshow.Other;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.createchance.imageeditor.filters.GPUImageColorInvertFilter;
import com.createchance.imageeditor.filters.GPUImageFilter;
import com.createchance.imageeditor.filters.GPUImageGrayscaleFilter;
import com.createchance.imageeditor.filters.GPUImageSepiaFilter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import in.jalvomex.videoeditor.animatedslideshow.MainActivity;
import in.jalvomex.videoeditor.animatedslideshow.R;

/**
 * The app's ads. MainActivity.MyMain.AdsFlag "A" picks AdMob, anything else Facebook; empty unit ids or
 * flags off use the networks' test ids. Navigation handed over in {@link #onClikAds} runs when the
 * interstitial closes, or at once when none is loaded. Ad containers stay empty until an ad fills.
 */
public class AdsImplement {
    private static final String TAG = "AdsImplement";
    private static final String TEST_INTER = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_NATIVE = "ca-app-pub-3940256099942544/2247696110";
    private static final String TEST_FB = "IMG_16_9_LINK#YOUR_PLACEMENT_ID";
    /**
     * Shortcut to the companion that holds AdsFlag, the on/off switches and the unit ids; they are
     * read through it on each call rather than cached here.
     */
    private static final MainActivity.MyMain.Companion M = MainActivity.MyMain.Companion;
    /**
     * 30 000 ms: the least gap between two tool-button interstitials.
     */
    public static final long HALF_MIN1 = 30000;

    /**
     * Static, so one callback and one interstitial per network serve every screen; a newer
     * assignment replaces the earlier one.
     */
    public static OnActClicked onClikAds;
    public static InterstitialAd admob_Interstitial;
    public static com.facebook.ads.InterstitialAd fb_Interstitial;
    public static CountDownTimer timer;
    /**
     * False from the moment a Timer is built until that same Timer finishes; it also starts false,
     * so no button ad shows before a Timer has run out.
     */
    private static boolean timeUp;
    /** True while an interstitial shown by FB_Admob_Inter is open: its close runs onClikAds. */
    private static boolean clickOnClose;

    public interface OnActClicked {
        void onClicked();
    }

    /** The button-interstitial timer; a new one is the running one, and its end lets the next show. */
    public static class Timer extends CountDownTimer {
        public Timer(long millis) {
            super(millis, 1000);
            // Registering in the constructor makes this the current timer; an older one that
            // finishes later is ignored by the check in onFinish.
            timer = this;
            timeUp = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (timer == this) timeUp = true;
        }
    }

    private static final AdListener ADMOB_INTER = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.w(TAG, "AdMob interstitial failed: " + errorCode);
        }

        @Override
        public void onAdClosed() {
            // Reloads at once so the next call has an ad ready, then runs the pending navigation
            // if this ad was shown for it.
            admob_Interstitial.loadAd(new AdRequest.Builder().build());
            closed();
        }
    };

    private static final AdListener ADMOB_LOG = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.w(TAG, "AdMob ad failed: " + errorCode);
        }
    };

    /**
     * No load callback: this listener only reacts to the ad closing, by reloading and running the
     * pending navigation.
     */
    private static final FbListener FB_INTER = new FbListener(null) {
        @Override
        public void onInterstitialDismissed(Ad ad) {
            loadFb();
            closed();
        }
    };

    /** Shows the flagged network's loaded interstitial; without one, runs onClikAds now and asks for the next. */
    public static void FB_Admob_Inter() {
        if (isAdmob() && admob_Interstitial != null && admob_Interstitial.isLoaded()) {
            clickOnClose = true;
            // Restoring ADMOB_INTER is what makes closing this ad run onClikAds.
            admob_Interstitial.setAdListener(ADMOB_INTER); // EffectActivity may have set its own
            admob_Interstitial.show();
        } else if (!isAdmob() && fb_Interstitial != null && fb_Interstitial.isAdLoaded()) {
            clickOnClose = true;
            fb_Interstitial.show();
        } else {
            // Navigation is not held back when no ad is ready; the request below only serves later
            // calls.
            runClick();
            Context context = Myapp.Companion.getInstance();
            if (isAdmob()) {
                // Reuses the existing object when there is one, otherwise creates it, which needs
                // the application context.
                if (admob_Interstitial != null) admob_Interstitial.loadAd(new AdRequest.Builder().build());
                else if (context != null) SendInterRequest(context);
            } else if (fb_Interstitial != null) {
                loadFb();
            } else if (context != null) {
                SendRequestInterAds_fb(context);
            }
        }
    }

    public static void SendInterRequest(Context context) {
        admob_Interstitial = new InterstitialAd(context);
        admob_Interstitial.setAdUnitId(id(M.getAds(), M.getInter(), TEST_INTER));
        admob_Interstitial.setAdListener(ADMOB_INTER);
        admob_Interstitial.loadAd(new AdRequest.Builder().build());
    }

    public static void SendRequestInterAds_fb(Context context) {
        fb_Interstitial = new com.facebook.ads.InterstitialAd(context, id(M.getFbShow(), M.getFbInter(), TEST_FB));
        loadFb();
    }

    /** The tool buttons' Facebook interstitial: only once the timer has run out, which then starts again. */
    public static void DisplayInterAds_btnfb() {
        if (!timeUp) return;
        if (fb_Interstitial != null && fb_Interstitial.isAdLoaded()) {
            // With the flag false, closing this ad only reloads and runs no navigation.
            clickOnClose = false;
            fb_Interstitial.show();
        } else if (fb_Interstitial != null) {
            loadFb();
        }
        // The gate restarts whether or not an ad was shown, so the next button ad waits another
        // full HALF_MIN1.
        if (timer != null) timer.cancel();
        new Timer(HALF_MIN1).start();
    }

    public static void FB_Admob_Baner(Activity activity, RelativeLayout container) {
        // A null container stops here before any ad request is made.
        if (container == null) return;
        if (isAdmob()) {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(id(M.getAds(), M.getBanner(), TEST_BANNER));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The view is attached only after it loads, so a failed request leaves the
                    // container as it was.
                    fill(container, adView);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.w(TAG, "AdMob banner failed: " + errorCode);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity,
                    id(M.getFbShow(), M.getFbBanner(), TEST_FB), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // The Facebook banner fills the container the same way, through FbListener's load
            // callback.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new FbListener(() -> fill(container, adView))).build());
        }
    }

    /** A native ad: AdMob's in admobLayout through nativ_content_layout, Facebook's in fbLayout. */
    public static void FB_ADMOB_Show(Activity activity, FrameLayout admobLayout, NativeAdLayout fbLayout) {
        if (isAdmob()) {
            if (admobLayout == null) return;
            new AdLoader.Builder(activity, id(M.getAds(), M.getNativ(), TEST_NATIVE))
                    .forUnifiedNativeAd(ad -> {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.nativ_content_layout, admobLayout, false);
                        adView.setNativeAd(ad);
                        fill(admobLayout, adView);
                    })
                    .withAdListener(ADMOB_LOG)
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } else if (fbLayout != null) {
            NativeAd nativeAd = new NativeAd(activity, id(M.getFbShow(), M.getFbNativ(), TEST_FB));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                    .withAdListener(new FbListener(() -> fill(fbLayout, NativeAdView.render(activity, nativeAd)))).build());
        }
    }

    /** The filters EditImageActivity previews. */
    public static GPUImageFilter[] getFilterPack() {
        return new GPUImageFilter[]{new GPUImageFilter(), new GPUImageGrayscaleFilter(),
                new GPUImageSepiaFilter(), new GPUImageColorInvertFilter()};
    }

    private static boolean isAdmob() {
        // Case-insensitive, so "a" also picks AdMob; a null flag picks Facebook, since
        // equalsIgnoreCase with a null argument is false.
        return "A".equalsIgnoreCase(M.getAdsFlag());
    }

    private static String id(boolean on, String id, String testId) {
        // on true with an empty id gives testId, and on false with any id also gives testId.
        return on && id != null && !id.isEmpty() ? id : testId;
    }

    private static void loadFb() {
        // Needs fb_Interstitial set; each caller here either checks it or has just created it.
        fb_Interstitial.loadAd(fb_Interstitial.buildLoadAdConfig().withAdListener(FB_INTER).build());
    }

    private static void closed() {
        // Clearing the flag before the callback means a second close event cannot run the
        // navigation twice.
        if (clickOnClose) {
            clickOnClose = false;
            runClick();
        }
    }

    private static void runClick() {
        if (onClikAds != null) onClikAds.onClicked();
    }

    private static void fill(ViewGroup container, View ad) {
        // Removing first keeps only the latest ad when loads for the same container complete more
        // than once.
        container.removeAllViews();
        container.addView(ad);
    }

    /** Facebook listener: logs errors, runs onLoaded when an ad fills. */
    private static class FbListener implements InterstitialAdListener, NativeAdListener {
        private final Runnable onLoaded;

        FbListener(Runnable onLoaded) {
            this.onLoaded = onLoaded;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (onLoaded != null) onLoaded.run();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.w(TAG, "Facebook ad failed: " + adError.getErrorMessage());
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }
    }
}
