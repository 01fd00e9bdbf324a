/*
 * Shows downloadable effect thumbnails in a RecyclerView from a list of Other.EffectDownload
 * records, loading each row's image with Glide from getEffect_thumb. Only the download button in a
 * row reports taps. Its handler passes the row's adapter position to the listener set through
 * setOnItemClickListener. The adapter shares its simple name with the record class, so the record
 * type is written fully qualified.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.jalvomex.videoeditor.animatedslideshow.R;

import java.util.ArrayList;

public class EffectDownload extends RecyclerView.Adapter<EffectDownload.ViewHolder> {
    private ArrayList<in.jalvomex.videoeditor.animatedslideshow.Other.EffectDownload> effects;
    /**
     * Has no initializer, so it is null until setOnItemClickListener or a direct assignment sets
     * it. A tap on a download button goes straight to it.
     */
    public EffectDownload.setOnItemClickListener sClickListener;
    private Context context;

    public void setOnItemClickListener(EffectDownload.setOnItemClickListener clickListener) {
        this.sClickListener = clickListener;
    }

    public EffectDownload(ArrayList<in.jalvomex.videoeditor.animatedslideshow.Other.EffectDownload> effectList, Context cont) {
        effects = effectList;
        context = cont;
    }

    @Override
    public EffectDownload.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_download_effect_more, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        in.jalvomex.videoeditor.animatedslideshow.Other.EffectDownload effect = effects.get(position);

        // Glide ties the load to the context's lifecycle and replaces any earlier request on the
        // same recycled ImageView.
        Glide.with(context)
                .load(effect.getEffect_thumb())
                .into(viewHolder.Img_MoreThumb);

    }

    public interface setOnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView Img_MoreThumb;
        AppCompatButton BTN_EffectDown;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Img_MoreThumb = itemLayoutView.findViewById(R.id.Img_MoreThumb);
            BTN_EffectDown = itemLayoutView.findViewById(R.id.BTN_EffectDown);
            BTN_EffectDown.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at tap time, which can be
            // RecyclerView.NO_POSITION (-1) while the list is changing.
            sClickListener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}
