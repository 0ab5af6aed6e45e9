/*
 * Binds each ThemeItem's drawable to a thumbnail and shows a lock on every theme from position 9
 * onward unless there is an active subscription. Subclasses change only the row layout through
 * getRowLayout, and a tap passes the position to the listener.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;

import java.util.List;

/**
 * Grid of theme thumbnails. A tap reports the Integer position; themes after position 8 carry a
 * lock while there is no subscription.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    private final Context context;
    private final List<ThemeItem> themes;
    private final ItemSelectListener listener;

    public ThemeAdapter(Context context, List<ThemeItem> themes, ItemSelectListener listener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    /**
     * Override point, as HorizontalThemeAdapter does with row_theme_horizontal; any layout
     * returned must contain ivTheme and ivLock.
     */
    protected int getRowLayout() {
        return R.layout.row_theme;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getRowLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.thumbnail.setImageResource(themes.get(position).drawableId);
        // Positions 0 to 8 are free, the same cut navigateTo uses; the subscription is checked on
        // each bind, so a change shows once rows are bound again.
        holder.lock.setVisibility(position > 8 && !AppUtils.hasActiveSubscription(context) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when the row was bound.
                listener.onItemSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView lock;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivTheme);
            lock = view.findViewById(R.id.ivLock);
        }
    }
}
