package com.ZALVATO.PhotoVideoEditor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ZALVATO.PhotoVideoEditor.R;

/**
 * Binds txt and cont by id. cont is both the field and the view whose clicks go to
 * ViewHolder.onClick.
 */
public class FontListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private View clickTarget;

    public FontListAdapter$ViewHolder_ViewBinding(final FontListAdapter.ViewHolder target, View source) {
        target.txt = butterknife.b.c_2.c(source, R.id.txt, "field 'txt'", TextView.class);
        View view = butterknife.b.c_2.b(source, R.id.cont, "field 'cont' and method 'onClick'");
        target.cont = view;
        this.clickTarget = view;
        view.setOnClickListener(new butterknife.b.b() {
            @Override
            public void a(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }
}
