/*
 * Shows a grid of the device's media from MediaStore and returns a chosen subset to the caller.
 * onCreate reads the full list of content Uris into items once, then wires up the grid and the
 * Done button. Both listeners and the adapter share the chosen list, which holds the selection in
 * tick order. A tap toggles an item in chosen, the adapter redraws every checkbox from chosen, and
 * Done converts that list into the result.
 */
package com.lorveno.multiple_media_picker;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ZALVATO.PhotoVideoEditor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists the device's photos (extra "mode" 2) or videos ("mode" 1), newest first, and lets the user
 * tick up to "max" of them. Done returns RESULT_OK with "result", the chosen items' content Uri
 * strings in the order they were ticked; back returns RESULT_CANCELED.
 */
public class GalleryNew extends AppCompatActivity {
    /**
     * Content Uris of every row returned by the query, in query order; grid positions index
     * straight into this list.
     */
    private final ArrayList<Uri> items = new ArrayList<>();
    private final ArrayList<Uri> chosen = new ArrayList<>();
    private int max;
    private View done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_new);
        // Without a "max" extra there is effectively no limit.
        max = getIntent().getIntExtra("max", Integer.MAX_VALUE);
        // Any mode other than 1 reads the images table.
        Uri table = getIntent().getIntExtra("mode", 2) == 1
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the _ID column is fetched; each Uri is the table Uri with that id appended, so id
        // 42 adds "/42".
        Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor leaves items empty, and the grid then shows its empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(ContentUris.withAppendedId(table, cursor.getLong(0)));
            }
            cursor.close();
        }

        GridView grid = findViewById(R.id.gallery_grid);
        grid.setEmptyView(findViewById(R.id.gallery_empty));
        final ItemAdapter adapter = new ItemAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = items.get(position);
                // A ticked item can always be unticked, even at the limit. Only new ticks are
                // refused once max is reached, with a toast that names the limit.
                if (chosen.contains(uri)) {
                    chosen.remove(uri);
                } else if (chosen.size() < max) {
                    chosen.add(uri);
                } else {
                    Toast.makeText(GalleryNew.this, getString(R.string.gallery_max, max), Toast.LENGTH_SHORT).show();
                }
                // Redrawing the whole grid refreshes the tapped cell's checkbox; Done stays
                // enabled only while something is chosen.
                adapter.notifyDataSetChanged();
                done.setEnabled(!chosen.isEmpty());
            }
        });

        // The grid listener above reads this field only on a tap, which happens after it has been
        // set here.
        done = findViewById(R.id.gallery_done);
        done.setEnabled(false);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<>();
                for (Uri uri : chosen) {
                    result.add(uri.toString());
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
                finish();
            }
        });
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled cells are reused; each cell is refilled in full below, so no image or tick
            // remains from its previous item.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_new_item, parent, false);
            }
            Uri uri = items.get(position);
            // Glide loads the thumbnail asynchronously, cropped to fill the cell.
            Glide.with(GalleryNew.this).load(uri).centerCrop().into((ImageView) view.findViewById(R.id.gallery_item_image));
            ((CheckBox) view.findViewById(R.id.gallery_item_check)).setChecked(chosen.contains(uri));
            return view;
        }
    }
}
