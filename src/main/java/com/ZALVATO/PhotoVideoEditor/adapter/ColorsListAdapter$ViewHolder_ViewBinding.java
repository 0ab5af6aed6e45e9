/*
 * Connects a ColorsListAdapter row's views to its ViewHolder fields and sends clicks on the cont
 * view to the holder's onClick; unbind reverses this.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class ColorsListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ColorsListAdapter.ViewHolder target;

    private View clickTarget;

    public ColorsListAdapter$ViewHolder_ViewBinding(final ColorsListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.viewColor = Utils.findRequiredView(source, R.id.viewColor, "field 'viewColor'");
        target.viewColorSelector = Utils.findRequiredView(source, R.id.viewColorSelector, "field 'viewColorSelector'");
        // The cont view is both the holder's field and the click target that unbind detaches
        // later.
        target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
        this.clickTarget = target.cont;
        this.clickTarget.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ColorsListAdapter.ViewHolder target = this.target;
        // unbind works only once; calling it again throws because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.viewColor = null;
        target.viewColorSelector = null;
        target.cont = null;

        clickTarget.setOnClickListener(null);
        clickTarget = null;
    }
}
