package com.ZALVATO.PhotoVideoEditor.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.ZALVATO.PhotoVideoEditor.R;

/**
 * Binds the holder fields by view id and forwards clicks on R.id.frame to ViewHolder.onClick. No
 * other view in the row gets a click listener.
 */
public class ColorAdapter$ViewHolder_ViewBinding implements Unbinder {
    private View clickTarget;

    public ColorAdapter$ViewHolder_ViewBinding(final ColorAdapter.ViewHolder target, View source) {
        target.imageView = butterknife.b.c_2.c(source, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
        target.btnSelect = butterknife.b.c_2.c(source, R.id.btnClose, "field 'btnSelect'", ImageView.class);
        // The same frame view serves as both the field and the click source, so the tags set on
        // frame are the ones onClick reads.
        View view = butterknife.b.c_2.b(source, R.id.frame, "field 'frame' and method 'onClick'");
        target.frame = butterknife.b.c_2.a(view, R.id.frame, "field 'frame'", FrameLayout.class);
        this.clickTarget = view;
        view.setOnClickListener(new butterknife.b.b() {
            @Override
            public void a(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }
}
