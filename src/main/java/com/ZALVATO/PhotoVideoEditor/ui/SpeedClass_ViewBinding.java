/*
 * Looks up SpeedClass's views by id, assigns them to its annotated fields, and routes clicks on
 * the play/pause, cancel and done views to SpeedClass.onClick. The constructor does every lookup
 * at once and throws if a required view is missing from the layout. unbind clears those fields and
 * detaches the click listeners, and can succeed only once.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.view.Player;
import com.sdsmdg.harjot.crollerTest.Croller;

public class SpeedClass_ViewBinding implements Unbinder {
  
  private SpeedClass target;
  
  /**
   * Clicked views are kept so that unbind can remove their listeners.
   */
  private View viewPlayPause;
  
  private View viewCancel;
  
  private View viewDone;
  
  public SpeedClass_ViewBinding(final SpeedClass target, View source) {
    this.target = target;
    
    View view;
    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", Player.class);
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    viewPlayPause = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // being dispatched. It then forwards the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
        });
    target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.ivBlurBg, "field 'ivBlurBg'", ImageView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.speedseek = Utils.findRequiredViewAsType(source, R.id.croller, "field 'speedseek'", Croller.class);
    target.speedtext = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speedtext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.done, "method 'onClick'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
        });
  }
  
  @Override
  public void unbind() {
    SpeedClass target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.flMain = null;
    target.videoView = null;
    target.ivPlayPause = null;
    target.ivBlurBg = null;
    target.progressBar = null;
    target.speedseek = null;
    target.speedtext = null;
    
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
