/*
 * Lists duration labels in a RecyclerView and marks one of them as selected. Each row shows its
 * string from the array. The row whose position equals selctpos gets the picker drawable as its
 * background, and every other row gets gray. setSelected moves the mark and redraws all rows.
 */
package in.jalvomex.videoeditor.animatedslideshow.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.jalvomex.videoeditor.animatedslideshow.R;

public class DurationAdpter extends RecyclerView.Adapter<DurationAdpter.ViewHolder> {
    /**
     * Starts at 0, so the first row shows as selected before setSelected is ever called.
     */
    public int selctpos = 0;
    private String[] durtionlst;
    private Context mcontext;

    public DurationAdpter(String[] durations, Context context) {
        durtionlst = durations;
        mcontext = context;
    }

    @Override
    public DurationAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_duration, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.txtc_durtion.setText("" + durtionlst[position]);
        if (selctpos == position) {
            viewHolder.LLF_bg.setBackgroundResource(R.drawable.__picker_toolbar);
        } else {
            viewHolder.LLF_bg.setBackgroundResource(R.color.gray);

        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtc_durtion;
        LinearLayout LLF_bg;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtc_durtion = itemLayoutView.findViewById(R.id.txtc_durtion);
            LLF_bg = itemLayoutView.findViewById(R.id.LLF_bg);
        }
    }

    @Override
    public int getItemCount() {
        return durtionlst.length;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old row turns gray and the new one gets the
     * picker background. Any exception is only printed.
     */
    public void setSelected(int position) {
        try {
            selctpos = position;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
