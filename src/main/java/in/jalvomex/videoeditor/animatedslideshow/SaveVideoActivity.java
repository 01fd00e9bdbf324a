/*
 * Shows the videos saved in the app's creations folder as a two-column grid with the newest first,
 * and deletes a video's file when its item is clicked. onCreate binds the views, loads the banner
 * ad, sets up the grid and then calls loadCreations. loadCreations reads the folder once and
 * builds the adapter from the file paths. The empty-state text and the grid are toggled so that
 * just one of them shows, both after loading and after each deletion.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.jalvomex.videoeditor.animatedslideshow.Adpter.UsrVidAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class SaveVideoActivity extends AppCompatActivity{
    RecyclerView RV_Mycreation;
    AppCompatTextView TV_NoVideo;
    AppCompatImageView Img_Mycreaback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);
        AdsImplement.FB_Admob_Baner(this,findViewById(R.id.bannerAds));

        RV_Mycreation = findViewById(R.id.RV_Mycreation);
        TV_NoVideo = findViewById(R.id.TV_NoVideo);
        Img_Mycreaback = findViewById(R.id.Img_Mycreaback);
        Img_Mycreaback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Two items per row; setHasFixedSize below tells the RecyclerView that item changes won't
        // alter its own size.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        RV_Mycreation.setHasFixedSize(true);
        RV_Mycreation.setLayoutManager(layoutManager);
        loadCreations();
    }


    /**
     * Three checks guard the listing: the DCIM folder exists, the creations folder exists, and the
     * listing has entries. If any of them fails, only the empty-state text is shown. listFiles
     * returns null when the folder can't be read, and that case is handled the same as zero
     * entries.
     */
    private void loadCreations() {
        File folder = Myapp.MyClass.Companion.getDCIMFolder();
        if (folder.exists()) {
            File creationsFolder = Myapp.MyClass.Companion.getMyCreation();
            if (creationsFolder.exists()) {
                File[] listFile = creationsFolder.listFiles();
                if (listFile != null && listFile.length > 0){
                    // LASTMODIFIED_REVERSE puts the most recently modified file at position 0, so
                    // a video saved a minute ago comes before one saved an hour ago.
                    Arrays.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    // Absolute paths in sorted order; adapter positions index into this list,
                    // which is why the click handler removes the entry at the same position it was
                    // given.
                    ArrayList<String> videoList = new ArrayList<>();
                    for (File aListFile : listFile) {
                        videoList.add(aListFile.getAbsolutePath());
                    }

                    UsrVidAdpter rcAdapter = new UsrVidAdpter(SaveVideoActivity.this, videoList);
                    RV_Mycreation.setAdapter(rcAdapter);
                    rcAdapter.setOnItemClickListener(new UsrVidAdpter.setOnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            String videoPath = videoList.get(position);
                            File videoFile = new File(videoPath);
                            if (videoFile.exists()) {
                                if (videoFile.delete()) {
                                    videoList.remove(position);
                                    rcAdapter.notifyItemRemoved(position);
                                    RV_Mycreation.smoothScrollToPosition(position);
                                    // Removing the last remaining item swaps the grid for the
                                    // empty-state text.
                                    if (videoList.size()>0)
                                    {
                                        TV_NoVideo.setVisibility(View.GONE);
                                        RV_Mycreation.setVisibility(View.VISIBLE);
                                    }else {
                                        TV_NoVideo.setVisibility(View.VISIBLE);
                                        RV_Mycreation.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                    TV_NoVideo.setVisibility(View.GONE);
                    RV_Mycreation.setVisibility(View.VISIBLE);

                } else {
                    TV_NoVideo.setVisibility(View.VISIBLE);
                    RV_Mycreation.setVisibility(View.GONE);
                }
            } else {
                TV_NoVideo.setVisibility(View.VISIBLE);
                RV_Mycreation.setVisibility(View.GONE);
            }
        } else {
            TV_NoVideo.setVisibility(View.VISIBLE);
            RV_Mycreation.setVisibility(View.GONE);
        }
    }

    /**
     * Back just finishes this screen instead of running the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
