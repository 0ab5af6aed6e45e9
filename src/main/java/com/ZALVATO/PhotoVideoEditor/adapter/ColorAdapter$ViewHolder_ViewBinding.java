/*
 * Connects a ColorAdapter row's views to its ViewHolder fields and sends clicks on the frame to
 * the holder's onClick; unbind clears the fields and the listener.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class ColorAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ColorAdapter.ViewHolder target;
    private View clickTarget;

    public ColorAdapter$ViewHolder_ViewBinding(final ColorAdapter.ViewHolder target, View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
        target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnSelect'", ImageView.class);
        // The frame is looked up once and then cast, so the same view becomes the holder's field
        // and the click target kept for unbind.
        View view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
        target.frame = Utils.castView(view, R.id.frame, "field 'frame'", FrameLayout.class);
        this.clickTarget = view;
        // Clicks pass through DebouncingOnClickListener, which filters rapid repeated taps before
        // doClick forwards them to the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ColorAdapter.ViewHolder target = this.target;
        // A binding can be cleared only once; a second unbind throws because target is already
        // null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imageView = null;
        target.btnSelect = null;
        target.frame = null;
        clickTarget.setOnClickListener(null);
        clickTarget = null;
    }
}
