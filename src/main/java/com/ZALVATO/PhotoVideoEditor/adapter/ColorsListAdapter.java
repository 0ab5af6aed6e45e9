/*
 * Lists the colors of the R.array.rainbow integer array as tinted circles and tracks which one is
 * selected. The constructor selects the index of the color stored in AppPreferences, or 0 when
 * none matches. A click takes the new selection from the row's position tag, passes the color to
 * the ItemSelectListener, and rebinds every row so the stroke ring moves.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.utility.AppPreferences;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;

public class ColorsListAdapter extends RecyclerView.Adapter<ColorsListAdapter.ViewHolder> {
    /**
     * Index into colors of the highlighted row.
     */
    private int selectedPosition = 0;

    private int[] colors;
    private ItemSelectListener listener;
    private AppPreferences colorSettings;

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cont)
        View cont;
        @BindView(R.id.viewColor)
        View viewColor;
        @BindView(R.id.viewColorSelector)
        View viewColorSelector;

        @OnClick(R.id.cont)
        protected void onClick(View view) {
            // The plain tag holds the color int, so onItemSelected receives an Integer color value
            // here.
            ColorsListAdapter.this.selectedPosition = ((Integer) view.getTag(R.string.action_settings)).intValue();
            ColorsListAdapter.this.listener.onItemSelected(view.getTag());
            ColorsListAdapter.this.notifyDataSetChanged();
        }

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public ColorsListAdapter(Context context, ItemSelectListener listener) {
        this.selectedPosition = 0;
        this.colors = context.getResources().getIntArray(R.array.rainbow);
        this.listener = listener;
        this.colorSettings = AppPreferences.getInstance();
        // The first match wins and return ends the search; if the stored color equals colors[2],
        // the selection starts at 2, and with no match it stays 0.
        for (int i = 0; i < this.colors.length; i++) {
            if (this.colors[i] == this.colorSettings.getColor(context)) {
                this.selectedPosition = i;
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int color = this.colors[position];
        // Resetting the background before tinting means a recycled row gets the circle drawable
        // before this row's color filter is applied.
        holder.viewColor.setBackgroundResource(R.drawable.color_cicle);
        holder.viewColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        // The selected row gets the strong stroke and every other row the light one.
        holder.viewColorSelector.setBackgroundResource(this.selectedPosition == position ? R.drawable.color_cicle_stroke : R.drawable.color_cicle_stroke_light);
        // The plain tag stores the color and the keyed tag the position, both read back in
        // onClick.
        holder.cont.setTag(Integer.valueOf(this.colors[position]));
        holder.cont.setTag(R.string.action_settings, Integer.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }
}
