package com.ZALVATO.PhotoVideoEditor.model;

import android.graphics.Bitmap;

public class EffectItem {


    public EditSession effect;

    public int iconId;

    public String name;

    public int minValue;

    public int maxValue;

    public Bitmap thumbnail;

    /**
     * defaultValue is not stored. Each item gets its own EditSession named after the effect.
     */
    public EffectItem(String name, int iconId, int minValue, int maxValue, int defaultValue, Bitmap thumbnail) {

        this.name = name;
        this.iconId = iconId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.thumbnail = thumbnail;
        this.effect = new EditSession(name);
    }
}
