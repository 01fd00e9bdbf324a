/*
 * Previews the ready slides in a loop at the chosen seconds per slide, then on Done runs FFmpeg
 * over the slide images saved on disk to write an MP4 into the creations folder. The in-memory
 * bitmap list drives the preview and sets the slide count, while the encoder reads the numbered
 * files, so the count decides the video's length. mSeconds is shared by the duration picker, the
 * preview runnable and the command. The FFmpeg callbacks switch to the UI thread to update
 * progress, dismiss the dialog and open the share screen or show a failure toast.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import Jni.FFmpegCmd;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.jalvomex.videoeditor.animatedslideshow.Adpter.DurationAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;
import in.jalvomex.videoeditor.animatedslideshow.Other.RecyclerItemClickListener;

import java.io.File;
import java.util.Locale;

/**
 * Turns the edited slides into the slideshow video: each slide is shown for the chosen duration,
 * at the project's size, then the share screen opens on the new file.
 */
public class VideoGenerateActivity extends AppCompatActivity {
    private static final String[] DURATIONS = {"1 Sec", "2 Sec", "3 Sec", "4 Sec", "5 Sec"};
    /**
     * Seconds per slide, 1 to 5, always the picked DURATIONS index plus one.
     */
    private int mSeconds = 1;
    /**
     * Index of the slide shown in the preview.
     */
    private int mSlide = 0;
    private AppCompatImageView Img_genPreview;
    private final Handler mHandler = new Handler();
    private final Runnable mNextSlide = new Runnable() {
        @Override
        public void run() {
            // The preview steps through the slides at the chosen pace.
            int count = Myapp.MyClass.Companion.getMReadyImgBitmaps().size();
            if (count > 0) {
                // Wraps to 0 after the last slide: with 3 slides the preview shows 0, 1, 2, 0 and
                // so on.
                mSlide = (mSlide + 1) % count;
                Img_genPreview.setImageBitmap(Myapp.MyClass.Companion.getMReadyImgBitmaps().get(mSlide));
            }
            // mSeconds is read at each step, so a new duration takes effect on the next slide; the
            // loop keeps reposting even when there are no slides.
            mHandler.postDelayed(this, mSeconds * 1000L);
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VideoGenerateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_generate);
        Img_genPreview = findViewById(R.id.Img_genPreview);
        // The first slide is shown at once, and mNextSlide moves on from index 0.
        if (!Myapp.MyClass.Companion.getMReadyImgBitmaps().isEmpty()) {
            Img_genPreview.setImageBitmap(Myapp.MyClass.Companion.getMReadyImgBitmaps().get(0));
        }
        findViewById(R.id.Img_genBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CardView Img_genDone = findViewById(R.id.Img_genDone);
        Img_genDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVideo();
            }
        });

        RecyclerView RV_duration = findViewById(R.id.RV_duration);
        RV_duration.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final DurationAdpter durationAdpter = new DurationAdpter(DURATIONS, this);
        RV_duration.setAdapter(durationAdpter);
        // Highlighting item 0 matches mSeconds' start value of 1.
        durationAdpter.setSelected(0);
        RV_duration.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                durationAdpter.setSelected(position);
                mSeconds = position + 1;
            }
        }));
        // Starts the preview loop, which onDestroy removes.
        mHandler.postDelayed(mNextSlide, mSeconds * 1000L);
    }

    private void createVideo() {
        // Not cancelable, so the dialog stays until onSuccess or onFailure dismisses it.
        final Dialog progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_output);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setCanceledOnTouchOutside(false);
        final TextView tv_progress = progressDialog.findViewById(R.id.tv_progress);
        TextView tv_title = progressDialog.findViewById(R.id.tv_title);
        tv_title.setText("Please wait...");
        Glide.with(this).load("file:///android_asset/loding_animation.gif")
                .into((AppCompatImageView) progressDialog.findViewById(R.id.loading_paragraph_image));
        AdsImplement.FB_ADMOB_Show(this, progressDialog.findViewById(R.id.admb_native),
                progressDialog.findViewById(R.id.fl_adplaceholder));
        progressDialog.show();

        File creations = Myapp.MyClass.Companion.getMyCreation();
        if (!creations.exists()) {
            creations.mkdirs();
        }
        // A timestamp in the name keeps each run from overwriting earlier videos.
        final String outputPath = new File(creations, "Slideshow_Video" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // With -framerate 1/mSeconds each input image lasts mSeconds, -r 25 repeats it at 25 fps,
        // and -t cuts at slides times mSeconds: 4 slides at 3 s give 12 s. Input files are read as
        // VideoImage_0, VideoImage_1 and so on, consecutively from 0.
        int slides = Myapp.MyClass.Companion.getMReadyImgBitmaps().size();
        int width = Myapp.MyClass.Companion.getVidWidth();
        int height = Myapp.MyClass.Companion.getVidHeight();
        // EditImageActivity.savebitmap writes JPEG bytes under a .png name, so the decoder is named.
        String[] cmd = {"-y", "-framerate", "1/" + mSeconds, "-start_number", "0", "-c:v", "mjpeg",
                "-i", Myapp.MyClass.Companion.getUSerSelImage().getAbsolutePath() + "/VideoImage_%d.png",
                "-vf", "scale=" + width + ":" + height + ",setsar=1,format=yuv420p", "-r", "25",
                "-t", "" + (slides * mSeconds), "-preset", "ultrafast", outputPath};
        // The second argument is the video length in microseconds: 5 slides at 2 s give
        // 10,000,000.
        FFmpegCmd.exec(cmd, slides * mSeconds * 1000000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Each callback switches to the UI thread before touching the dialog or other
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ShareActivity.sharstart(VideoGenerateActivity.this, outputPath, true);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(VideoGenerateActivity.this, "Video making failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // progress is scaled by 100 and truncated, so 0.456 shows "45 %".
                        tv_progress.setText(String.format(Locale.getDefault(), "%d %%", (int) (progress * 100)));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the preview loop, which would otherwise keep reposting itself and holding this
        // activity through the anonymous runnable.
        mHandler.removeCallbacks(mNextSlide);
    }
}
