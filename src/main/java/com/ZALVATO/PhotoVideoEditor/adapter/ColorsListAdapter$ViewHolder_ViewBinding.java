package com.ZALVATO.PhotoVideoEditor.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.ZALVATO.PhotoVideoEditor.R;

/**
 * Binds three views by id. Only cont receives clicks, which are forwarded to ViewHolder.onClick.
 */
public class ColorsListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private View clickTarget;

    public ColorsListAdapter$ViewHolder_ViewBinding(final ColorsListAdapter.ViewHolder target, View source) {
        target.viewColor = butterknife.b.c_2.b(source, R.id.viewColor, "field 'viewColor'");
        target.viewColorSelector = butterknife.b.c_2.b(source, R.id.viewColorSelector, "field 'viewColorSelector'");
        target.cont = butterknife.b.c_2.b(source, R.id.cont, "field 'cont' and method 'onClick'");
        // cont is both the field and the click source, so the tags set in onBindViewHolder are the
        // ones onClick reads.
        this.clickTarget = target.cont;
        this.clickTarget.setOnClickListener(new butterknife.b.b() {
            @Override
            public void a(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }
}
