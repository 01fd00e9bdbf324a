/*
 * Shows frame images named by asset file names in a RecyclerView and marks one of them as selected
 * through padding. Each bind loads its bitmap with CommanMethod.getImageFromAssetsFile. The row at
 * selctpos gets 5 px of padding on every side, so it is inset, while other rows get none.
 * setSelected moves the mark and redraws all rows.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import in.jalvomex.videoeditor.animatedslideshow.Other.CommanMethod;
import in.jalvomex.videoeditor.animatedslideshow.R;

public class FreamAdpter  extends RecyclerView.Adapter<FreamAdpter.ViewHolder> {
    /**
     * Starts at 0, so the first frame is marked before setSelected is called.
     */
    public int selctpos = 0;
    private String[] listFrame;
    private Context mcontext;

    public FreamAdpter(String[] frames, Context context) {
        listFrame = frames;
        mcontext = context;
    }

    @Override
    public FreamAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_filter, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

       // The asset is decoded on every bind and nothing is cached here, so a row scrolled back
       // into view reads its file again.
       viewHolder.Img_filterThumb.setImageBitmap(CommanMethod.INSTANCE.getImageFromAssetsFile(mcontext, listFrame[position]));

        if (selctpos ==position)
        {
            viewHolder.LLF_Peding.setPadding(5,5,5,5);
        }
        else
        {
            viewHolder.LLF_Peding.setPadding(0,0,0,0);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
       AppCompatImageView Img_filterThumb;
        LinearLayout LLF_Peding;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Img_filterThumb = itemLayoutView.findViewById(R.id.Img_filterThumb);
            LLF_Peding = itemLayoutView.findViewById(R.id.LLF_Peding);

        }
    }

    @Override
    public int getItemCount() {
        return listFrame.length;
    }
    public void setSelected(int position) {
        try
        {
            selctpos=position;
            // notifyDataSetChanged rebinds every row so the padding moves to the new position. Any
            // exception is only printed.
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
