/*
 * Connects the fragment to its inflated layout and routes its buttons' clicks back to it. The
 * constructor looks up each required view by id, stores it in a field of the target, and gives the
 * clickable views a debounced listener that calls the target's single onClick. Fourteen of those
 * views are also kept in this object. unbind reverses the work: it clears the target's view fields
 * and detaches every listener, and it may run only once per binding.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.view.Player;

public class EditFrag_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind runs, and null afterwards, so unbind can use it as its
     * guard against a second call.
     */
    private EditFrag target;

    /**
     * Each of these fields keeps a view that received a click listener, so unbind can detach it
     * later without looking the view up again.
     */
    private View viewPlayPause;
    private View viewTrim;
    private View viewAdd;
    private View viewMusic;
    private View viewSpeed;
    private View viewShape;
    private View viewContLandscape;
    private View viewContSquare;
    private View viewContVertical;
    private View viewBg;
    private View viewCompressor;
    private View viewTheme;
    private View viewSticker;
    private View viewText;

    /**
     * source must be the root of the fragment's inflated layout, and every id below must be
     * present in it. A missing id or a view of the wrong class throws IllegalStateException during
     * construction, and the fields assigned before that point stay set.
     */
    public EditFrag_ViewBinding(final EditFrag target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both locates the view and casts it to the given class, and it
        // uses the quoted description in the exception message if either step fails.
        target.ivLandscape = Utils.findRequiredViewAsType(source, R.id.ivLandscape, "field 'ivLandscape'", ImageView.class);
        target.ivVertical = Utils.findRequiredViewAsType(source, R.id.ivVertical, "field 'ivVertical'", ImageView.class);
        target.ivSquare = Utils.findRequiredViewAsType(source, R.id.ivSquare, "field 'ivSquare'", ImageView.class);
        target.tvLandscape = Utils.findRequiredViewAsType(source, R.id.tvLandscape, "field 'tvLandscape'", TextView.class);
        target.tvVertical = Utils.findRequiredViewAsType(source, R.id.tvVertical, "field 'tvVertical'", TextView.class);
        target.tvSquare = Utils.findRequiredViewAsType(source, R.id.tvSquare, "field 'tvSquare'", TextView.class);
        target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", Player.class);
        // progressBar and viewDisable are looked up without a cast, so the layout may use any View
        // subclass for them.
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.sbVideoHandler = Utils.findRequiredViewAsType(source, R.id.sbVideoHandler, "field 'sbVideoHandler'", SeekBar.class);
        target.tvProgressTime = Utils.findRequiredViewAsType(source, R.id.tvProgressTime, "field 'tvProgressTime'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        target.swBlurBg = Utils.findRequiredViewAsType(source, R.id.swBlurBg, "field 'swBlurBg'", SwitchCompat.class);
        target.edithorizontal = Utils.findRequiredViewAsType(source, R.id.edithorizontal, "field 'edithorizontal'", HorizontalScrollView.class);
        target.rvColors = Utils.findRequiredViewAsType(source, R.id.rvColors, "field 'rvColors'", RecyclerView.class);
        target.viewDisable = Utils.findRequiredView(source, R.id.viewDisable, "field 'viewDisable'");
        // ivPlayPause fills two roles: it is a field of the target and a click source. The view is
        // therefore fetched once, cast separately for the field, and also stored in viewPlayPause
        // for unbinding.
        view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
        target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
        viewPlayPause = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
        // finished handling the current one, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All fourteen listeners call the same target.onClick with the clicked view, so
                // that method has to tell the buttons apart by their view id.
                target.onClick(v);
            }
        });
        target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.ivBlurBg, "field 'ivBlurBg'", ImageView.class);
        target.videolayout = Utils.findRequiredViewAsType(source, R.id.videolayout, "field 'videolayout'", RecyclerView.class);
        target.shapelayout = Utils.findRequiredViewAsType(source, R.id.shapelayout, "field 'shapelayout'", CardView.class);
        target.backgroundlayout = Utils.findRequiredViewAsType(source, R.id.backgroundlayout, "field 'backgroundlayout'", CardView.class);
        // The trim button is only a click source and has no field on the target. Only this object
        // keeps a reference to it.
        view = Utils.findRequiredView(source, R.id.trim, "method 'onClick'");
        viewTrim = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.music, "method 'onClick'");
        viewMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.speed, "method 'onClick'");
        viewSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shape, "method 'onClick'");
        viewShape = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The three orientation containers are click sources only. Their icons and labels are the
        // separate ivLandscape/tvLandscape-style fields bound earlier.
        view = Utils.findRequiredView(source, R.id.contLandscape, "method 'onClick'");
        viewContLandscape = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.contSquare, "method 'onClick'");
        viewContSquare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.contVertical, "method 'onClick'");
        viewContVertical = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bg, "method 'onClick'");
        viewBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.compressor, "method 'onClick'");
        viewCompressor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.theme, "method 'onClick'");
        viewTheme = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sticker, "method 'onClick'");
        viewSticker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text, "method 'onClick'");
        viewText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the fields be cleared through it after this.target has been reset.
        EditFrag target = this.target;
        if (target == null) {
            // A second call to unbind fails here instead of clearing things twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // this.target is reset before any view field is cleared, so the guard above trips for any
        // later call.
        this.target = null;

        // After this point the fragment must not read these fields. Clearing them lets the old
        // views be garbage-collected once the fragment's view is gone.
        target.ivLandscape = null;
        target.ivVertical = null;
        target.ivSquare = null;
        target.tvLandscape = null;
        target.tvVertical = null;
        target.tvSquare = null;
        target.flMain = null;
        target.videoView = null;
        target.progressBar = null;
        target.sbVideoHandler = null;
        target.tvProgressTime = null;
        target.tvDuration = null;
        target.swBlurBg = null;
        target.edithorizontal = null;
        target.rvColors = null;
        target.viewDisable = null;
        target.ivPlayPause = null;
        target.ivBlurBg = null;
        target.videolayout = null;
        target.shapelayout = null;
        target.backgroundlayout = null;

        // The anonymous listeners capture target, so each one is removed before its view reference
        // is dropped. Otherwise a view that is still alive would keep the fragment reachable.
        viewPlayPause.setOnClickListener(null);
        viewPlayPause = null;
        viewTrim.setOnClickListener(null);
        viewTrim = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewMusic.setOnClickListener(null);
        viewMusic = null;
        viewSpeed.setOnClickListener(null);
        viewSpeed = null;
        viewShape.setOnClickListener(null);
        viewShape = null;
        viewContLandscape.setOnClickListener(null);
        viewContLandscape = null;
        viewContSquare.setOnClickListener(null);
        viewContSquare = null;
        viewContVertical.setOnClickListener(null);
        viewContVertical = null;
        viewBg.setOnClickListener(null);
        viewBg = null;
        viewCompressor.setOnClickListener(null);
        viewCompressor = null;
        viewTheme.setOnClickListener(null);
        viewTheme = null;
        viewSticker.setOnClickListener(null);
        viewSticker = null;
        viewText.setOnClickListener(null);
        viewText = null;
    }
}
