/*
 * Lists font samples for text, one row per font asset path, with each row's text drawn in that
 * font. Nothing here handles taps; the adapter only renders the list.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.jalvomex.videoeditor.animatedslideshow.R;

public class TvFontAdpter extends RecyclerView.Adapter<TvFontAdpter.ViewHolder> {

    Context mContext;
    String[] listfont;

    public TvFontAdpter(String[] listfont, Context mContext) {
        this.listfont = listfont;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_addtxt_fontype, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Loads the font from the app's assets on every bind, using the array entry as an
        // asset-relative path; createFromAsset throws if the file is missing, so each entry must
        // name a real asset.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), listfont[position]);
        holder.TV_TxtFont.setTypeface(custom_font);
    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty array gives an empty list.
        return listfont.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView TV_TxtFont;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            TV_TxtFont = itemView.findViewById(R.id.TV_TxtFont);

        }
    }
}
