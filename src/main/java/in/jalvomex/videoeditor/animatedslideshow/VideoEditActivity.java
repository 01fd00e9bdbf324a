package in.jalvomex.videoeditor.animatedslideshow;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;

import in.jalvomex.videoeditor.animatedslideshow.Adpter.EffectVideoOverly;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.FreamAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.StickerAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.TvClrAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.TvFontAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.Other.AlphaMovieView;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;
import in.jalvomex.videoeditor.animatedslideshow.Other.RecyclerItemClickListener;
import in.jalvomex.videoeditor.animatedslideshow.Other.SharPref;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.DrawableSticker;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.Sticker;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.StickerView;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * Holds the editor screen; most fields are views bound once in bindViews, and the static fields
 * are shared by every instance and by the export step.
 */
public class VideoEditActivity extends AppCompatActivity {
    /**
     * The sticker last added, clicked or double-tapped; the font, colour, shadow and opacity
     * controls change it only when it is a TextSticker, and do nothing otherwise.
     */
    public static Sticker video_textsticker_update;
    /**
     * Its constraint set is cloned in onCreate to give RL_TransRootMn the project's aspect ratio.
     */
    ConstraintLayout Constnt_TransImgMn;
    /**
     * Hosts the effect view movie_play, which is added and removed here on each effect pick,
     * resume and pause.
     */
    RelativeLayout RL_TransRootMn;
    /**
     * Each bottom-menu tab has a select and an unselect layout; SelectMenu shows exactly one of
     * each pair, and LL_Textvideo and VidLL_txtsel hold the text tools.
     */
    LinearLayout
            effect_unselect, effect_select,
            text_unselect, text_select,
            fream_unselect, fream_select, VidLL_txtsel,
            stiker_unselect, sticker_select, LL_Textvideo;

    SimpleExoPlayerView ExoV_video;
    /**
     * Lists for effects, frames, stickers, fonts, text colours and shadow colours, in that order.
     */
    RecyclerView Overly_RV, framevide_RV, stickervide_RV, VidRVtxt_font, VidRVtxt_Color, VidRVtxt_shadowColor;
    EffectVideoOverly effectVideoOverly;
    FreamAdpter freamAdpter;
    StickerAdpter stickerAdpter;
    /**
     * Asset paths for the frame and sticker lists; an adapter position indexes straight into these
     * arrays.
     */
    private String[] Lst_picFrame, Lst_picSticker;
    StickerView stickrview_tra;
    /**
     * The layout drawn into the overlay snapshot when Done is pressed.
     */
    FrameLayout LLM_bitmapSS;
    AppCompatImageView ImgM_frame;
    /**
     * Spec of the file the preview currently plays; initializePlayer builds a new one on every
     * call.
     */
    DataSpec dataSpec;
    private SimpleExoPlayer exoPlayer;
    /**
     * Effect clip view with black keyed out; null until TranstionEffectList finds an effect, and
     * replaced by a new instance on every pick and on every resume.
     */
    AlphaMovieView movie_play;
    LinearLayout LLM_effect_item;
    /**
     * Source video path taken from the intent extra "yourRealPath" and handed to SelectVideoBlur.
     */
    String yourRealPath;
    AppCompatSeekBar Vidtxt_Opacity, Vidtxt_sek_shadow;
    AppCompatTextView Vidtx_font, Vidtx_clor, Vidtx_shdow, Vidtx_opact;
    /**
     * Path of the overlay PNG written by Done and read as an FFmpeg input by VideoReadyToExport.
     */
    public static String imgPath;
    /**
     * Set true once export starts, and false again if it fails; while true, onResume recreates
     * neither the effect view nor the player.
     */
    public static boolean isStop = false;
    /**
     * Index into fontColorArray of the last chosen shadow colour; the shadow-size seek bar reuses
     * it, and it is 0 until a colour is picked.
     */
    public static int vidshadowcolorpos;
    /**
     * Asset paths under "fonts"; a font list position indexes into this array.
     */
    String[] listfont;
    /**
     * Colours read from R.array.textcolorarray; text and shadow colour lists both index into it,
     * and an entry that is not a colour reads as 0.
     */
    public static int[] fontColorArray;
    private AppCompatImageView img_playpause;
    /**
     * True while the preview plays; both pause views flip it and onResume sets it back to true.
     */
    private boolean isPlayPause = true;

    /**
     * Must run after setContentView and before onclikbtn, SelectMenu and MenuRecycle_Data, which
     * all use these fields.
     */
    void bindViews() {
        ExoV_video = findViewById(R.id.ExoV_video);

        effect_unselect = findViewById(R.id.effect_unselect);
        effect_select = findViewById(R.id.effect_select);

        text_unselect = findViewById(R.id.text_unselect);
        text_select = findViewById(R.id.text_select);

        fream_unselect = findViewById(R.id.fream_unselect);
        fream_select = findViewById(R.id.fream_select);

        stiker_unselect = findViewById(R.id.stiker_unselect);
        sticker_select = findViewById(R.id.sticker_select);

        Constnt_TransImgMn = findViewById(R.id.Constnt_TransImgMn);
        RL_TransRootMn = findViewById(R.id.RL_TransRootMn);

        Overly_RV = findViewById(R.id.Overly_RV);
        framevide_RV = findViewById(R.id.framevide_RV);
        stickervide_RV = findViewById(R.id.stickervide_RV);

        LLM_effect_item = findViewById(R.id.LLM_effect_item);
        LL_Textvideo = findViewById(R.id.LL_Textvideo);
        VidLL_txtsel = findViewById(R.id.VidLL_txtsel);

        Vidtx_font = findViewById(R.id.Vidtx_font);
        Vidtx_clor = findViewById(R.id.Vidtx_clor);
        Vidtx_shdow = findViewById(R.id.Vidtx_shdow);
        Vidtx_opact = findViewById(R.id.Vidtx_opact);
        VidRVtxt_font = findViewById(R.id.VidRVtxt_font);
        VidRVtxt_Color = findViewById(R.id.VidRVtxt_Color);
        Vidtxt_Opacity = findViewById(R.id.Vidtxt_Opacity);
        VidRVtxt_shadowColor = findViewById(R.id.VidRVtxt_shadowColor);
        Vidtxt_sek_shadow = findViewById(R.id.Vidtxt_sek_shadow);

        ImgM_frame = findViewById(R.id.ImgM_frame);
        stickrview_tra = findViewById(R.id.stickrview_tra);
        LLM_bitmapSS = findViewById(R.id.LLM_bitmapSS);
    }

