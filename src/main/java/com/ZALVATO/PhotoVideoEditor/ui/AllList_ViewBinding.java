package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class AllList_ViewBinding implements Unbinder {
    public AllList_ViewBinding(AllList allList, View view) {
        allList.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }
}
