/*
 * Shows sticker pictures read from the app's assets, one per name, and reports taps to an optional
 * listener. Rows come from row_sticker, and each bind fills the iv_sticker image by opening and
 * decoding "folderKey/name". The click handler is set once per holder and reports that holder with
 * its current position.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The stickers of one asset folder: each name is shown from "folderKey/name" and a tap reports the
 * holder and its position.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public interface OnStickerClickListener {
        void onStickerClick(StickerViewHolder holder, int position);
    }

    private final Context context;
    private final ArrayList<String> names;
    private final String folderKey;
    /**
     * May stay null; taps are then ignored.
     */
    private OnStickerClickListener listener;

    public StickerAdapter(Context context, ArrayList<String> names, String folderKey) {
        this.context = context;
        this.names = names;
        this.folderKey = folderKey;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_sticker);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The holder is passed along so the receiver can reach its image as well
                        // as its position.
                        listener.onStickerClick(StickerViewHolder.this, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // For folderKey "3" and name "a.png" the asset path is "3/a.png". Try-with-resources
        // closes the stream after decoding, and a missing asset only prints the trace, leaving the
        // image as it was.
        try (InputStream in = context.getAssets().open(folderKey + "/" + names.get(position))) {
            holder.image.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