    /**
     * The order in onCreate matters: views are bound before listeners use them, the menus and
     * lists are loaded before SelectVideoBlur shows its dialog, and the Done listener is set last
     * so export needs outputTempPath from that earlier step.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        yourRealPath = getIntent().getStringExtra("yourRealPath");
        RelativeLayout bannerAds = findViewById(R.id.bannerAds);
        AdsImplement.FB_Admob_Baner(this, bannerAds);
        bindViews();
        onclikbtn();
        // Reset here because the flag is static and could still hold true from an export in an
        // earlier instance, which would make onResume skip building the effect view and the
        // player.
        isStop = false;
        // getSLP chooses the project shape: 0 gives 1:1, 1 gives 9:16 and any other value 16:9;
        // the same switch picks the asset folders, effect folders and FFmpeg aspect further down.
        if (Myapp.MyClass.Companion.getSLP() == 0) {
            ConstraintSet set = new ConstraintSet();
            // Cloning copies the layout's current constraints, so applying the set changes only
            // the ratio of RL_TransRootMn.
            set.clone(Constnt_TransImgMn);
            set.setDimensionRatio(RL_TransRootMn.getId(), "1:1");
            set.applyTo(Constnt_TransImgMn);
        } else if (Myapp.MyClass.Companion.getSLP() == 1) {
            ConstraintSet set = new ConstraintSet();
            set.clone(Constnt_TransImgMn);
            set.setDimensionRatio(RL_TransRootMn.getId(), "9:16");
            set.applyTo(Constnt_TransImgMn);
        } else {
            ConstraintSet set = new ConstraintSet();
            set.clone(Constnt_TransImgMn);
            set.setDimensionRatio(RL_TransRootMn.getId(), "16:9");
            set.applyTo(Constnt_TransImgMn);
        }

        stickrview_tra.setBackgroundColor(Color.TRANSPARENT);
        // Stickers stay movable while editing; Done locks them before the snapshot is taken.
        stickrview_tra.setLocked(false);
        stickrview_tra.setConstrained(true);
        stickrview_tra.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // Making a new sticker current lets the text tools act on a freshly added text
                // sticker without a tap first.
                video_textsticker_update = sticker;
                Log.d("stiker", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                video_textsticker_update = sticker;
                Log.d("stiker", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d("stiker", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d("stiker", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d("stiker", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d("stiker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d("stiker", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // Any double-tapped sticker becomes current, but only a TextSticker opens the edit
                // dialog.
                video_textsticker_update = sticker;
                if (video_textsticker_update instanceof TextSticker) {
                    final Dialog dialog = new Dialog(VideoEditActivity.this);
                    try {
                        dialog.setContentView(R.layout.edittext_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // The dialog can't be closed by back or by touching outside; only the
                        // cancel and done buttons dismiss it.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        final AppCompatEditText Text_edtD = dialog.findViewById(R.id.Text_edtD);
                        AppCompatButton cancelBtn = dialog.findViewById(R.id.CnclEdt_D);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        AppCompatButton doneBtn = dialog.findViewById(R.id.DnEdt_D);
                        doneBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ((TextSticker) video_textsticker_update).setText(Text_edtD.getText().toString());
                                ((TextSticker) video_textsticker_update).resizeText();
                                // Text is set and resized before the sticker is handed back to the
                                // view with replace, and invalidate redraws the view with the new
                                // text.
                                stickrview_tra.replace(video_textsticker_update);
                                stickrview_tra.invalidate();
                                dialog.dismiss();
                            }
                        });
                        //FB_ADD
                        FrameLayout container;
                        NativeAdLayout NativeAddView;
                        container = dialog.findViewById(R.id.Native_adContainer);
                        NativeAddView = dialog.findViewById(R.id.Native_adView);
                        // Fills the dialog's native ad slot.
                        AdsImplement.FB_ADMOB_Show(VideoEditActivity.this, container, NativeAddView);

                    } catch (Exception e) {
                        // Any exception while building the dialog is only logged, and the dialog
                        // may already be on screen.
                        e.printStackTrace();
                    }
                    Log.d("stiker", "onDoubleTapped: double tap will be with two click");
                }
            }
        });

        // Opens with the effect tab; MenuRecycle_Data loads the frame, sticker, font and colour
        // lists before SelectVideoBlur puts up its progress dialog.
        SelectMenu(effect_select);
        MenuRecycle_Data();
        SelectVideoBlur(yourRealPath);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so that a resume while export runs rebuilds neither the effect view
                // nor the player; playback is then paused and the stickers locked so the snapshot
                // catches them as they stand.
                isStop = true;
                if (movie_play != null) {
                    movie_play.pause();
                }
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                stickrview_tra.setLocked(true);
                // The snapshot must be written before VideoReadyToExport reads imgPath as an
                // FFmpeg input.
                imgPath = saveImage(LLM_bitmapSS, VideoEditActivity.this);
                // mkdir makes a single level, so the DCIM folder is ensured before the creation
                // folder that the export writes its output into.
                if (!Myapp.MyClass.Companion.getDCIMFolder().exists()) {
                    Myapp.MyClass.Companion.getDCIMFolder().mkdir();
                }
                if (!Myapp.MyClass.Companion.getMyCreation().exists()) {
                    Myapp.MyClass.Companion.getMyCreation().mkdir();
                }
                VideoReadyToExport();
            }
        });

        img_playpause = findViewById(R.id.img_playpause);
        // Play/pause toggle: pausing stops both the effect view and the player and shows the play
        // icon; resuming starts both and hides it.
        findViewById(R.id.Rel_Pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayPause == true) {
                    if (movie_play != null) {
                        movie_play.pause();
                    }
                    img_playpause.setVisibility(View.VISIBLE);
                    isPlayPause = false;
                    if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
                } else {
                    // resuming the movie on tap
                    if (movie_play != null) {
                        movie_play.start();
                    }
                    img_playpause.setVisibility(View.GONE);
                    if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
                    isPlayPause = true;
                }
            }
        });
        // Same toggle as the container above, so a tap on the icon itself behaves identically; the
        // two must change together.
        img_playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayPause == true) {
                    if (movie_play != null) {
                        movie_play.pause();
                    }
                    img_playpause.setVisibility(View.VISIBLE);
                    isPlayPause = false;
                    if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
                } else {
                    // resuming the movie on tap
                    if (movie_play != null) {
                        movie_play.start();
                    }
                    img_playpause.setVisibility(View.GONE);
                    if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
                    isPlayPause = true;
                }
            }
        });
    }

    /**
     * Shared by SelectVideoBlur and VideoReadyToExport; each call builds a new Dialog into this
     * field, and the callbacks dismiss whichever dialog it holds when they run.
     */
    Dialog progressDialog;

