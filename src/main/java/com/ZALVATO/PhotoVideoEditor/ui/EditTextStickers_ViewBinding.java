/*
 * Fills the view fields of EditTextStickers from its inflated layout and clears them again on
 * unbind. Every view is looked up by id and cast to its expected class. No click listeners are
 * attached, so unbinding only means resetting the target reference and setting each field to null.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;
import com.google.android.material.tabs.TabLayout;

public class EditTextStickers_ViewBinding implements Unbinder {
    private EditTextStickers target;

    /**
     * If any of these ids is missing from source, or a view has an unexpected class,
     * IllegalStateException is thrown. The fields assigned before that point remain set.
     */
    public EditTextStickers_ViewBinding(EditTextStickers target, View source) {
        this.target = target;
        // The field name differs from its id: colorsrecycle is bound to R.id.colors. Renaming
        // either side means updating this line.
        target.colorsrecycle = Utils.findRequiredViewAsType(source, R.id.colors, "field 'colorsrecycle'", RecyclerView.class);
        target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", RecyclerView.class);
        target.textcolor = Utils.findRequiredViewAsType(source, R.id.textcolor, "field 'textcolor'", RecyclerView.class);
        target.textstyle = Utils.findRequiredViewAsType(source, R.id.textstyle, "field 'textstyle'", RecyclerView.class);
        target.textwidth = Utils.findRequiredViewAsType(source, R.id.textwidth, "field 'textwidth'", SeekBar.class);
        target.paintwidth = Utils.findRequiredViewAsType(source, R.id.paintwidth, "field 'paintwidth'", SeekBar.class);
        target.stickerview = Utils.findRequiredViewAsType(source, R.id.stickerview, "field 'stickerview'", LinearLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.sliding_tabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'sliding_tabs'", TabLayout.class);
        target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        EditTextStickers target = this.target;
        if (target == null) {
            // Calling unbind twice throws, because the first call has already reset this.target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Once these are cleared, code in EditTextStickers that still uses the fields gets null.
        target.colorsrecycle = null;
        target.frame = null;
        target.textcolor = null;
        target.textstyle = null;
        target.textwidth = null;
        target.paintwidth = null;
        target.stickerview = null;
        target.viewpager = null;
        target.sliding_tabs = null;
        target.adContainerView = null;
        target.toolbar = null;
    }
}
