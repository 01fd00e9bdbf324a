/*
 * Shows stickers in a RecyclerView, one row per asset file name, each decoded into a bitmap
 * through CommanMethod.getImageFromAssetsFile when its row is bound. The adapter keeps no
 * selection and handles no clicks. The item count is the array length.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import in.jalvomex.videoeditor.animatedslideshow.Other.CommanMethod;
import in.jalvomex.videoeditor.animatedslideshow.R;

public class StickerAdpter extends RecyclerView.Adapter<StickerAdpter.ViewHolder> {

    private String[] listItem;
    private Context context;

    public StickerAdpter(String[] frames, Context cont) {
        listItem = frames;
        context = cont;
    }

    @Override
    public StickerAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_stickers, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Decoding happens on every bind, so a row that scrolls back into view reads its asset
        // again.
        viewHolder.Img_stickerShow.setImageBitmap(CommanMethod.INSTANCE.getImageFromAssetsFile(context, listItem[position]));

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView Img_stickerShow;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Img_stickerShow = itemLayoutView.findViewById(R.id.Img_stickerShow);
        }
    }

    @Override
    public int getItemCount() {
        return listItem.length;
    }

}
