/*
 * Shows color swatches for text, each a circle tinted with one entry of the color array, and
 * borders at most one of them. setSelected stores the chosen index and redraws every row, so only
 * the matching swatch gets the border.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.jalvomex.videoeditor.animatedslideshow.R;

public class TvClrAdpter extends RecyclerView.Adapter<TvClrAdpter.ViewHolder> {

    /**
     * Index of the bordered swatch; -1 matches no position, so nothing is bordered until
     * setSelected is called.
     */
    public int selctpos = -1;
    Context mContext;
    int[] listColor;

    public TvClrAdpter(int[] listColor, Context mContext) {
        this.listColor = listColor;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_addtxt_clrbg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Tints the circle with the color int stored at this position.
        holder.Img_Textclr.setColorFilter(listColor[position]);
        // The selected row gets a border; both branches set it because rows are recycled.
        holder.Img_Textclr.setBorderWidth(selctpos == position ? 5 : 0);
    }

    public void setSelected(int selectedPosition) {
        try {
            selctpos = selectedPosition;
            // Rebinding every row is needed so the old selection loses its border as well as the
            // new one gaining it.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listColor.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView Img_Textclr;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Img_Textclr = itemView.findViewById(R.id.Img_Textclr);
        }
    }
}
