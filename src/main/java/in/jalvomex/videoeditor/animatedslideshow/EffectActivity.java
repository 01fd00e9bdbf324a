/*
 * Lists downloadable slideshow effects for the current mode and puts each download behind a
 * rewarded video ad, with an interstitial fallback. onCreate preloads the reward ad and posts an
 * effectList request; tapping a grid item copies that effect into the static effct_* fields and
 * ZipUrl, then opens a dialog whose Watch button calls ShowRewardAds. A finished reward or a
 * fallback interstitial starts DownloadEffectFile with ZipUrl. That task saves the zip in the mode
 * folder, checks its entries, unzips it in place and calls DownloadSuccess. DownloadSuccess
 * reports the download, stores the effect accuracy in preferences, deletes the zip and finishes
 * the activity.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import in.jalvomex.videoeditor.animatedslideshow.Adpter.EffectDownload;
import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.Other.CommanMethod;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;
import in.jalvomex.videoeditor.animatedslideshow.Other.SharPref;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectActivity extends AppCompatActivity {

    /**
     * Written in onItemClick and read later by the ad callbacks, DownloadEffectFile and
     * DownloadSuccess, none of which gets a list position; being static, they keep the last tapped
     * effect beyond one activity instance.
     */
    private static String effct_id,ZipUrl,effct_accrancy,effct_name;
    RecyclerView RV_moreffect;
    Dialog mLoadDialog;
    AppCompatTextView TV_NoEffect;
    ProgressBar Progress_Effect;
    AppCompatImageView Img_DownloadBack;
    /**
     * Effects from the last successful listing whose local entry does not exist yet; it backs the
     * adapter and is cleared on each returnCode 1 response.
     */
    ArrayList<in.jalvomex.videoeditor.animatedslideshow.Other.EffectDownload> EffectDownloads = new ArrayList<>();
    EffectDownload effectAdapter;
    /**
     * Set in onPostExecute to the downloaded archive so that both DownloadSuccess callbacks can
     * delete it afterwards.
     */
    File zipfile;
    /**
     * True once the current listing has added at least one effect; it decides whether an
     * already-present entry leaves the grid or the empty text showing.
     */
    private static Boolean isavailable = false;
    /**
     * Set to true when the reward ad wait runs out. While it is true, ShowIntersAds and
     * DisplayInterAds_fb may hand off to each other once; each clears it before the hand-off, so
     * the second one downloads instead of bouncing back.
     */
    public static boolean isRewardAdShow = false;
    InterstitialAd FB_interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by onRewarded and consumed in onRewardedVideoAdClosed, so a download starts only after a
     * reward was granted and the ad has closed.
     */
    public boolean isRewarded = false;
    public Runnable mRunnable;
    /**
     * Polling interval for ShowRewardAds; with a 4000 ms budget the loaded check runs at most 8
     * times, at about 500 ms apart.
     */
    public long mAdPollMs = 500;
    public long WAITING_TIME = 4000;
    /**
     * Remaining wait budget; every exit from the polling loop resets it to WAITING_TIME so the
     * next tap gets the full 4000 ms again.
     */
    public long mAdWaitMs = WAITING_TIME;
    /**
     * Created during activity construction on the main thread, so mRunnable runs there and may
     * touch the progress dialog and show ads.
     */
    public Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        // Ads Code
        AdsImplement.FB_Admob_Baner(this,findViewById(R.id.bannerAds));
        // Initialization
        RV_moreffect = findViewById(R.id.RV_moreffect);
        TV_NoEffect = findViewById(R.id.TV_NoEffect);
        Progress_Effect = findViewById(R.id.Progress_Effect);
        Img_DownloadBack = findViewById(R.id.Img_DownloadBack);
        Img_DownloadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Reset because the field is static; otherwise a value left from an earlier listing would
        // keep the grid visible even when nothing new is offered.
        isavailable = false;
        RV_moreffect.setLayoutManager(new GridLayoutManager(this,3));
        Progress_Effect.setVisibility(View.VISIBLE);
        // Starts loading the reward ad right away so it is more likely ready by the time the user
        // taps Watch.
        sendRewardRequest();
        UserEffect(); //Effect Api
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Posts the effectList request for the current mode and fills the grid with effects that are
     * not yet present locally. All three outcomes (success, bad JSON, network error) hide the
     * progress bar.
     */
    private void UserEffect() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(
                Request.Method.POST,
                Myapp.MyClass.Companion.getAPI_URL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A new queue is built for each call; stopping it once the single response
                        // arrives ends its worker threads.
                        queue.stop();
                        try {
                            Log.e("_res","1_Response"+response.toString());
                            JSONObject jsonObject = new JSONObject(response);
                            // Only returnCode 1 is treated as success; any other value shows the
                            // empty-list text.
                            int status = jsonObject.getInt("returnCode");
                            if (status == 1) {
                                EffectDownloads.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        JSONObject childJSONObject = jsonArray.getJSONObject(index);
                                        File file;
                                        // Mode folder choice: SLP 0 uses getEffect_SquareV, 1 uses
                                        // getEffect_VerticalV, anything else getEffect_LanscapV.
                                        // getParams and DownloadEffectFile use the same choice, so
                                        // the listing checks the folder the zip is later saved to.
                                        if (Myapp.MyClass.Companion.getSLP() == 0){
                                            file = new File(Myapp.MyClass.Companion.getEffect_SquareV(),childJSONObject.getString("effect_name"));
                                        }else if (Myapp.MyClass.Companion.getSLP() == 1){
                                            file = new File(Myapp.MyClass.Companion.getEffect_VerticalV(),childJSONObject.getString("effect_name"));
                                        }
                                        else{
                                            file = new File(Myapp.MyClass.Companion.getEffect_LanscapV(),childJSONObject.getString("effect_name"));
                                        }
                                        // An effect is offered only when no file or folder named
                                        // after its effect_name exists in the mode folder.
                                        if (!file.exists()){
                                            in.jalvomex.videoeditor.animatedslideshow.Other.EffectDownload effect = new in.jalvomex.videoeditor.animatedslideshow.Other.EffectDownload();
                                            effect.setEffect_id(childJSONObject.getString("effect_id"));
                                            effect.setEffect_name(childJSONObject.getString("effect_name"));
                                            effect.setEffect_thumb(childJSONObject.getString("effect_thumb"));
                                            effect.setEffect_zip(childJSONObject.getString("effect_zip"));
                                            effect.setEffect_accuracy(childJSONObject.getString("effect_accuracy"));
                                            EffectDownloads.add(effect);
                                            RV_moreffect.setVisibility(View.VISIBLE);
                                            TV_NoEffect.setVisibility(View.GONE);
                                            isavailable = true;
                                        }
                                        else{
                                            // An entry already on disk changes nothing if an
                                            // earlier entry was added; if every entry exists,
                                            // isavailable stays false and the empty text is shown.
                                            if (!isavailable){
                                               TV_NoEffect.setVisibility(View.VISIBLE);
                                               RV_moreffect.setVisibility(View.GONE);
                                            }else{
                                                RV_moreffect.setVisibility(View.VISIBLE);
                                                TV_NoEffect.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    // A new adapter is built on every response, so the click
                                    // listener always indexes the current EffectDownloads list.
                                    effectAdapter = new EffectDownload(EffectDownloads,EffectActivity.this);
                                    RV_moreffect.setAdapter(effectAdapter);
                                    effectAdapter.setOnItemClickListener(new EffectDownload.setOnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            // The selection is copied into static fields because
                                            // the download starts later from ad callbacks that
                                            // know nothing about the position.
                                            effct_id = EffectDownloads.get(position).getEffect_id();
                                            ZipUrl = EffectDownloads.get(position).getEffect_zip();
                                            effct_accrancy = EffectDownloads.get(position).getEffect_accuracy();
                                            effct_name = EffectDownloads.get(position).getEffect_name();
                                            effct_id = EffectDownloads.get(position).getEffect_id();
                                            ZipUrl = EffectDownloads.get(position).getEffect_zip();
                                            effct_accrancy = EffectDownloads.get(position).getEffect_accuracy();
                                            effct_name = EffectDownloads.get(position).getEffect_name();

                                            // The dialog cannot be cancelled by Back or by an
                                            // outside touch, so it closes only through Cancel or
                                            // Watch; only Watch leads to a download.
                                            Dialog dialog = new Dialog(EffectActivity.this);
                                            try{
                                                dialog.setContentView(R.layout.alertdialog_premium);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog.setCancelable(false);
                                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.show();
                                                AppCompatButton mBtnCancel = dialog.findViewById(R.id.BTN_PrimiumCancle);
                                                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                AppCompatButton mBtnWatch = dialog.findViewById(R.id.BTN_PrimiumWatch);
                                                mBtnWatch.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        ShowRewardAds(); //Show Ads
                                                    }
                                                });
                                                FrameLayout adContainerLayout =
                                                        dialog.findViewById(in.jalvomex.videoeditor.animatedslideshow.R.id.fb_native_ad_container);
                                                UnifiedNativeAdView adView =
                                                        (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativ_content_layout, null);
                                                // Fills the dialog's two native ad containers
                                                // through AdsImplement.
                                                AdsImplement.FB_ADMOB_Show(EffectActivity.this,
                                                        dialog.findViewById(in.jalvomex.videoeditor.animatedslideshow.R.id.fb_native_ad_container),
                                                        dialog.findViewById(R.id.nativeAdcontainer));
                                            }
                                            catch (Exception e){
                                                // Any failure while building the dialog is only
                                                // logged; if show() already ran, the dialog stays on
                                                // screen.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    // A success response with an empty data array is shown the
                                    // same way as a failure.
                                    RV_moreffect.setVisibility(View.GONE);
                                    TV_NoEffect.setVisibility(View.VISIBLE);
                                }
                                Progress_Effect.setVisibility(View.GONE);
                            } else {
                                RV_moreffect.setVisibility(View.GONE);
                                TV_NoEffect.setVisibility(View.VISIBLE);
                                Progress_Effect.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // Malformed JSON or a missing key ends up here and shows the empty
                            // state instead of leaving the spinner running.
                            e.printStackTrace();
                            RV_moreffect.setVisibility(View.GONE);
                            TV_NoEffect.setVisibility(View.VISIBLE);
                            Progress_Effect.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        Log.e("Error: ", "Error" + ": " + error.getMessage());
                        RV_moreffect.setVisibility(View.GONE);
                        TV_NoEffect.setVisibility(View.VISIBLE);
                        Progress_Effect.setVisibility(View.GONE);
                        // Only timeouts and lost connections get a toast; other errors just show
                        // the empty state.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(EffectActivity.this, "Time Out", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String effectType;
                // The effectType letter follows the same SLP choice as the folder: 0 gives "S", 1
                // gives "V", anything else "L".
                if (Myapp.MyClass.Companion.getSLP() == 0){
                    effectType = "S";
                }
                else if (Myapp.MyClass.Companion.getSLP() == 1){
                    effectType = "V";
                }
                else
                {
                    effectType = "L";
                }
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("effectType",effectType);
                    params.put("model", "effectList");
                    // The request carries the model name, the user token and a JSON data string
                    // such as {"effectType":"V"} as form fields.
                    params.put("userAccessToken", MainActivity.MyMain.Companion.getU_id());
                    params.put("data", jsonObject.toString());

                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
                return params;
            }
        };
        // Waits 20000 ms at first and keeps Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Loads the reward ad, using the configured unit only when ads are on and the reward id is not
     * empty, and attaches the listener that drives the reward-to-download step.
     */
    private void sendRewardRequest() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        if (MainActivity.MyMain.Companion.getAds() && !MainActivity.MyMain.Companion.getReward().equalsIgnoreCase("")) {
            mRewardedVideoAd.loadAd(MainActivity.MyMain.Companion.getReward(), new AdRequest.Builder().build());
            Log.e("reward","111");
        } else {
            mRewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917", new AdRequest.Builder().build());
            Log.e("rewaed","222");
        }
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e("RewardVideoAds", "onRewardedVideoAdLoaded()");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("RewardVideoAds", "onRewardedVideoAdOpened() ELSE");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e("RewardVideoAds", "onRewardedVideoStarted()");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Loads a fresh ad first so that a later tap has one ready, then starts the
                // download only if onRewarded fired; closing early leaves isRewarded false and
                // nothing is downloaded.
                Log.e("RewardVideoAds", "onRewardedVideoAdClosed()");
                Log.e("RewardVideoAds", "loadAdmobRewardedVideoAd() Call.....");
                if (MainActivity.MyMain.Companion.getAds() && !MainActivity.MyMain.Companion.getReward().equalsIgnoreCase("")) {
                    mRewardedVideoAd.loadAd(MainActivity.MyMain.Companion.getReward(), new AdRequest.Builder().build());
                    Log.e("reward","111");
                } else {
                    mRewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917", new AdRequest.Builder().build());
                    Log.e("rewaed","222");
                }
                if (isRewarded) {
                    isRewarded = false;
                    new DownloadEffectFile().execute(ZipUrl); //Download Effect
                }
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.e("RewardVideoAds", "onRewarded()");
                // Only marks the reward; the download waits for onRewardedVideoAdClosed.
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e("RewardVideoAds", "onRewardedVideoAdLeftApplication()");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Load failures are only logged; ShowRewardAds finds out through isLoaded() and
                // falls back to interstitials after its wait.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    Log.e("RewardVideoAds", "REWARD_ERROR_CODE_NO_FILL");
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    Log.e("RewardVideoAds", "REWARD_ERROR_CODE_INTERNAL_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    Log.e("RewardVideoAds", "REWARD_ERROR_CODE_INVALID_REQUEST");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    Log.e("RewardVideoAds", "REWARD_ERROR_CODE_NETWORK_ERROR");
                } else {
                    Log.e("RewardVideoAds", "onAdFailedToLoad:" + errorCode);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.e("RewardVideoAds", "onRewardedVideoCompleted()");
            }
        });
    }

    /**
     * Shows the reward ad at once if it is loaded. Otherwise it shows a blocking progress dialog
     * and polls with mRunnable until the ad loads or the budget runs out.
     */
    public void ShowRewardAds() {
        Log.e("RewardVideoAds", "ShowAdmobRewardAds() Call.....");
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            final ProgressDialog mAdsDialog = new ProgressDialog(this);
            mAdsDialog.setMessage("Loading Ads...");
            mAdsDialog.setCanceledOnTouchOutside(false);
            mAdsDialog.setCancelable(false);
            mAdsDialog.show();

            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mRewardedVideoAd.isLoaded()) {
                        mAdsDialog.dismiss();
                        mRewardedVideoAd.show();
                        mAdWaitMs = WAITING_TIME;
                    } else {
                        // Worked budget: 4000 becomes 3500 after the first miss, 3000 after the
                        // second, and so on; the eighth miss reaches 0 and the loop stops.
                        mAdWaitMs = mAdWaitMs - mAdPollMs;

                        if (mAdWaitMs > 0) {
                            // Re-posts the same runnable; this only works because mRunnable is
                            // assigned before the first post.
                            mHandler.postDelayed(mRunnable, mAdPollMs);
                        } else {

                            mAdsDialog.dismiss();
                            // AdsFlag "A" tries the AdMob interstitial first, any other value
                            // tries the FB one; the flag set here allows one switch to the other
                            // network.
                            if (MainActivity.MyMain.Companion.getAdsFlag().equalsIgnoreCase("A")) {
                                isRewardAdShow =  true;
                                ShowIntersAds();
                            } else {
                                isRewardAdShow =  true;
                                DisplayInterAds_fb();
                            }

                            mAdWaitMs = WAITING_TIME;
                        }
                    }
                }
            };
            // The first check runs 500 ms after the dialog appears.
            mHandler.postDelayed(mRunnable, mAdPollMs);
        }
    }

    /**
     * Falls back to the AdMob interstitial and always leads to a download. With no shared ad, it
     * requests one and downloads now. With an ad not yet loaded, it starts a load and then either
     * hands off to FB once or downloads. With a loaded ad, it shows the ad and onAdClosed starts
     * the download.
     */
    public void ShowIntersAds() {
        if (AdsImplement.admob_Interstitial == null) {
            Log.w("INTER", "inter null ");
            AdsImplement.SendInterRequest(Myapp.Companion.getInstance());
            new DownloadEffectFile().execute(ZipUrl); //Download Effect
            return;
        } else {
            if (!AdsImplement.admob_Interstitial.isLoaded()) {
                AdsImplement.admob_Interstitial.loadAd(new AdRequest.Builder().build());
                // Trace: the reward wait times out with AdsFlag "A", so ShowIntersAds runs with
                // the flag true. Its ad is not loaded, so the flag is cleared and
                // DisplayInterAds_fb runs. If that ad is not loaded either, the flag is now false,
                // so it downloads.
                if (isRewardAdShow) {
                    isRewardAdShow =  false;
                    DisplayInterAds_fb();
                } else { new DownloadEffectFile().execute(ZipUrl); }
            } else {
                AdsImplement.admob_Interstitial.show();
                Log.w("INTER", "Show Admob Inters ");
            }
        }

        // Replaces any earlier listener on the shared interstitial each time this runs, so
        // onAdClosed starts a download for this activity.
        AdsImplement.admob_Interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    Log.w("INTER", "ADMOB_INTER_ERROR_CODE_NO_FILL");
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    Log.w("INTER", "ADMOB_INTER_ERROR_CODE_INTERNAL_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    Log.w("INTER", "ADMOB_ERROR_CODE_INVALID_REQUEST");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    Log.w("INTER", "ADMOB_INTER_ERROR_CODE_NETWORK_ERROR");
                } else {
                    Log.w("INTER", "ADMOB_onAdFailedToLoad:" + errorCode);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.w("INTER", "=========>ADMOB onAdClosed and Send Request");
                // Loads the next ad before starting the download for the effect that was paid for
                // with this display.
                AdsImplement.admob_Interstitial.loadAd(new AdRequest.Builder().build());
                new DownloadEffectFile().execute(ZipUrl); //Download Effect
            }
        });
    }

    /**
     * Creates the FB interstitial, using the configured placement only when FB is on and the id is
     * not empty, and loads it with fbInterstitialListener. When an ad loaded this way is
     * dismissed, that listener starts the download.
     */
    public void reqDisplayInterAds_fb() {
        if (MainActivity.MyMain.Companion.getFbShow() && !MainActivity.MyMain.Companion.getFbInter().equalsIgnoreCase("")) {
            FB_interstitialAd = new com.facebook.ads.InterstitialAd(this, MainActivity.MyMain.Companion.getFbInter());
            Log.e("Banner", "fi--111");
        } else {
            FB_interstitialAd = new InterstitialAd(this, "IMG_16_9_LINK#YOUR_PLACEMENT_ID");
            Log.e("Banner", "fi--222");
        }

        fbInterstitialListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("intrrr", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("intrrr", "Interstitial ad dismissed.");
                // Loads the next ad with the same listener, so later dismissals also start
                // downloads, then downloads the current effect.
                FB_interstitialAd.loadAd(
                        FB_interstitialAd.buildLoadAdConfig()
                                .withAdListener(fbInterstitialListener)
                                .build());

                new DownloadEffectFile().execute(ZipUrl); //Download Effect
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("intrrr", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("intrrr", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("intrrr", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("intrrr", "Interstitial ad impression logged!");
            }
        };

        FB_interstitialAd.loadAd(
                FB_interstitialAd.buildLoadAdConfig()
                        .withAdListener(fbInterstitialListener)
                        .build());
    }
    /**
     * Kept as a field so the dismiss callback can attach this same listener to its reload.
     */
    InterstitialAdListener fbInterstitialListener;

    /**
     * FB counterpart of ShowIntersAds, with the same three cases: create the ad and download now,
     * start a load and hand off or download, or show a loaded ad.
     */
    public void DisplayInterAds_fb() {
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

        if (FB_interstitialAd == null) {
            Log.w("INTER", "inter fb null ");
            if (MainActivity.MyMain.Companion.getFbShow()&& !MainActivity.MyMain.Companion.getFbInter().equalsIgnoreCase("")) {
                FB_interstitialAd = new com.facebook.ads.InterstitialAd(this, MainActivity.MyMain.Companion.getFbInter());
                Log.e("Banner", "fi--111");
            } else {
                FB_interstitialAd = new InterstitialAd(this, "IMG_16_9_LINK#YOUR_PLACEMENT_ID");
                Log.e("Banner", "fi--222");
            }
            // The new ad is only created here, not loaded; the download starts without any ad, and
            // the next call takes the non-null branch.
            new DownloadEffectFile().execute(ZipUrl); //Download Effect
        } else {
            if (!FB_interstitialAd.isAdLoaded()) {
                Log.w("INTER", "Show fb Inters 2");
                FB_interstitialAd.loadAd();
                // Hands off to AdMob only while the timeout flag is still set; clearing it first
                // ensures ShowIntersAds cannot send control back here.
                if (isRewardAdShow) {
                    isRewardAdShow =  false;
                    ShowIntersAds();
                } else { new DownloadEffectFile().execute(ZipUrl); }
            } else {
                Log.w("INTER", "Show fb Inters 1");
                FB_interstitialAd.show();
            }
        }
    }

    /**
     * Implemented in native code; its result is the password passed to ZipArchive.unzip.
     */
    private native String getPswd();


    /**
     * Runs the download off the main thread, reports percent progress in the loading dialog, and
     * on completion checks and extracts the archive. It returns either the saved path or a failure
     * text.
     */
    private class DownloadEffectFile extends AsyncTask<String, String, String> {
        private String fileName;
        private String folder;
        TextView TV_diloagValue;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in an activity field because the dialog is hidden later by onPostExecute's
            // failure branch or by DownloadSuccess, not by this task.
            mLoadDialog = CommanMethod.INSTANCE.LoadingShow(EffectActivity.this);
            TV_diloagValue = mLoadDialog.findViewById(R.id.txt_dlogmsg);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is -1 when the server sends no length; progress is then simply not
                // reported.
                int lenghtOfFile = connection.getContentLength();
                // The bytes are read from a separate stream opened by url.openStream(), buffered
                // with 8192 bytes.
                input = new BufferedInputStream(url.openStream(), 8192);

                // Takes everything after the last '/'; for example ".../effects/rain.zip" gives
                // "rain.zip".
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                // Same SLP folder choice as UserEffect, so the zip and its extracted files end up
                // where the listing looks.
                if (Myapp.MyClass.Companion.getSLP() == 0){
                    folder = Myapp.MyClass.Companion.getEffect_SquareV() + File.separator;
                }
                else if (Myapp.MyClass.Companion.getSLP() == 1){
                    folder = Myapp.MyClass.Companion.getEffect_VerticalV() + File.separator;
                }
                else{
                    folder = Myapp.MyClass.Companion.getEffect_LanscapV() + File.separator;
                }
                
                File folderdir = new File(folder);
                if (!folderdir.exists()) {
                    // Creates any missing parent folders as well.
                    folderdir.mkdirs();
                }

                // Output stream
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, when the server gave the length....
                    if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // Writing data to file
                    output.write(data, 0, count);
                }
                output.flush();

                // closing streams
                output.close();
                input.close();
                // The full path returned here becomes zipPath in onPostExecute.
                return folder + fileName;
            } catch (Exception e) {
                e.printStackTrace();
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
                // Streams are closed quietly on failure. The returned text is treated as a
                // relative path in onPostExecute, and unless such a file exists, exists() is false
                // and the failure branch runs.
                return "Something went wrong";
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Turns the published text back into a number for display; "50" becomes "50 %".
            TV_diloagValue.setText(Integer.parseInt(progress[0]) + " %");
        }


        // After download: unzip next to the archive
        @Override
        protected void onPostExecute(String zipPath) {
            zipfile = new File(zipPath);
            // Extraction goes into the archive's own folder, and only after every entry has been
            // checked to resolve inside that folder.
            if (zipfile.exists() && entriesStayInside(zipfile, zipfile.getParentFile())) {
                ZipArchive zipArchive = new ZipArchive();
                String path = zipfile.getParentFile().getPath();
                zipArchive.unzip(zipPath, path, getPswd());
                // Reporting to the server also deletes the zip and, on success, closes the
                // activity.
                DownloadSuccess();
            } else {
                // On failure the activity stays open so the user can tap the effect again.
                CommanMethod.INSTANCE.DilogHide(mLoadDialog);
                Toast.makeText(EffectActivity.this, "Download Failed. Try Again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resolves each entry name against destDir and compares canonical paths. With base "/x/eff",
     * "rain/a.png" becomes "/x/eff/rain/a.png" and passes, while "../a" becomes "/x/a" and fails.
     * Adding the separator also rejects siblings such as "/x/eff2". An empty archive returns true,
     * and an unreadable one returns false.
     */
    private static boolean entriesStayInside(File archive, File destDir) {
        try (ZipFile zip = new ZipFile(archive)) {
            String base = destDir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts effectDownload with the selected effct_id. On any HTTP success it stores the accuracy
     * under "VIDEO_ACCRANCY" plus the name plus the mode letter, for example "VIDEO_ACCRANCYrainV"
     * for rain in mode 1. It then deletes the zip, hides the dialog and finishes. The response
     * body is not inspected.
     */
    private void DownloadSuccess() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(
                Request.Method.POST,
                Myapp.MyClass.Companion.getAPI_URL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            String EffectType;
                            // The mode letter must match the letters used in UserEffect's
                            // getParams, since it is part of the preference key.
                            if (Myapp.MyClass.Companion.getSLP() == 0){ EffectType = "S"; }
                            else if (Myapp.MyClass.Companion.getSLP() == 1){ EffectType = "V"; }
                            else{ EffectType = "L"; }

                            SharPref.getPrefsHelper().setData("VIDEO_ACCRANCY"+effct_name+EffectType,effct_accrancy);

                            if (zipfile.exists()) { zipfile.delete();  }
                            CommanMethod.INSTANCE.DilogHide(mLoadDialog);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        Log.e("Error: ", "Error" + ": " + error.getMessage());
                        // On error the zip is also deleted and the dialog hidden, but the
                        // extracted files stay and no accuracy is stored; the activity remains
                        // open.
                        if (zipfile.exists()) { zipfile.delete();  }
                        CommanMethod.INSTANCE.DilogHide(mLoadDialog);
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(EffectActivity.this, "Time Out", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try{
                    JSONObject jsonObject = new JSONObject();
                    // The data field is a JSON string such as {"effectId":"12"}, built from the
                    // static selection made in onItemClick.
                    jsonObject.put("effectId",effct_id);
                    params.put("model", "effectDownload");
                    params.put("userAccessToken", MainActivity.MyMain.Companion.getU_id());
                    params.put("data", jsonObject.toString());

                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
                return params;
            }
        };
        // Same 20000 ms timeout and default retry settings as the listing request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

}
