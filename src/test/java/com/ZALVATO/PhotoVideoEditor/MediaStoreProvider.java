/*
 * Gives Robolectric a MediaStore backed by an in-memory list. Tests call install() once, then
 * add() for each file. query() returns the rows whose table Uri or item Uri equals the asked Uri,
 * in the order they were added, and fills only the projection columns it knows, with null for the
 * rest. Selection, arguments and sort order are ignored. Writes through insert, delete or update
 * throw.
 */
package com.ZALVATO.PhotoVideoEditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore for a test, which Robolectric lacks: a provider under the "media"
 * authority that serves a row (_id, _data, title, date_added) for each file a test adds, on its
 * table Uri and on its item Uri.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * The order here is the layout of each stored row: column i sits at row[2 + i].
     */
    private static final List<String> COLUMNS = Arrays.asList(MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED);
    /**
     * Each row holds: table Uri, item Uri, _id, absolute path, title, date_added; the first two
     * are used only for matching.
     */
    private final List<Object[]> rows = new ArrayList<>();

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds file to a table (e.g. MediaStore.Images.Media.EXTERNAL_CONTENT_URI); returns its item Uri. */
    public Uri add(Uri table, File file) {
        // Ids start at 1 and count across all tables, so adding an image and then a video gives
        // them ids 1 and 2; date_added reuses the id, so later files carry larger dates.
        long id = rows.size() + 1;
        Uri item = ContentUris.withAppendedId(table, id);
        // Only the last extension is stripped for the title: "clip.v1.mp4" becomes "clip.v1", and
        // "README" stays as it is.
        rows.add(new Object[]{table, item, id, file.getAbsolutePath(), file.getName().replaceFirst("\\.[^.]*$", ""), id});
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            // A table Uri matches every row added under it, and an item Uri such as
            // …/images/media/1 matches only that row.
            if (uri.equals(row[0]) || uri.equals(row[1])) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int column = COLUMNS.indexOf(columns[i]);
                    // For example, a projection of {_data, "duration"} yields {path, null}.
                    values[i] = column < 0 ? null : row[2 + column];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
