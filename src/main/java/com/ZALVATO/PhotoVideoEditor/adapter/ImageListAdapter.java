/*
 * Lists clip paths as thumbnails loaded by Glide, each row inflated from row_clip with a thumbnail
 * and an edit mark. Both taps pass the row's current adapter position to the same
 * ImageClickListener, which must map it back to the path list.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.utility.ImageClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The clip strip under the preview: one frame of each clip. A tap on the frame reports the clip's
 * position to onItemClick, a tap on its edit mark to onItemEdit.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference: whoever changes this list must notify the adapter before the row count or
     * thumbnails update.
     */
    private final ArrayList<String> paths;
    private final ImageClickListener listener;

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        View ivEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivEdit = itemView.findViewById(R.id.ivEdit);
        }
    }

    public ImageListAdapter(Context context, ArrayList<String> paths, ImageClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clip, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Glide loads asynchronously, and a new load into the same view replaces the earlier
        // request, so a recycled row ends up showing the clip it is bound to now.
        Glide.with(context).load(paths.get(position)).into(holder.ivThumb);
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind, so the position stays right after
                // rows above were inserted or removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemEdit(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
