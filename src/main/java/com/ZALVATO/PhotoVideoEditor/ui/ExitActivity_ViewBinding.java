/*
 * Wires the exit screen's yes and cancel views to the activity's onClick through debounced
 * listeners, and keeps both views so unbind can detach them. unbind may run only once.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class ExitActivity_ViewBinding implements Unbinder {
    private View viewYes;
    private View viewCancel;
    private ExitActivity target;

    public ExitActivity_ViewBinding(final ExitActivity target, View source) {
        this.target = target;
        View view;
        // If the layout lacks this id, construction throws IllegalStateException. Neither view is
        // cast, so any View subclass works.
        view = Utils.findRequiredView(source, R.id.yes, "method 'onClick'");
        viewYes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both listeners call the same onClick, which has to branch on v's id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The field itself serves as the guard, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        // Removing the listeners drops their captured reference to the activity.
        viewYes.setOnClickListener(null);
        viewYes = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
