/*
 * Binds PageFragment's rvstickers to the RecyclerView with that id in the given root and clears it
 * on unbind. The lookup throws if the id is missing or the view is not a RecyclerView, and a
 * second unbind throws IllegalStateException.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class PageFragment_ViewBinding implements Unbinder {
    private PageFragment target;

    public PageFragment_ViewBinding(PageFragment pageFragment, View view) {
        this.target = pageFragment;
        pageFragment.rvstickers = Utils.findRequiredViewAsType(view, R.id.rvstickers, "field 'rvstickers'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        PageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvstickers = null;
    }
}
