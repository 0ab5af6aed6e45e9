/*
 * Pairs a bitmap with its file path; both are set at construction and can only be read afterward.
 */
package com.ZALVATO.PhotoVideoEditor.model;

import android.graphics.Bitmap;

public class PhotoItem {

    private Bitmap bitmap;
    private String path;

    public PhotoItem(Bitmap bitmap, String filePath) {
        this.bitmap = bitmap;
        path = filePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

}
