/*
 * Plays a saved video in a loop and offers buttons that send it either to one named app or to any
 * app through a share intent; back leads to one of two screens. Callers start it through
 * sharstart, which puts the video path and an onBack flag into the intent. initializePlayer reads
 * both back, so the extra keys in the two places must match. The player is built in onCreate,
 * released in onPause and rebuilt in onResume only if it was released. ShareVideo checks the file
 * and the target package before sending, while the more button sends without those checks.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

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

import java.io.File;

public class ShareActivity extends AppCompatActivity{
    SimpleExoPlayerView ShrExoPlay;
    /**
     * Describes the file the player reads; it is replaced on every call to initializePlayer.
     */
    DataSpec dataSpec;
    private SimpleExoPlayer exoPlayer;
    private String yourRealPath;
    /**
     * Picks the back destination; it is true when the intent has no onBack extra.
     */
    private boolean onBack;
    AppCompatImageView Img_shareBack,ImgShr_fb, ImgShr_WS, ImgShr_more, ImgShr_insta;
    /**
     * Starts this screen for the video at yourRealPath. Pass onBack as true to return to
     * StartActivity on back, or false to return to SaveVideoActivity.
     */
    public static void sharstart(Activity activity, String yourRealPath,Boolean onBack) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("yourRealPath", yourRealPath);
        intent.putExtra("onBack", onBack);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ShrExoPlay = findViewById(R.id.ShrExoPlay);
        Img_shareBack = findViewById(R.id.Img_shareBack);
        ImgShr_WS = findViewById(R.id.ImgShr_WS);
        ImgShr_fb = findViewById(R.id.ImgShr_fb);
        ImgShr_insta = findViewById(R.id.ImgShr_insta);
        ImgShr_more = findViewById(R.id.ImgShr_more);
        // Must run before any share button is pressed, because it sets yourRealPath, which every
        // button reads.
        initializePlayer();
        AdsImplement.FB_ADMOB_Show(this,findViewById(R.id.admb_native)
                ,findViewById(R.id.fl_adplaceholder));
        Img_shareBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImgShr_WS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareVideo("WhatsApp", Myapp.MyClass.Companion.getWHATSAPP(),yourRealPath);
            }
        });
        ImgShr_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareVideo("Facebook" , Myapp.MyClass.Companion.getFACEBOOK(),yourRealPath);
            }
        });
        ImgShr_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareVideo("Instagram" , Myapp.MyClass.Companion.getINSTA(),yourRealPath);
            }
        });
        ImgShr_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text carries the app name and a store listing link built from this app's own
                // package name.
                String shareText = "Download " + getString(R.string.app_name) + " : "
                        + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                final Uri uri = Uri.fromFile(new File(yourRealPath));
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                // No package is set, so the system lets the user pick any app that accepts video.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                startActivity(shareIntent);
            }
        });
    }
    private void initializePlayer() {
        // The extras are read here rather than in onCreate, so each rebuild from onResume picks
        // them up again.
        yourRealPath = getIntent().getStringExtra("yourRealPath");
        onBack = getIntent().getBooleanExtra("onBack",true);
        try {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            // The path has no scheme, so Uri.parse keeps it as a bare path, which FileDataSource
            // opens as a local file.
            dataSpec = new DataSpec(Uri.parse(yourRealPath));
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }
            // The factory hands back the same FileDataSource each time instead of creating a new
            // one.
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(fileDataSource.getUri(), factory,
                    new DefaultExtractorsFactory(), null, null);
            fileDataSource.close(); // opened only for its uri; the player opens it again

            // The looping source and REPEAT_MODE_ALL both restart playback at the end, so the clip
            // repeats until the player is released.
            LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);
            exoPlayer.prepare(loopingSource);
            exoPlayer.setPlayWhenReady(true);
            ShrExoPlay.setPlayer(exoPlayer);
            ShrExoPlay.setVisibility(View.VISIBLE);
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has three outcomes: a missing file shows a generic toast, an uninstalled target app shows a
     * toast naming appName, and otherwise a send intent aimed at packageName is started. For
     * example, ShareVideo("Instagram", pkg, path) with that app absent shows "Instagram is not
     * Installed."
     */
    public void ShareVideo(String appName , String packageName , String videoPath) {
        File shareFile = new File(videoPath);
        if (shareFile.exists()) {
            if (isPackageInstalled(packageName, getPackageManager())) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                String shareText = "Download " + getString(R.string.app_name) + " : "
                        + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Uri uri = Uri.fromFile(shareFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // setPackage sends the intent straight to that app, with no chooser.
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(shareIntent);
            } else {
                Toast.makeText(this, appName + " is not Installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Something went wrong...!!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException when the package manager knows no package by
     * that name, and that is turned into false.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Back starts the chosen screen anew and finishes this one, so this activity doesn't stay on
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        if (onBack){
            startActivity(new Intent(this,StartActivity.class));
            finish();
        }
        else {
            startActivity(new Intent(this,SaveVideoActivity.class));
            finish();
        }
    }
    /**
     * Releasing here frees the player while the screen is hidden. Setting the field to null is
     * what tells onResume to build a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and this null check keeps that first pass from
        // building a second player.
        if (exoPlayer == null) {
            initializePlayer();
        }
    }
}
