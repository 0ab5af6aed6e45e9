package com.ZALVATO.PhotoVideoEditor.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a photo already cut to a mask shape. The parts outside the shape are transparent, so the
 * view keeps the whole bitmap in sight (fit centre) instead of cropping its edges.
 */
public class MaskImageView extends ImageView {
    public MaskImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
