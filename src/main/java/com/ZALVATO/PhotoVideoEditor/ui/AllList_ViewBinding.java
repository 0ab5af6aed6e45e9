/*
 * Assigns the recycler view found by id to AllList's field and clears it again on unbind. The
 * lookup fails if the view is missing. A second unbind throws because the target is already null.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class AllList_ViewBinding implements Unbinder {
    private AllList target;

    public AllList_ViewBinding(AllList allList, View view) {
        target = allList;
        allList.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AllList target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
    }
}
