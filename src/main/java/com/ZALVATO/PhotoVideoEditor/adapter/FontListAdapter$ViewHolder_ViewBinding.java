/*
 * Connects a FontListAdapter row's TextView and its cont container to the ViewHolder and sends
 * clicks on cont to the holder's onClick; unbind clears both.
 */
package com.ZALVATO.PhotoVideoEditor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class FontListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FontListAdapter.ViewHolder target;
    private View clickTarget;

    public FontListAdapter$ViewHolder_ViewBinding(final FontListAdapter.ViewHolder target, View source) {
        this.target = target;
        target.txt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
        // The cont view becomes both the field and the click target kept so unbind can remove its
        // listener.
        View view = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
        target.cont = view;
        this.clickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FontListAdapter.ViewHolder target = this.target;
        // A second unbind throws because the first one already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.txt = null;
        target.cont = null;
        clickTarget.setOnClickListener(null);
        clickTarget = null;
    }
}
