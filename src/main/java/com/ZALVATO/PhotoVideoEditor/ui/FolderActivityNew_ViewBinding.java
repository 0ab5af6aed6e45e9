/*
 * When ButterKnife.bind runs, connects FolderActivityNew's adContainerView field to the view with
 * that id; unbind clears it.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class FolderActivityNew_ViewBinding implements Unbinder {
  private FolderActivityNew target;

  public FolderActivityNew_ViewBinding(FolderActivityNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the source has no such view or the view is not a
    // RelativeLayout.
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
  }

  /**
   * Clears the bound field; a second call throws, as the target is cleared on the first.
   */
  @Override public void unbind() {
    FolderActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainerView = null;
  }
}
