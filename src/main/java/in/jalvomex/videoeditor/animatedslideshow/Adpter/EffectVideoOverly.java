/*
 * Lists overlay effects stored as folders, one row per folder path, and shows a thumbnail decoded
 * from a file inside each folder. The file name comes from
 * Myapp.MyClass.Companion.getThumb_img_nam, so every folder is looked up under that same name.
 * Tapping the image sends the row position to the listener set with setOnItemClickListener.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;
import in.jalvomex.videoeditor.animatedslideshow.R;

import java.util.ArrayList;

public class EffectVideoOverly extends RecyclerView.Adapter<EffectVideoOverly.ViewHolder> {
    private ArrayList<String> effectFolders;
    public EffectVideoOverly.setOnItemClickListener sClickListener;
    private Context cont;

    public void setOnItemClickListener(EffectVideoOverly.setOnItemClickListener clickListener) {
        this.sClickListener = clickListener;
    }

    public EffectVideoOverly(ArrayList<String> effectFolders, Context cont) {
        this.effectFolders = effectFolders;
        this.cont = cont;
    }

    @Override
    public EffectVideoOverly.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_overly_effect, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Decodes on the bind call itself. The path is the folder, a slash, then the thumbnail
        // name. decodeFile returns null when the file is missing or unreadable, and a null bitmap
        // leaves the image view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(effectFolders.get(position) + "/" + Myapp.MyClass.Companion.getThumb_img_nam(), new BitmapFactory.Options());

        viewHolder.Img_overlyCust.setImageBitmap(bitmap);

    }


    public interface setOnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView Img_overlyCust;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Img_overlyCust = itemLayoutView.findViewById(R.id.Img_overlyCust);
            // The listener sits on the image itself, so the whole thumbnail is the tap target.
            Img_overlyCust.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            sClickListener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return effectFolders.size();
    }
}
