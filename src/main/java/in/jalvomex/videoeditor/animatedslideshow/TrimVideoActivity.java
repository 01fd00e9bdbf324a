/*
 * Plays the video at the path passed in the "yourRealPath" intent extra with ExoPlayer and lets
 * the user mark a start and end with a two-thumb slider counted in whole seconds. Thumb moves
 * update the time labels and the static mStartMs and mEndMs marks. A Handler check every second
 * seeks back to the start once playback passes the end. The cut button runs FFmpeg on the marked
 * range, shows a progress dialog and opens ShareActivity with the new file on success. onPause
 * releases the player and onResume rebuilds it through initializePlayer.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import Jni.FFmpegCmd;

import VideoHandle.OnEditorListener;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;

import io.apptik.widget.MultiSlider;

import java.util.Locale;

public class TrimVideoActivity extends AppCompatActivity {
    private MultiSlider rangeSlider;
    private SimpleExoPlayerView exoPlayerView;
    private SimpleExoPlayer exoPlayer;
    private Runnable mRunnable;
    private TextView txt_cut_left_time, txt_cut_right_time;
    private Button btn_cut;
    private String yourRealPath;


    /**
     * Static, so it is shared by every instance. Values are milliseconds: slider seconds times
     * 1000. They follow the thumbs; an mEndMs of 0 (a clip under a second) makes the playback
     * loop fill in the full length.
     */
    private static int mStartMs, mEndMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);
        // initializePlayer uses this path for both ExoPlayer and the metadata read, so it has to
        // be set first.
        yourRealPath = getIntent().getStringExtra("yourRealPath");
        AdsImplement.FB_Admob_Baner(TrimVideoActivity.this, findViewById(R.id.bannerAds));
        // Views must be bound before initializePlayer, which uses exoPlayerView, the slider and
        // both labels.
        bindViews();
        initializePlayer();
    }

    private void bindViews() {
        ImageView tool_leftarrow = findViewById(R.id.tool_left_arrow);
        tool_leftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rangeSlider = findViewById(R.id.range_slider5);
        exoPlayerView = findViewById(R.id.cut_exoplayer);
        txt_cut_left_time = findViewById(R.id.txt_cut_left_time);
        txt_cut_right_time = findViewById(R.id.txt_cut_right_time);
        btn_cut = findViewById(R.id.btn_cut);
        btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finlvideocreate();
            }
        });
    }


    void finlvideocreate() {
        final Dialog mDialog = new Dialog(TrimVideoActivity.this);
        mDialog.setContentView(R.layout.dialog_output);
        // Neither back nor an outside touch closes the dialog, so it stays up until FFmpeg reports
        // success or failure.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(false);
        final TextView mTvProgress = mDialog.findViewById(R.id.tv_progress);
        TextView mTvTitle = mDialog.findViewById(R.id.tv_title);
        AppCompatImageView loadingImage = mDialog.findViewById(R.id.tv_ad_unit);
        mTvTitle.setText("Please wait...");
        Glide.with(TrimVideoActivity.this).load("file:///android_asset/loding_animation.gif").into(loadingImage);
        AdsImplement.FB_ADMOB_Show(TrimVideoActivity.this, mDialog.findViewById(R.id.mAdViewLayoutADD), mDialog.findViewById(R.id.mNativeFBAdLayoutADD));

        mDialog.show();

        // The range length in milliseconds times 1000, handed to FFmpegCmd.exec with the command.
        // For example, marks of 5000 and 20000 give 15,000,000.
        long duration = (long) (mEndMs - mStartMs) * 1000;

        // Creates the output folder if it is absent so FFmpeg has somewhere to write.
        if (!Myapp.MyClass.Companion.getMyCreation().exists()) {
            Myapp.MyClass.Companion.getMyCreation().mkdirs();
        }
        // The current time in the file name gives each trim its own file.
        String outputPath = Myapp.MyClass.Companion.getMyCreation().getAbsolutePath() + "/Trim_Video" + System.currentTimeMillis() + ".mp4";


        // -ss and -t take whole seconds: mStartMs / 1000 and the range divided by 1000. The
        // division is exact because the marks are slider seconds times 1000, so 5000 and 20000
        // give -ss 5 -t 15. Output is re-encoded as MPEG-4 video at 2097152 bit/s with 2-channel
        // audio at 22050 Hz and 48000 bit/s.
        FFmpegCmd.exec(new String[]{"-y", "-ss", "" + mStartMs / 1000, "-y", "-i", yourRealPath, "-t", "" + (mEndMs - mStartMs) / 1000, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", outputPath}, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {

                Log.w("ffmpeg", "onSuccess() ********************");
                mDialog.dismiss();
                // The share screen opens with the path of the file just written.
                ShareActivity.sharstart(TrimVideoActivity.this, outputPath, true);
            }

            @Override
            public void onFailure() {
                mDialog.dismiss();
                Toast.makeText(TrimVideoActivity.this, "Video making failed", Toast.LENGTH_SHORT).show();
                Log.w("ffmpeg", "onFailure() ********************");
            }

            @Override
            public void onProgress(final float progress) {
                // This truncated whole percent is used only for the range check. The label shows
                // progress * 100 to one decimal, so 0.456 gives 45 here and "45.6%" on screen.
                final int percent = (int) (progress * 100);

                Log.w("ffmpeg", "onProgress() ********************" + String.valueOf(percent) + "********************");

                // mTvProgress is a view, so the update is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values outside 0 to 100 are only logged and leave the label unchanged.
                        if (percent >= 0 && percent <= 100) {
                            mTvProgress.setText(String.format(Locale.getDefault(), "%.1f%%", progress * 100));
                        } else {
                            Log.w("ffmpeg", "onProgress() ********************" + String.valueOf(percent) + "********************");
                        }
                    }
                });
            }
        });


    }


    /**
     * Builds the player, reads the duration, sets up the slider, takes both marks from its thumbs
     * and starts the loop check. onResume calls this again when onPause has released the player.
     */
    private void initializePlayer() {

        // A failure while building the player is only logged, and the metadata and slider setup
        // below still run.
        try {

            Log.e("MainAcvtivity", " exoplayer error =======" + yourRealPath);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            exoPlayerView.requestFocus();
            TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                    this, new DefaultTrackSelector(trackSelectionFactory));

            exoPlayerView.setPlayer(exoPlayer);

            // Playback starts as soon as the source is prepared.
            exoPlayer.setPlayWhenReady(true);


            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(
                    this, Util.getUserAgent(this, "Application Name"), bandwidthMeter);


            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(yourRealPath));
            exoPlayer.prepare(mediaSource);

            Log.e("MainAcvtivity", " exoplayer error =======");

        } catch (Exception e) {

            Log.e("MainAcvtivity", " exoplayer error " + e.toString());
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(yourRealPath);
        // The metadata duration is in milliseconds, and dividing by 1000 truncates to whole
        // seconds. For example, 95400 gives 95, so the last partial second lies past the slider's
        // end.
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        // A failure to release is only printed.
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }


        rangeSlider.setMin(0);
        // The slider works in whole seconds from 0 to the truncated duration.
        rangeSlider.setMax((int) duration);
        rangeSlider.setEnabled(true);
        txt_cut_left_time.setText(getTime(rangeSlider.getThumb(0).getValue()));
        txt_cut_right_time.setText(getTime(rangeSlider.getThumb(1).getValue()));

        // The labels and marks follow the thumbs: the whole clip when the screen opens, the chosen
        // range again when it resumes.
        mStartMs = rangeSlider.getThumb(0).getValue() * 1000;
        mEndMs = rangeSlider.getThumb(1).getValue() * 1000;

        rangeSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Thumb 0 moves the start and seeks the player to it at once, so the new start
                // frame shows. Thumb 1 only changes the end, which the once-a-second check below
                // picks up.
                if (thumbIndex == 0) {
                    txt_cut_left_time.setText(getTime(value));


                    mStartMs = (value * 1000);
                    exoPlayer.seekTo(mStartMs);

                } else {
                    txt_cut_right_time.setText(getTime(value));


                    mEndMs = (value * 1000);


                }
            }
        });


        // Every second, loop playback back to the start mark once it passes the end mark
        final Handler handler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Each pass reposts itself only from inside this try. An exception, such as the
                // null player after onPause, therefore ends the loop, and onResume starts a new
                // one through initializePlayer.
                try {
                    if (mEndMs != 0) {

                        if (exoPlayer.getCurrentPosition() >= mEndMs) {

                            exoPlayer.seekTo(mStartMs);
                        }
                        handler.postDelayed(mRunnable, 1000);
                    } else {
                        // duration holds whole seconds, so it is scaled back to milliseconds: 95
                        // gives 95000. When duration is 0 the mark stays 0, and any position seeks
                        // back to the start.
                        mEndMs = (int) (duration * 1000);
                        if (exoPlayer.getCurrentPosition() >= mEndMs) {
                            exoPlayer.seekTo(mStartMs);
                        }
                        handler.postDelayed(mRunnable, 1000);

                    }
                } catch (Exception e) {
                    Log.e("fmp", "startTrim----00---: : " + e.getMessage());
                }

            }
        };
        // The first check runs one second after setup.
        handler.postDelayed(mRunnable, 1000);


    }

    public static String getTime(int seconds) {

        // Splits the seconds into hours, minutes and seconds, each zero-padded to two digits. For
        // example, 3725 gives 1 hour with 125 left, then 2 minutes and 5 seconds, so "01:02:05".
        // Hours above 99 print with more digits.
        int hr = seconds / 3600;
        int remainder = seconds % 3600;
        int min = remainder / 60;
        int sec = remainder % 60;

        return String.format("%02d", Integer.valueOf(hr)) + ":" + String.format("%02d", Integer.valueOf(min)) + ":" + String.format("%02d", Integer.valueOf(sec));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing frees the player while the screen is hidden. Setting the field to null is what
        // makes onResume rebuild it.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The field is null only after onPause or a failed build, so the first onResume after
        // onCreate does not create a second player.
        if (exoPlayer == null) {

            initializePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
