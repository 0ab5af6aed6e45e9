package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

/**
 * Binds adContainerView, which must exist as a RelativeLayout in source or binding throws.
 */
public class FolderActivityNew_ViewBinding implements Unbinder {
  public FolderActivityNew_ViewBinding(FolderActivityNew target, View source) {
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
  }

  /**
   * Unbinding does nothing, so the field keeps its view reference.
   */
  @Override public void unbind() {
  }
}