    /**
     * Produces the video the preview and export play: the source itself when it already has the
     * project size, otherwise a copy at the project size with the source centred over a blurred,
     * stretched version of itself.
     */
    private void SelectVideoBlur(String yourRealPath) {
        progressDialog = new Dialog(VideoEditActivity.this);
        progressDialog.setContentView(R.layout.dialog_output);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setCanceledOnTouchOutside(false);
        TextView tv_progress = progressDialog.findViewById(R.id.tv_progress);
        TextView tv_title = progressDialog.findViewById(R.id.tv_title);
        AppCompatImageView progress_gif = progressDialog.findViewById(R.id.progress_gif);
        tv_title.setText("Please wait...");
        // The loading animation is a GIF read from the app's assets.
        Glide.with(VideoEditActivity.this).load("file:///android_asset/loding_animation.gif").into(progress_gif);
        FrameLayout adContainer = progressDialog.findViewById(R.id.Native_adContainer);
        NativeAdLayout nativeAdView = progressDialog.findViewById(R.id.Native_adView);
        AdsImplement.FB_ADMOB_Show(VideoEditActivity.this, adContainer, nativeAdView);
        progressDialog.show();

        // The blur folder is made below the main folder; an existing one is wiped and remade so a
        // temp video from an earlier session is removed before FFmpeg writes a new one.
        if (!Myapp.MyClass.Companion.getMainFileFolder().exists()) {
            Myapp.MyClass.Companion.getMainFileFolder().mkdir();
        }

        if (!Myapp.MyClass.Companion.getBlur_VideoFolder().exists()) {
            Myapp.MyClass.Companion.getBlur_VideoFolder().mkdirs();
        } else {
            deleteDir(Myapp.MyClass.Companion.getBlur_VideoFolder());
            Myapp.MyClass.Companion.getBlur_VideoFolder().mkdirs();
        }

        // The name is fixed, so only one padded copy exists at a time and each run overwrites it.
        File tempVideoFile = new File(Myapp.MyClass.Companion.getBlur_VideoFolder(), "temp_video" + ".mp4");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(yourRealPath);
        // The source's stored width and height, compared with the project size below to decide
        // whether a re-encode is needed.
        int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

        // Aspect passed to setdar in the filter; FFmpeg accepts both the a:b and a/b forms used
        // here.
        String displayAspect = "16/9";
        if (Myapp.MyClass.Companion.getSLP() == 0) {
            displayAspect = "1:1";
        } else if (Myapp.MyClass.Companion.getSLP() == 1) {
            displayAspect = "9/16";
        } else {
            displayAspect = "16/9";
        }
        // Same size as the project: no re-encode, so preview and export both read the source file
        // directly.
        if (videoWidth == Myapp.MyClass.Companion.getVidWidth() && videoHeight == Myapp.MyClass.Companion.getVidHeight()) {
            outputTempPath = yourRealPath;
            initializePlayer(outputTempPath);
            progressDialog.dismiss();

        } else {
            int vidWidth = Myapp.MyClass.Companion.getVidWidth();
            int vidHeight = Myapp.MyClass.Companion.getVidHeight();
            outputTempPath = tempVideoFile.getAbsolutePath();
            // Passed to FFmpeg as the total time of the run.
            long duration = VideoUitls.getDuration(yourRealPath);
            String[] cmdvideo = null;
            // Portrait source: the background is the source stretched to the project size and
            // blurred (sigma 10); the foreground is scaled to the project height with width kept
            // in proportion and centred horizontally. Example: a 480x640 source in a 1080x1080
            // project scales to 810x1080 and is drawn at x = (1080 - 810) / 2 = 135.
            if (videoWidth < videoHeight) {
                cmdvideo = new String[]{"-y", "-i", yourRealPath, "-filter_complex", "[0:v]scale=" + String.valueOf(vidWidth) + ":" + String.valueOf(vidHeight) + ",setdar=" + displayAspect + ",gblur=sigma=10[bg];[0:v]scale=-1:" + String.valueOf(vidHeight) + "[ov];[bg][ov]overlay=(W-w)/2:0[mix]", "-map", "[mix]", "-map", "0:a?", "-r", "25", outputTempPath};
            } else {
                // Landscape or square source: the foreground is scaled to the project width and
                // centred vertically. Example: 1920x1080 into 1080x1920 scales to about 1080x607,
                // drawn near y = (1920 - 607) / 2 = 656. In both commands "0:a?" keeps audio only
                // if the source has any, and -r 25 sets 25 frames a second.
                cmdvideo = new String[]{"-y", "-i", yourRealPath, "-filter_complex", "[0:v]scale=" + String.valueOf(vidWidth) + ":" + String.valueOf(vidHeight) + ",setdar=" + displayAspect + ",gblur=sigma=10[bg];[0:v]scale=" + String.valueOf(vidWidth) + ":-1[ov];[bg][ov]overlay=0:(H-h)/2:0[mix]", "-map", "[mix]", "-map", "0:a?", "-r", "25", outputTempPath};
            }
            // Callbacks are posted to the UI thread since they touch views; on failure only the
            // dialog closes, leaving no player while outputTempPath still names the temp file.
            execCmd(cmdvideo, duration, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    VideoEditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            initializePlayer(outputTempPath);
                            progressDialog.dismiss();
                        }
                    });
                    Log.e("ffmpeg", "onSuccess()   ==> ");
                }

                @Override
                public void onFailure() {
                    VideoEditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Log.e("ffmpeg", "onFailure()   ==> ");
                        }
                    });
                }

                @Override
                public void onProgress(final float progress) {
                    VideoEditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Progress arrives as a fraction and is shown as a whole percent, e.g.
                            // 0.437 shows "43 %"; values outside 0 to 100 are only logged.
                            int tmpProgress = (int) (progress * 100);
                            if (tmpProgress >= 0 && tmpProgress <= 100) {
                                tv_progress.setText(tmpProgress + " %");
                            } else {
                                Log.w("ffmpeg", "onProgress() ********************"
                                        + String.valueOf(tmpProgress)
                                        + "********************");
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Burns the effect clip and the overlay snapshot into a new file in the creation folder, then
     * opens the share screen. It needs outputTempPath and imgPath to be set; a null effectpath
     * (no effect of the shape on disk) exports without an effect.
     */
    public void VideoReadyToExport() {
        progressDialog = new Dialog(VideoEditActivity.this);
        progressDialog.setContentView(R.layout.dialog_output);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setCanceledOnTouchOutside(false);
        TextView tv_progress = progressDialog.findViewById(R.id.tv_progress);
        TextView tv_title = progressDialog.findViewById(R.id.tv_title);
        AppCompatImageView progress_gif = progressDialog.findViewById(R.id.progress_gif);
        tv_title.setText("Please wait...");
        Glide.with(VideoEditActivity.this).load("file:///android_asset/loding_animation.gif").into(progress_gif);
        FrameLayout adContainer = progressDialog.findViewById(R.id.Native_adContainer);
        NativeAdLayout nativeAdView = progressDialog.findViewById(R.id.Native_adView);
        AdsImplement.FB_ADMOB_Show(VideoEditActivity.this, adContainer, nativeAdView);
        progressDialog.show();

        // The output name carries the current time in milliseconds, so each export makes a new
        // file.
        final String dest = new File(Myapp.MyClass.Companion.getMyCreation(), "Video_Maker" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // Duration is read twice: VideoUitls gives the total time for progress, and the
        // retriever's milliseconds become the -t limit.
        long duration = VideoUitls.getDuration(outputTempPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(outputTempPath);
        long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        // toSeconds truncates, so 15870 ms gives -t 15 and the output stops at 15 seconds.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);
        // Size of the padded video, used to scale the effect clip to match it.
        int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        // Input 0 is the padded video, 1 is the effect clip and 2 is the overlay snapshot. The
        // effect is scaled to the video size and black is keyed out (similarity 0.5, blend 0.5),
        // so only its bright parts show. The snapshot is scaled to the project size with square
        // pixels and drawn on top of both. With no effect (effectpath null) the effect input and
        // its keyed overlay are left out: the snapshot is input 1, drawn over the padded video.
        String[] cmdvideo = {"-y", "-i", outputTempPath, "-i", effectpath, "-i", imgPath,
                "-filter_complex", "[1]scale=" + videoWidth + ":" + videoHeight + ",colorkey=0x000000:0.5:0.5[ovrly];[2]scale=" + Myapp.MyClass.Companion.getVidWidth() + ":" + Myapp.MyClass.Companion.getVidHeight() + ",setsar=1[2_scalled];[0][ovrly]overlay=0:0[a1];[a1][2_scalled]overlay=0:0",
                "-t", "" + seconds, "-threads", "8", "-preset", "ultrafast", dest};
        if (effectpath == null) {
            cmdvideo = new String[]{"-y", "-i", outputTempPath, "-i", imgPath,
                    "-filter_complex", "[1]scale=" + Myapp.MyClass.Companion.getVidWidth() + ":" + Myapp.MyClass.Companion.getVidHeight() + ",setsar=1[2_scalled];[0][2_scalled]overlay=0:0",
                    "-t", "" + seconds, "-threads", "8", "-preset", "ultrafast", dest};
        }
        // Calls FFmpegCmd directly; execCmd would only forward the same callbacks.
        FFmpegCmd.exec(cmdvideo, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                VideoEditActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // On success the snapshot folder is deleted before the share screen opens
                        // with the new file.
                        DeleteTempImg(VideoEditActivity.this);
                        ShareActivity.sharstart(VideoEditActivity.this, dest, true);
                    }
                });
                Log.e("ffmpeg", "onSuccess()   ==> ");
            }

            @Override
            public void onFailure() {
                VideoEditActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // Editing goes on: the stickers unlock and a resume rebuilds the preview.
                        isStop = false;
                        stickrview_tra.setLocked(false);
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                VideoEditActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        int tmpProgress = (int) (progress * 100);
                        if (tmpProgress >= 0 && tmpProgress <= 100) {
                            tv_progress.setText(tmpProgress + " %");
                        } else {
                            Log.w("ffmpeg", "onProgress() ********************"
                                    + String.valueOf(tmpProgress)
                                    + "********************");
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes the snapshot folder and everything in it, if it exists.
     */
    public static void DeleteTempImg(Activity act) {
        if (Myapp.MyClass.Companion.getSSImgFolder().exists()) {
            deleteDir(Myapp.MyClass.Companion.getSSImgFolder());
        }
    }

    /**
     * Deletes depth-first: children go before their folder, and the first failure returns false,
     * leaving the remaining entries in place. A null listing is treated as empty, so the final
     * delete decides the result; a plain file is simply deleted, and a missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Builds a looping local-file source for the preview, releasing any player made before (on
     * resume, while the padded copy was still being written). Any error here is logged and leaves
     * the preview without a player.
     */
    private void initializePlayer(String path) {
        try {
            // The bandwidth meter only feeds the adaptive track selection the player is built
            // with.
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            if (exoPlayer != null) exoPlayer.release();
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
            dataSpec = new DataSpec(Uri.parse(path));
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                // The source is opened here so that getUri below returns the file's URI;
                // FileDataSource only sets its URI in open. It is closed once the media source has
                // the URI; the factory hands back this same instance, which the player opens again.
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            // Every call returns the same FileDataSource instance, the one opened and closed
            // above.
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };
            MediaSource mediaSource = new ExtractorMediaSource(fileDataSource.getUri(), factory, new DefaultExtractorsFactory(), null, null);
            fileDataSource.close();
            // Looping is set twice: through LoopingMediaSource here and through REPEAT_MODE_ALL
            // below.
            MediaSource loopingSource = new LoopingMediaSource(mediaSource);
            // Prepare the player with the source.
            exoPlayer.prepare(loopingSource);
            exoPlayer.setPlayWhenReady(true);
            // The view gets the player only after it is prepared and told to play, and is then
            // made visible.
            ExoV_video.setPlayer(exoPlayer);
            ExoV_video.setVisibility(View.VISIBLE);
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video the preview plays and the export reads; SelectVideoBlur sets it to the source path or
     * to the temp copy's path.
     */
    public static String outputTempPath;

    /**
     * Runs an FFmpeg command and forwards success, failure and progress to the caller's listener
     * unchanged.
     */
    public static void execCmd(String[] cmd, long totalTime, final OnEditorListener onEditorListener) {
        FFmpegCmd.exec(cmd, totalTime, new OnEditorListener() {
            @Override
            public void onSuccess() {
                onEditorListener.onSuccess();
            }

            @Override
            public void onFailure() {
                onEditorListener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                onEditorListener.onProgress(progress);
            }
        });
    }

    /**
     * A null frame clears the frame image; any other bitmap is scaled first.
     */
    private void setFrame(Bitmap frameR) {
        if (frameR == null) {
            ImgM_frame.setImageBitmap(null);
        } else {
            setbitmap_method(frameR);
        }

    }

    private void setbitmap_method(Bitmap frameR) {
        if (frameR != null) {
            // Stretches the frame to the project size without filtering, so a frame of another
            // aspect is distorted rather than cropped.
            Bitmap newBitmap = Bitmap.createScaledBitmap(frameR, Myapp.MyClass.Companion.getVidWidth(), Myapp.MyClass.Companion.getVidHeight(), false);
            ImgM_frame.setImageBitmap(newBitmap);
        }
    }

    /**
     * Each tab and text-tool button switches its panel first and then asks AdsImplement for an
     * interstitial ad.
     */
    void onclikbtn() {
        findViewById(R.id.Img_MultiBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.Vidtx_addtxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextSticker();
            }
        });

        findViewById(R.id.Vidtx_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectText_Menu(Vidtx_font);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });
        findViewById(R.id.Vidtx_clor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectText_Menu(Vidtx_clor);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });
        findViewById(R.id.Vidtx_shdow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectText_Menu(Vidtx_shdow);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });
        findViewById(R.id.Vidtx_opact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectText_Menu(Vidtx_opact);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });

        findViewById(R.id.effect_unselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMenu(effect_select);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });
        findViewById(R.id.fream_unselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMenu(fream_select);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });
        findViewById(R.id.text_unselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMenu(text_select);
                // Opening the text tab also opens the font list, so a text panel is always
                // visible.
                SelectText_Menu(Vidtx_font);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });
        findViewById(R.id.stiker_unselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMenu(sticker_select);
                AdsImplement.DisplayInterAds_btnfb();
            }
        });
        findViewById(R.id.ImgM_moreEffect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The effect screen is not started here; the launch is handed to AdsImplement as
                // the onClikAds callback.
                AdsImplement.onClikAds = new AdsImplement.OnActClicked() {
                    @Override
                    public void onClicked() {
                        Intent i = new Intent(VideoEditActivity.this, EffectActivity.class);
                        startActivity(i);
                    }
                };
                AdsImplement.FB_Admob_Inter();
            }
        });
    }

    /**
     * Draws the layout into a project-sized bitmap and writes it as a PNG, returning the file's
     * path.
     */
    public static String saveImage(FrameLayout bitmapView, Activity act) {
        return saveImageFile(createBitmapFromView(bitmapView), act);
    }

    public static String saveImageFile(Bitmap bitmapImg, Activity act) {
        String file = getFilename(act);
        FileOutputStream out = null;
        try {
            // An IOException is only logged and the path is still returned, even though nothing
            // (or not all) was written to it.
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmapImg.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return file;

    }

    /**
     * Makes the snapshot folder if needed and names the file after the current time in
     * milliseconds.
     */
    private static String getFilename(Activity act) {
        if (!Myapp.MyClass.Companion.getSSImgFolder().exists()) {
            Myapp.MyClass.Companion.getSSImgFolder().mkdirs();
        }
        return Myapp.MyClass.Companion.getSSImgFolder().getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
    }

    public static Bitmap createBitmapFromView(View view) {
        if (view.getParent() instanceof ConstraintLayout) {
            // The new params take effect only at the next layout; the bitmap below uses the size
            // measured in the last layout pass.
            view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        Bitmap originalBmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBmp);
        view.draw(canvas);

        Bitmap scaledBmp = null;
        int PosterWidth = Myapp.MyClass.Companion.getVidWidth();
        int PosterHeight = Myapp.MyClass.Companion.getVidHeight();

        // scale so the snapshot covers the whole poster, centred
        float scaleVal = Math.max((float) PosterWidth / (float) originalBmp.getWidth(), (float) PosterHeight / (float) originalBmp.getHeight());

        float scaledBmpW = originalBmp.getWidth() * scaleVal;
        float scaledBmpH = originalBmp.getHeight() * scaleVal;
        float left = (PosterWidth - scaledBmpW) / 2;
        float top = (PosterHeight - scaledBmpH) / 2;
        RectF targetRect = new RectF(left, top, left + scaledBmpW, top + scaledBmpH);

        // A new bitmap starts fully transparent, so uncovered areas stay see-through and the
        // snapshot overlays the video rather than hiding it.
        scaledBmp = Bitmap.createBitmap(PosterWidth, PosterHeight, originalBmp.getConfig());
        Canvas canvasd = new Canvas(scaledBmp);
        // A null source rectangle draws the whole bitmap, and a null paint draws it without
        // filtering.
        canvasd.drawBitmap(originalBmp, null, targetRect, null);
        return scaledBmp;
    }

    /**
     * Adds a black, centred placeholder text sticker; the user changes its text by double-tapping
     * it.
     */
    public void addTextSticker() {
        TextSticker ts = new TextSticker(this);
        ts.setText("Double Tap to Edit text");
        ts.setTextColor(Color.BLACK);
        ts.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        ts.resizeText();
        stickrview_tra.addSticker(ts);
    }

    /**
     * Hides every text tool, then shows those for the given button; the shadow button shows both
     * its colour list and its size bar.
     */
    private void SelectText_Menu(View view) {
        VidRVtxt_font.setVisibility(View.GONE);
        VidRVtxt_Color.setVisibility(View.GONE);
        Vidtxt_Opacity.setVisibility(View.GONE);
        Vidtxt_sek_shadow.setVisibility(View.GONE);
        VidRVtxt_shadowColor.setVisibility(View.GONE);

        if (view == findViewById(R.id.Vidtx_font)) {
            VidRVtxt_font.setVisibility(View.VISIBLE);
        } else if (view == findViewById(R.id.Vidtx_clor)) {
            VidRVtxt_Color.setVisibility(View.VISIBLE);
        } else if (view == findViewById(R.id.Vidtx_shdow)) {
            VidRVtxt_shadowColor.setVisibility(View.VISIBLE);
            Vidtxt_sek_shadow.setVisibility(View.VISIBLE);
        } else if (view == findViewById(R.id.Vidtx_opact)) {
            Vidtxt_Opacity.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the frame and sticker lists for the project shape, the font and colour lists, and
     * their listeners; called once from onCreate.
     */
    public void MenuRecycle_Data() {

        String assetDirName = "";
        if (Myapp.MyClass.Companion.getSLP() == 0) {
            assetDirName = "frames";
        } else if (Myapp.MyClass.Companion.getSLP() == 1) {
            assetDirName = "frames2";
        } else {
            assetDirName = "frames3";
        }
        // Frame sets: "frames" for square, "frames2" for vertical and "frames3" for landscape.
        Lst_picFrame = EditImageActivity.AssetImageLoad(this, assetDirName);
        freamAdpter = new FreamAdpter(Lst_picFrame, this);
        framevide_RV.setHasFixedSize(true);
        framevide_RV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        framevide_RV.setAdapter(freamAdpter);
        freamAdpter.setSelected(0);
        framevide_RV.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                try {
                    freamAdpter.setSelected(position);
                    Bitmap frameimage = EditImageActivity.getImageFromAssetsFile(VideoEditActivity.this, Lst_picFrame[position]);
                    // Position 0 means "no frame": its image is loaded but ignored, and the frame
                    // is cleared.
                    if (position == 0) {
                        setFrame(null);
                    } else {
                        setFrame(frameimage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        Lst_picSticker = EditImageActivity.AssetImageLoad(this, "strickers11");
        stickerAdpter = new StickerAdpter(Lst_picSticker, this);
        stickervide_RV.setHasFixedSize(true);
        stickervide_RV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickervide_RV.setAdapter(stickerAdpter);
        stickervide_RV.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // Each tap adds a new sticker from that asset image; picking the same item twice
                // adds two copies.
                Bitmap stickerBitmap = EditImageActivity.getImageFromAssetsFile(VideoEditActivity.this, Lst_picSticker[position]);
                Drawable stickerDrawable = new BitmapDrawable(getResources(), stickerBitmap);
                stickrview_tra.addSticker(new DrawableSticker(stickerDrawable), 1);

            }
        }));


        //text
        VidRVtxt_font.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        VidRVtxt_Color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        VidRVtxt_shadowColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        listfont = EditImageActivity.AssetImageLoad(this, "fonts");
        TvFontAdpter fontAdapter = new TvFontAdpter(listfont, this);
        VidRVtxt_font.setAdapter(fontAdapter);

        TypedArray ta = getResources().obtainTypedArray(R.array.textcolorarray);
        // The array is sized from the resource, so the colour lists are as long as textcolorarray.
        fontColorArray = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            fontColorArray[i] = ta.getColor(i, 0);
        }
        ta.recycle();
        if (fontColorArray != null) {
            TvClrAdpter textColorAdapter = new TvClrAdpter(fontColorArray, this);
            VidRVtxt_Color.setAdapter(textColorAdapter);

            TvClrAdpter shadowColorAdapter = new TvClrAdpter(fontColorArray, this);
            VidRVtxt_shadowColor.setAdapter(shadowColorAdapter);
        }

        VidRVtxt_Color.addOnItemTouchListener(new RecyclerItemClickListener(VideoEditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (video_textsticker_update instanceof TextSticker) {
                    ((TextSticker) video_textsticker_update).setTextColor(fontColorArray[position]);
                    stickrview_tra.replace(video_textsticker_update);
                    stickrview_tra.invalidate();
                }
            }
        }));

        VidRVtxt_shadowColor.addOnItemTouchListener(new RecyclerItemClickListener(VideoEditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (video_textsticker_update instanceof TextSticker) {
                    vidshadowcolorpos = position;
                    ((TextSticker) video_textsticker_update).set3d(25, 0, 0, fontColorArray[position]);
                    stickrview_tra.replace(video_textsticker_update);
                    stickrview_tra.invalidate();
                }
            }
        }));
        VidRVtxt_font.addOnItemTouchListener(new RecyclerItemClickListener(VideoEditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (video_textsticker_update instanceof TextSticker) {
                    ((TextSticker) video_textsticker_update).setTypeface(Typeface.createFromAsset(VideoEditActivity.this.getAssets(), listfont[position]));
                    stickrview_tra.replace(video_textsticker_update);
                    stickrview_tra.invalidate();
                }
            }
        }));

        // Opacity starts at 255; each change passes the bar's value to setalph on the current text
        // sticker.
        Vidtxt_Opacity.setProgress(255);
        Vidtxt_Opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (video_textsticker_update instanceof TextSticker) {
                    ((TextSticker) video_textsticker_update).setalph(progress);
                    stickrview_tra.replace(video_textsticker_update);
                    stickrview_tra.invalidate();

                }
            }
        });
        Vidtxt_sek_shadow.setProgress(25);
        Vidtxt_sek_shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (video_textsticker_update instanceof TextSticker) {
                    ((TextSticker) video_textsticker_update).set3d(progress, 0, 0, fontColorArray[vidshadowcolorpos]);
                    stickrview_tra.replace(video_textsticker_update);
                    stickrview_tra.invalidate();
                }
            }
        });
    }

    /**
     * Effect clip that is exported; null means no effect. TranstionEffectList clears and sets it,
     * and each pick in the effect list replaces it.
     */
    public static String effectpath;

    /**
     * Runs on every resume: makes sure the effect folder tree exists, lists the shape's effect
     * folder newest first and starts the first entry as a looping keyed view. An entry ".../Rain"
     * plays ".../Rain/rain.mp4", keyed with the stored value under "VIDEO_ACCRANCYrainS" for
     * square, or 0.5 when none is stored; only the preview uses that value, as the export keys
     * with fixed values.
     */
    public void TranstionEffectList() {
        if (!Myapp.MyClass.Companion.getMainFileFolder().exists()) {
            Myapp.MyClass.Companion.getMainFileFolder().mkdirs();
        }
        if (!Myapp.MyClass.Companion.getOverly_Effect_Folder().exists()) {
            Myapp.MyClass.Companion.getOverly_Effect_Folder().mkdirs();
        }
        if (!Myapp.MyClass.Companion.getEffect_SquareV().exists()) {
            Myapp.MyClass.Companion.getEffect_SquareV().mkdirs();
        }
        if (!Myapp.MyClass.Companion.getEffect_VerticalV().exists()) {
            Myapp.MyClass.Companion.getEffect_VerticalV().mkdirs();
        }
        if (!Myapp.MyClass.Companion.getEffect_LanscapV().exists()) {
            Myapp.MyClass.Companion.getEffect_LanscapV().mkdirs();
        }

        File[] files = null;
        // Cleared first, so a shape with no effects on disk exports none rather than another
        // shape's last one.
        effectpath = null;
        if (Myapp.MyClass.Companion.getOverly_Effect_Folder().exists()) {
            String defaultAccuracy = "0.5";
            if (Myapp.MyClass.Companion.getSLP() == 0) {
                files = Myapp.MyClass.Companion.getEffect_SquareV().listFiles();
            } else if (Myapp.MyClass.Companion.getSLP() == 1) {
                files = Myapp.MyClass.Companion.getEffect_VerticalV().listFiles();
            } else {
                files = Myapp.MyClass.Companion.getEffect_LanscapV().listFiles();
            }
            if (files.length > 0) {
                ArrayList<String> mList = OvertlyEffectListLoad(files);
                effectVideoOverly = new EffectVideoOverly(mList, this);
                // A one-row horizontal grid, so effects scroll sideways.
                Overly_RV.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
                Overly_RV.setItemAnimator(new DefaultItemAnimator());
                Overly_RV.setAdapter(effectVideoOverly);
                String effectType = "S";// S ,  V ,  L
                if (Myapp.MyClass.Companion.getSLP() == 0) {
                    effectType = "S";
                } else if (Myapp.MyClass.Companion.getSLP() == 1) {
                    effectType = "V";
                } else {
                    effectType = "L";
                }
                // The entry name is the text after its last '/', lowercased for the clip name and
                // the preference key.
                String effectName = (mList.get(0)).substring(((mList.get(0)).lastIndexOf('/')) + 1, (mList.get(0)).length());
                effectpath = mList.get(0) + "/" + effectName.toLowerCase() + ".mp4";
                String accuracyKey = "VIDEO_ACCRANCY" + effectName.toLowerCase() + effectType;
                String accuracy = SharPref.getPrefsHelper().getPref(accuracyKey, defaultAccuracy);
                Log.e("accrncy", "--accrncy----->" + accuracy);
                RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                movie_play = new AlphaMovieView(VideoEditActivity.this, Color.BLACK, (Double.parseDouble(accuracy)));
                movie_play.setLayoutParams(videoViewParams);
                // Added after the layout's other children, so the effect view is drawn over them;
                // onPause removes it again.
                RL_TransRootMn.addView(movie_play);
                movie_play.setVideoFromUri(VideoEditActivity.this, Uri.parse(effectpath));
                movie_play.setLooping(true);
                movie_play.start();

                effectVideoOverly.setOnItemClickListener(new EffectVideoOverly.setOnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        String effectType = "S";// S ,  V ,  L
                        if (Myapp.MyClass.Companion.getSLP() == 0) {
                            effectType = "S";
                        } else if (Myapp.MyClass.Companion.getSLP() == 1) {
                            effectType = "V";
                        } else {
                            effectType = "L";
                        }

                        // The old view is dropped and a new one is built with the picked clip and
                        // its stored keying value, then started.
                        RL_TransRootMn.removeView(movie_play);
                        String effectName = (mList.get(pos)).substring(((mList.get(pos)).lastIndexOf('/')) + 1, (mList.get(pos)).length());
                        effectpath = mList.get(pos) + "/" + effectName.toLowerCase() + ".mp4";

                        String accuracyKey = "VIDEO_ACCRANCY" + effectName.toLowerCase() + effectType;
                        String accuracy = SharPref.getPrefsHelper().getPref(accuracyKey, "0.5");
                        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        movie_play = new AlphaMovieView(VideoEditActivity.this, Color.BLACK, (Double.parseDouble(accuracy)));
                        movie_play.setLayoutParams(videoViewParams);
                        RL_TransRootMn.addView(movie_play);
                        movie_play.setVideoFromUri(VideoEditActivity.this, Uri.parse(effectpath));
                        movie_play.setLooping(true);
                        movie_play.start();

                    }
                });
                Log.w("log", "log 2");
            } else {
                Log.w("log", "log 4");
            }
        } else {
            Log.w("log", "log 5");
        }
    }

    /**
     * Sorts the given array in place, newest first, and returns the paths of all entries not
     * ending in ".zip"; any ".zip" found is deleted and skipped.
     */
    public static ArrayList<String> OvertlyEffectListLoad(File[] files) {
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        ArrayList<String> mEffects = new ArrayList<>();
        for (File file : files) {
            if (!file.getAbsolutePath().endsWith(".zip")) {
                mEffects.add(file.getAbsolutePath());
            } else if (file.getAbsolutePath().endsWith(".zip")) {
                if (file.exists()) {
                    if (file.delete()) {
                        Log.e("SortingTheme", "**************11");

                    }
                }
            }
        }
        return mEffects;
    }

    /**
     * Closes every panel and shows every tab unselected, then opens the panel and selected tab
     * matching the given view; a view matching none leaves all panels closed.
     */
    private void SelectMenu(LinearLayout select) {
        LLM_effect_item.setVisibility(View.GONE);
        framevide_RV.setVisibility(View.GONE);
        stickervide_RV.setVisibility(View.GONE);
        LL_Textvideo.setVisibility(View.GONE);

        effect_select.setVisibility(View.GONE);
        effect_unselect.setVisibility(View.VISIBLE);
        text_select.setVisibility(View.GONE);
        text_unselect.setVisibility(View.VISIBLE);
        fream_select.setVisibility(View.GONE);
        fream_unselect.setVisibility(View.VISIBLE);
        stiker_unselect.setVisibility(View.VISIBLE);
        sticker_select.setVisibility(View.GONE);

        if (select == findViewById(R.id.effect_select)) {
            effect_unselect.setVisibility(View.GONE);
            effect_select.setVisibility(View.VISIBLE);
            LLM_effect_item.setVisibility(View.VISIBLE);
        } else if (select == findViewById(R.id.fream_select)) {
            fream_unselect.setVisibility(View.GONE);
            fream_select.setVisibility(View.VISIBLE);
            framevide_RV.setVisibility(View.VISIBLE);
        } else if (select == findViewById(R.id.sticker_select)) {
            stiker_unselect.setVisibility(View.GONE);
            sticker_select.setVisibility(View.VISIBLE);
            stickervide_RV.setVisibility(View.VISIBLE);
        } else if (select == findViewById(R.id.text_select)) {
            text_unselect.setVisibility(View.GONE);
            text_select.setVisibility(View.VISIBLE);
            LL_Textvideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes straight away; a running FFmpeg job is not stopped here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        // The effect view is paused and removed and the player released and nulled, so onResume
        // builds both again.
        super.onPause();
        if (movie_play != null) {
            //Video View removing from layout
            movie_play.onPause();
            RL_TransRootMn.removeView(movie_play);
        }
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the view paused in onPause, although TranstionEffectList then replaces
        // movie_play with a new view.
        if (movie_play != null) {
            movie_play.onResume();
        }
        // While export runs (isStop true) nothing is rebuilt, so the preview stays without a
        // player until export fails and the next resume.
        if (isStop) {

        } else {
            TranstionEffectList();

            if (exoPlayer == null) {
                initializePlayer(outputTempPath);
                // A new player starts playing, so the play icon is hidden and the toggle reset to
                // the playing state.
                img_playpause.setVisibility(View.GONE);
                isPlayPause = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
