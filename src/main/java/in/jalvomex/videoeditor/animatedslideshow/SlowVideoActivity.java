/*
 * Previews a video in a loop, lets the user pick a speed between 0.50x and 1.00x on a slider, and
 * renders a slowed copy with FFmpeg into the creations folder. The slider listener writes the
 * speed field, updates the label and applies the speed to the preview. The create button refuses
 * to run while speed is still 0, that is, until the thumb has moved. finlvideocreate shows a
 * blocking progress dialog, runs the FFmpeg command and, on success, opens ShareActivity on the
 * output file. The player is released in onPause and rebuilt in onResume.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import VideoHandle.OnEditorListener;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;

import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;

import io.apptik.widget.MultiSlider;

public class SlowVideoActivity extends AppCompatActivity {
    private String yourRealPath;
    private SimpleExoPlayer exoPlayer;
    private SimpleExoPlayerView speed_exoplayer;
    private Button speed_btn;
    private TextView sepd_txt;
    private MultiSlider rangespeedd_slider5;
    /**
     * 0 means no speed has been chosen yet; slider values map to 0.50–1.00, so the slider itself
     * never produces 0.
     */
    private float speed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_video);
        // Read once here and used both by the preview player and as the FFmpeg input.
        yourRealPath = getIntent().getStringExtra("yourRealPath");
        bindViews();
        AdsImplement.FB_Admob_Baner(this,findViewById(R.id.bannerAds));
        initializePlayer();
    }
    private void bindViews() {
        ImageView tool_left_arrow = findViewById(R.id.tool_left_arrow);
        tool_left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        speed_exoplayer = findViewById(R.id.speed_exoplayer);
        sepd_txt = findViewById(R.id.sepd_txt);
        rangespeedd_slider5 = findViewById(R.id.rangespeedd_slider5);
        speed_btn = findViewById(R.id.speed_btn);
        speed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // speed stays 0 until the first slider change, so the button only shows a toast
                // until then.
                if (speed!=0){
                    finlvideocreate();
                }else {
                    Toast.makeText(SlowVideoActivity.this,"Select a Video Speed Range",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initializePlayer() {
        try {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

            // The path is passed without a scheme, which FileDataSource reads as a local file
            // path.
            DataSpec dataSpec = new DataSpec(Uri.parse(yourRealPath));
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(fileDataSource.getUri(), factory,
                    new DefaultExtractorsFactory(), null, null);
            // Same setup as the share screen: the factory keeps returning this one FileDataSource,
            // and the source loops until the player is released.
            fileDataSource.close(); // opened only for its uri; the player opens it again

            LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);
            exoPlayer.prepare(loopingSource);
            exoPlayer.setPlayWhenReady(true);
            speed_exoplayer.setPlayer(exoPlayer);
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            // A range of 50–100 with step 1 gives speeds in hundredths, from 0.50 up to 1.00.
            rangespeedd_slider5.setMin(50);
            rangespeedd_slider5.setMax(100);
            rangespeedd_slider5.setStep(1);
            rangespeedd_slider5.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
                @Override
                public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                    // For example, a thumb value of 75 gives a speed of 0.75, the label "0.75x"
                    // and a preview at three quarters of normal rate.
                    speed = value * 0.01f;
                    sepd_txt.setText(String.format("%.2f",speed) + "x");
                    PlaybackParams params = new PlaybackParams();
                    params.setSpeed(speed);
                    // A pitch of 1.0 keeps voices at their normal pitch while playback is slowed.
                    params.setPitch(1.0f);
                    params.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT);
                    // The field is read each time the listener runs, so the speed goes to
                    // whichever player is current.
                    exoPlayer.setPlaybackParams(params);

                }
            });
        } catch (Exception e) {
            // Setup errors are only logged; the screen stays open without a preview.
            Log.e("MainAcvtivity", " exoplayer error " + e.toString());
        }
    }
    /**
     * The dialog can't be cancelled and ignores touches outside it, so it stays up until a
     * callback dismisses it.
     */
    void finlvideocreate() {
        final Dialog progressDialog = new Dialog(SlowVideoActivity.this);
        progressDialog.setContentView(R.layout.dialog_output);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setCanceledOnTouchOutside(false);
        TextView progressText = progressDialog.findViewById(R.id.tv_progress);
        TextView titleText = progressDialog.findViewById(R.id.tv_title);
        AppCompatImageView loadingImage = progressDialog.findViewById(R.id.loading_paragraph_image);
        titleText.setText("Please wait...");
        progressText.setText("Process may take some Time. Please be patient and wait");
        // Glide loads the animated loading image from the app's assets.
        Glide.with(SlowVideoActivity.this).load("file:///android_asset/loding_animation.gif").into(loadingImage);

        AdsImplement.FB_ADMOB_Show(this,progressDialog.findViewById(R.id.admb_native)
                ,progressDialog.findViewById(R.id.fl_adplaceholder));
        progressDialog.show();
        // The source's length is handed to FFmpegCmd.exec along with the command.
        long duration = VideoUitls.getDuration(yourRealPath);
        // mkdirs creates the creations folder and any missing parents before FFmpeg writes into
        // it.
        if (!Myapp.MyClass.Companion.getMyCreation().exists()) {
            Myapp.MyClass.Companion.getMyCreation().mkdirs();
        }
        // The millisecond timestamp keeps each output name distinct, giving names of the form
        // Slow_Video followed by the time and .mp4.
        final String outputPath = Myapp.MyClass.Companion.getMyCreation().getAbsolutePath()
                + "/Slow_Video" + System.currentTimeMillis() + ".mp4";
        // setpts=PTS/speed stretches frame timestamps, so at 0.75 a 12 s clip becomes 16 s. atempo
        // slows the audio by the same factor, so the two streams stay in step, and -shortest ends
        // the output at the shorter stream. -y overwrites any existing file, -r 15 sets 15 frames
        // per second, -b:v sets the video bitrate and ultrafast favours encoding speed.
        String[] command = new String[]{
                "-y", "-ss", "0", "-i", yourRealPath,
                "-filter:v", "setpts=PTS/" + speed,
                "-filter:a", "atempo=" + speed,
                "-r", "15",
                "-b:v", "2500k",
                "-shortest",
                "-preset", "ultrafast",
                outputPath
        };
        FFmpegCmd.exec(command, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.w("ffmpeg", "onSuccess() ********************");
                progressDialog.dismiss();
                // Passing true means back from the share screen leads to StartActivity.
                ShareActivity.sharstart(SlowVideoActivity.this,outputPath,true);
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(SlowVideoActivity.this, "Video making failed", Toast.LENGTH_SHORT).show();
                Log.w("ffmpeg", "onFailure() ********************");
            }

            @Override
            public void onProgress(float progress) {
                // The cast truncates, so a progress of 0.427 gives 42.
                final int percent = (int) (100 * progress);
                Log.w("ffmpeg", "onProgress() ********************" + String.valueOf(percent) + "********************");
                // The runnable only logs; the dialog text is not updated with progress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("ffmpeg", "onProgress() ********************" + String.valueOf(percent) + "********************");

                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the player while hidden, and the null field tells onResume to
        // rebuild it.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Skips the rebuild on the first resume after onCreate, which has already built the
        // player.
        if (exoPlayer == null) {
            initializePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default handling, which finishes this activity.
        super.onBackPressed();
    }
}
