/*
 * Shows a fixed list of 19 color drawables in a RecyclerView and marks one row as selected. Each
 * row's frame carries two tags, the drawable resource id under R.string.zero and the position
 * under R.string.one. The click handler reads these back to move the marker and pass both values
 * to the ColorSelectListener.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.ColorSelectListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private int[] colorResIds = {R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7, R.drawable.color8, R.drawable.color9, R.drawable.color10, R.drawable.color11, R.drawable.color12, R.drawable.color13, R.drawable.color14, R.drawable.color15, R.drawable.color16, R.drawable.color17, R.drawable.color18, R.drawable.color19};
    private ColorSelectListener listener;
    /**
     * Starts at 0, so the first color is marked before any click.
     */
    int selectedPosition = 0;

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btnClose)
        ImageView btnSelect;
        @BindView(R.id.frame)
        FrameLayout frame;
        @BindView(R.id.image_view_image_select)
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.frame)
        protected void onClick(View view) {
            // Read from the tag that onBindViewHolder set, so it is the row's currently bound
            // position.
            int newPosition = ((Integer) view.getTag(R.string.one)).intValue();
            // Rebinding both the old and the new row moves the marker; with row 0 selected and row
            // 3 tapped, row 0 hides its marker and row 3 shows it.
            ColorAdapter.this.notifyItemChanged(ColorAdapter.this.selectedPosition);
            ColorAdapter.this.selectedPosition = newPosition;
            ColorAdapter.this.notifyItemChanged(newPosition);
            ColorAdapter.this.notifyDataSetChanged();
            // Sends the drawable resource id from the zero tag and the position from the one tag.
            ColorAdapter.this.listener.onColorSelected(view.getTag(R.string.zero), (Integer) view.getTag(R.string.one));
        }
    }

    public ColorAdapter(Context context, ColorSelectListener listener) {
        this.listener = listener;
        // Building the adapter also sets AppHelper's margin to 10.0f for this context.
        AppHelper.getInstance().setMargin(context, 10.0f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes colorResIds directly, which is why getItemCount returns that
        // array's length.
        int res = this.colorResIds[position];
        holder.imageView.setImageResource(res);
        // Every bind resets the marker because a recycled row may still show it from an earlier
        // position.
        holder.btnSelect.setVisibility(View.INVISIBLE);
        if (this.selectedPosition == position) {
            holder.btnSelect.setVisibility(View.VISIBLE);
        }
        // Both tags are rewritten on every bind, so a recycled frame always carries the values of
        // its current row.
        holder.frame.setTag(R.string.zero, Integer.valueOf(res));
        holder.frame.setTag(R.string.one, Integer.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return this.colorResIds.length;
    }
}
