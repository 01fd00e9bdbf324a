/*
 * Lists the user's saved videos from a list of file paths, showing each file's name and a
 * thumbnail loaded by Glide. Tapping a thumbnail registers a callback with AdsImplement and then
 * calls its interstitial method; when run, the callback opens ShareActivity for that path and
 * finishes the host activity. Tapping a row's delete icon goes to the listener set through
 * setOnItemClickListener, with the row's adapter position.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.R;
import in.jalvomex.videoeditor.animatedslideshow.ShareActivity;

import java.io.File;
import java.util.ArrayList;

public class UsrVidAdpter extends RecyclerView.Adapter<UsrVidAdpter.MyViewHolder> {

    private Activity context;
    private ArrayList<String> listFile;
    /**
     * Receives delete-icon taps; it has to be set before any delete icon is tapped, because the
     * holder calls it without a null check.
     */
    public setOnItemClickListener sClickListener;

    public UsrVidAdpter(Activity activity, ArrayList<String> fileList) {
        context = activity;
        listFile = fileList;
    }

    public void setOnItemClickListener(final setOnItemClickListener myClick) {
        this.sClickListener = myClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_video_creation, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final String myPath = listFile.get(position);
        // If there is no slash, lastSlash is -1 and the whole path is shown. For example, "/x/clip.mp4"
        // shows "clip.mp4".
        int lastSlash = myPath.lastIndexOf('/');
        String filenm = myPath.substring(lastSlash + 1, myPath.length());
        holder.TVC_videoNm.setText(filenm);
        Uri myUri = Uri.fromFile(new File(myPath));
        // Caching in memory and on disk is off, so each bind decodes the thumbnail straight from
        // the file; rounded corners use a 10-pixel radius, and a failed load shows the text icon
        // instead.
        Glide.with(context).load(myUri)
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(10))
                        .error(R.drawable.ic_text)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(holder.ImgC_Video);
        holder.ImgC_Video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field holds a single callback, so each tap replaces the one set by an
                // earlier tap; the navigation runs only when AdsImplement calls onClicked.
                AdsImplement.onClikAds = new AdsImplement.OnActClicked() {
                    @Override
                    public void onClicked() {
                        Intent intent = new Intent(context, ShareActivity.class);
                        intent.putExtra("yourRealPath", myPath);
                        intent.putExtra("onBack", false);
                        context.startActivity(intent);
                        // Finishing the host activity removes it from the back stack, so leaving
                        // ShareActivity does not return to this list.
                        context.finish();
                    }
                };
                AdsImplement.FB_Admob_Inter();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFile.size();
    }

    public interface setOnItemClickListener {
        void onItemClick(int position);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView TVC_videoNm;
        private AppCompatImageView ImgC_Video;
        private AppCompatImageView ImgC_videoDelete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            TVC_videoNm = itemView.findViewById(R.id.TVC_videoNm);
            ImgC_Video = itemView.findViewById(R.id.ImgC_Video);
            ImgC_videoDelete = itemView.findViewById(R.id.ImgC_videoDelete);
            ImgC_videoDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so it reflects later insertions and
            // removals; it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            sClickListener.onItemClick(getAdapterPosition());
        }
    }
}
