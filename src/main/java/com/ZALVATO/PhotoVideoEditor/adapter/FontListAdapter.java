/*
 * Lists the font asset paths in FontPaths.fontPaths, each row showing the file name drawn in that
 * font. The selected row's text uses colorAccent and the others white. selectedTextView keeps the
 * TextView currently colored as selected, so a click can turn it white again without rebinding.
 * The click reports the font path to the ItemSelectListener.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.font.FontPaths;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;

import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {
    private ArrayList<String> fontPaths;
    private Context context;
    /**
     * Rows are recycled, so this TextView may since show another position; onBindViewHolder
     * reassigns it whenever the selected position is bound.
     */
    private TextView selectedTextView;
    private int selectedPosition = 0;
    private ItemSelectListener listener;

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cont)
        View cont;
        @BindView(R.id.txt)
        TextView txt;

        @OnClick(R.id.cont)
        protected void onClick(View view) {
            // The listener receives the font path from the plain tag before the highlight changes.
            FontListAdapter.this.listener.onItemSelected(view.getTag());
            if (FontListAdapter.this.selectedTextView != null) {
                FontListAdapter.this.selectedTextView.setTextColor(ContextCompat.getColor(FontListAdapter.this.context, R.color.white));
            }

            // The position comes from the keyed tag set in onBindViewHolder.
            FontListAdapter.this.selectedPosition = ((Integer) view.getTag(R.string.action_settings)).intValue();
            txt.setTextColor(ContextCompat.getColor(FontListAdapter.this.context, R.color.colorAccent));
            FontListAdapter.this.selectedTextView = txt;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public FontListAdapter(Context context, ItemSelectListener listener) {
        this.context = context;
        this.fontPaths = FontPaths.fontPaths;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Takes the text between the last "/" and the last "."; "fonts/Abel-Regular.ttf" gives
        // "Abel-Regular". A path with no "." after its last "/" makes substring throw.
        String name = this.fontPaths.get(position).substring(this.fontPaths.get(position).lastIndexOf("/") + 1, this.fontPaths.get(position).lastIndexOf("."));
        holder.txt.setText(name);
        // The typeface is loaded from assets again on every bind.
        holder.txt.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fontPaths.get(position)));
        if (this.selectedPosition != position) {
            holder.txt.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        } else {
            holder.txt.setTextColor(ContextCompat.getColor(this.context, R.color.colorAccent));
            this.selectedTextView = holder.txt;
        }

        // The path goes in the plain tag for the listener and the position in the keyed tag for
        // the selection.
        holder.cont.setTag(this.fontPaths.get(position));
        holder.cont.setTag(R.string.action_settings, Integer.valueOf(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.fontPaths.size();
    }
}
