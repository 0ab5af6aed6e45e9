/*
 * Connects CompressFrag to its inflated layout: the constructor finds each required view, assigns
 * it to the fragment's field, and routes clicks on the play/pause, cancel and done views to its
 * onClick. unbind undoes this by nulling the fields and removing the click listeners, and it
 * throws if the bindings were already cleared.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.view.Player;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class CompressFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private CompressFrag target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View playPauseView;
  private View cancelView;
  private View doneView;

  public CompressFrag_ViewBinding(final CompressFrag target, View source) {
    this.target = target;

    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", Player.class);
    // ivPlayPause is looked up once and serves both as the fragment's field and as a click source.
    View view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    playPauseView = view;
    // The debouncing listener filters rapid repeated clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.ivBlurBg, "field 'ivBlurBg'", ImageView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", MaterialSpinner.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "method 'onClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CompressFrag target = this.target;
    // A second unbind call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flMain = null;
    target.videoView = null;
    target.ivPlayPause = null;
    target.ivBlurBg = null;
    target.progressBar = null;
    target.spinner = null;

    playPauseView.setOnClickListener(null);
    playPauseView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }

}
