package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.createchance.imageeditor.filters.GPUImageFilter;

import in.jalvomex.videoeditor.animatedslideshow.Other.GpuImgData;
import in.jalvomex.videoeditor.animatedslideshow.R;

import java.util.ArrayList;

/**
 * Shows filter preview bitmaps. Tapping one passes that item's GPUImageFilter to the callback.
 */
public class FilterAdpt  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "THUMBNAILS_ADAPTER";
    private ArrayList<GpuImgData> gpuImgData;
    private ThumbnailCallback thumbnailCallback;
    /**
     * Static, so it is shared by all instances and outlives the adapter. Binding writes to it.
     */
    private static int lastPosition = -1;
    /**
     * The row whose filter was last passed to the callback; -1 when none is.
     */
    private int selectedPosition = -1;

    public FilterAdpt(ArrayList<GpuImgData> thumbnails, ThumbnailCallback
            callback) {
        gpuImgData = thumbnails;
        thumbnailCallback = callback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        Log.v(TAG, "On Create View Holder Called");
       View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_filter, parent, false);
       return new ThumbnailsViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final GpuImgData thumbnailItem = gpuImgData.get(position);
        Log.v(TAG, "On Bind View Called");

        // This cast always succeeds because onCreateViewHolder creates only ThumbnailsViewHolder.
        ThumbnailsViewHolder thumbnailsHolder = (ThumbnailsViewHolder) holder;
        thumbnailsHolder.thumbnail.setImageBitmap(thumbnailItem.image);
        thumbnailsHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setAnimation(thumbnailsHolder.thumbnail, position);

        thumbnailsHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap fires the callback only when the position differs from the row whose
                // filter was passed last.
                if (selectedPosition != position) {
                    thumbnailCallback.onFilterClick(thumbnailItem.filter);
                    selectedPosition = position;
                }
            }
        });


    }
    /**
     * Only records the position. The view is not animated.
     */
    private void setAnimation(View viewToAnimate, int position) {
        lastPosition = position;
    }

    /**
     * Sets the row taken as already applied; -1 lets a tap on any row through.
     */
    public void setSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return gpuImgData.size();
    }

    public interface ThumbnailCallback {
        void onFilterClick(GPUImageFilter filter);
    }

    public static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView thumbnail;

        ThumbnailsViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.Img_filterThumb);
        }
    }
}
