package com.ZALVATO.PhotoVideoEditor.adapter;

import android.content.Context;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;

import java.util.List;

/**
 * The theme list of the home screen: ThemeAdapter in a horizontal strip of fixed-width cards.
 */
public class HorizontalThemeAdapter extends ThemeAdapter {
    public HorizontalThemeAdapter(Context context, List<ThemeItem> themes, ItemSelectListener listener) {
        super(context, themes, listener);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.row_theme_horizontal;
    }
}
