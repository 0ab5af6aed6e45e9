package com.ZALVATO.PhotoVideoEditor.model;

import android.graphics.Bitmap;

public class EffectItem {


    public EditSession effect;

    public int duration;

    public String path;

    public int width;

    public int height;

    public Bitmap thumbnail;

    /**
     * rotation is not stored. Each item gets its own EditSession on the clip's path.
     */
    public EffectItem(String path, int duration, int width, int height, int rotation, Bitmap thumbnail) {

        this.path = path;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.thumbnail = thumbnail;
        this.effect = new EditSession(path);
    }
}
