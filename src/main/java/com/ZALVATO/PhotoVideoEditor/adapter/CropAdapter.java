/*
 * Shows a horizontal row of aspect-ratio labels. Each cell is a TextView built in code, itemSize
 * pixels wide and as tall as the list, with its label derived from the enum name. A tap passes
 * that ratio value to the listener.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;

import java.util.List;

/**
 * A row of aspect ratios, each itemSize pixels wide and labelled "w:h". A click reports the
 * ThemeItem.AspectRatio.
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder> {
    private final Context context;
    private final List<ThemeItem.AspectRatio> ratios;
    /**
     * Width in pixels of each cell; the height always matches the RecyclerView.
     */
    private final int itemSize;
    private final ItemSelectListener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(TextView itemView) {
            super(itemView);
            label = itemView;
        }
    }

    public CropAdapter(Context context, List<ThemeItem.AspectRatio> ratios, int itemSize, ItemSelectListener listener) {
        this.context = context;
        this.ratios = ratios;
        this.itemSize = itemSize;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // RecyclerView.LayoutParams are set by hand because the view is created in code instead of
        // being inflated into the parent.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(context, R.color.white));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Apart from SQUARE, the label drops the six characters of RATIO_ with substring(6) and
        // turns "by" into a colon.
        final ThemeItem.AspectRatio ratio = ratios.get(position);
        // SQUARE is 1:1, RATIO_9by16 is 9:16 and so on
        holder.label.setText(ratio == ThemeItem.AspectRatio.SQUARE ? "1:1" : ratio.name().substring(6).replace("by", ":"));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ratio is captured at bind time, so the listener receives the enum value, not
                // a position.
                listener.onItemSelected(ratio);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
}
