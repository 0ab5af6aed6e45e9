/*
 * Lists fixed aspect-ratio labels, each row inflated from row_ratio. A tap is reported through
 * ColorSelectListener.onColorSelected with the label and its index, and the receiver maps the
 * index to a ratio.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.utility.ColorSelectListener;

/**
 * The slideshow's aspect ratios, one row each, in the order SlideshowFragment maps the positions.
 * A tap reports the ratio's label and its position.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {
    /**
     * Fourteen labels; the index, not the text, identifies the choice, since "9:16" appears at
     * both 0 and 5.
     */
    private String[] ratios = {"9:16", "1:1", "2:3", "3:4", "4:5", "9:16", "12:7", "15:5", "3:2", "4:3", "5:4", "16:9", "7:12", "5:15"};
    private ColorSelectListener listener;

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
            // Set once per holder; the label is looked up from the position at tap time, so a
            // recycled holder reports the row it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    listener.onColorSelected(ratios[position], position);
                }
            });
        }
    }

    public RatioAdapter(Context context, ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.label.setText(ratios[position]);
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }
}
