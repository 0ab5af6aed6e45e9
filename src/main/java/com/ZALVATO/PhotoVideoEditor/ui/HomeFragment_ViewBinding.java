/*
 * Wires HomeFragment to its inflated layout with ButterKnife. The constructor finds each view by
 * id inside the given root, casts it, and stores it in a fragment field. It also attaches
 * debounced click listeners that all forward to the fragment's single onClick(View). Views that
 * carry a listener are also kept in this object's private fields, because unbind needs them to
 * detach the listeners. The fragment's view fields are usable from construction until unbind,
 * which may run only once and returns those fields to null.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields get filled. unbind sets this to null, and that is how a second unbind
     * call is detected.
     */
    private HomeFragment target;

    /**
     * view is the root to search. Every lookup is required, so if the layout lacks any of these
     * ids, the Utils call throws IllegalStateException with the quoted description in its message.
     */
    public HomeFragment_ViewBinding(final HomeFragment homeFragment, View view) {
        this.target = homeFragment;

        homeFragment.adContainerView = Utils.findRequiredViewAsType(view, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
        homeFragment.animated = Utils.findRequiredViewAsType(view, R.id.animated, "field 'animated'", TextView.class);
        homeFragment.slidelist = Utils.findRequiredViewAsType(view, R.id.slidelist, "field 'slidelist'", RecyclerView.class);
        homeFragment.animatedImage = Utils.findRequiredViewAsType(view, R.id.animatedImage, "field 'animatedImage'", ImageView.class);

        // Looked up once as a plain View so that one instance is both cast into the fragment field
        // and given the click listener. The description names both uses for the error message.
        View view2 = Utils.findRequiredView(view, R.id.llayoutGoPremium, "field 'llayoutGoPremium' and method 'onClick'");
        homeFragment.llayoutGoPremium = Utils.castView(view2, R.id.llayoutGoPremium, "field 'llayoutGoPremium'", LinearLayout.class);
        llayoutGoPremiumView = view2;
        // Repeated taps that arrive before ButterKnife re-enables clicks are dropped, so one quick
        // double tap runs onClick once. Every button here shares the fragment's onClick, which
        // must tell the sources apart by the clicked view.
        llayoutGoPremiumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });
        homeFragment.tvGoPremium = Utils.findRequiredViewAsType(view, R.id.tvGoPremium, "field 'tvGoPremium'", TextView.class);

        // From here on, views are bound only for clicks and have no field in the fragment; the
        // only reference to each is kept in this binding.
        View view4 = Utils.findRequiredView(view, R.id.camera, "method 'onClick'");
        cameraView = view4;
        cameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });

        View view5 = Utils.findRequiredView(view, R.id.edit, "method 'onClick'");
        editView = view5;
        editView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });

        View view6 = Utils.findRequiredView(view, R.id.slide, "method 'onClick'");
        slideView = view6;
        slideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });

        View view7 = Utils.findRequiredView(view, R.id.privacy, "method 'onClick'");
        privacyView = view7;
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });

        View view8 = Utils.findRequiredView(view, R.id.myfolder, "method 'onClick'");
        myfolderView = view8;
        myfolderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });

        View view9 = Utils.findRequiredView(view, R.id.showAll, "method 'onClick'");
        showAllView = view9;
        showAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });

        View view10 = Utils.findRequiredView(view, R.id.animatedslides, "method 'onClick'");
        animatedslidesView = view10;
        animatedslidesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });

    }
    /**
     * Held here so unbind can remove each listener. They are non-null from the end of the
     * constructor until unbind.
     */
    private View llayoutGoPremiumView;
    private View cameraView;
    private View editView;
    private View slideView;
    private View privacyView;
    private View myfolderView;
    private View showAllView;
    private View animatedslidesView;

    @Override
    public void unbind() {
        HomeFragment homeFragment = this.target;
        // A null target means unbind already ran. Failing here avoids dereferencing the listener
        // views, which are already null.
        if (homeFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        homeFragment.adContainerView = null;
        homeFragment.animated = null;
        homeFragment.slidelist = null;
        homeFragment.animatedImage = null;
        homeFragment.llayoutGoPremium = null;
        homeFragment.tvGoPremium = null;
        // Removing each listener drops the anonymous listener's captured reference to the
        // fragment, so the view no longer keeps the fragment reachable or calls onClick on it.
        llayoutGoPremiumView.setOnClickListener(null);
        llayoutGoPremiumView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
        editView.setOnClickListener(null);
        editView = null;
        slideView.setOnClickListener(null);
        slideView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        myfolderView.setOnClickListener(null);
        myfolderView = null;
        showAllView.setOnClickListener(null);
        showAllView = null;
        animatedslidesView.setOnClickListener(null);
        animatedslidesView = null;
    }
}
