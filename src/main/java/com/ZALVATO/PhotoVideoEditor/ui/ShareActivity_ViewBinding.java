/*
 * Connects ShareActivity's view fields to the views under a given root, and routes clicks on
 * rateClick, bad, good and excellent to ShareActivity.onClick. The constructor does every lookup
 * at once. unbind undoes this by nulling each field the constructor set and removing the four
 * listeners. The target field also marks whether the binding is live, so a second unbind throws
 * IllegalStateException.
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

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    /**
     * The four clicked views are kept only so that unbind can remove their listeners.
     */
    private View rateClickView;

    private View badView;

    private View goodView;

    private View excellentView;

    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the quoted field, if the id is missing under source, and
        // findRequiredViewAsType also casts the view to the given class.
        target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", TextView.class);
        target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
        target.moreAppsLayout = Utils.findRequiredViewAsType(source, R.id.moreAppsLayout, "field 'moreAppsLayout'", LinearLayout.class);
        target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedbackLayout, "field 'feedbackLayout'", LinearLayout.class);
        target.mainBottomLayout = Utils.findRequiredViewAsType(source, R.id.mainBottomLayout, "field 'mainBottomLayout'", RelativeLayout.class);
        target.image_view = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image_view'", ImageView.class);
        target.appList = Utils.findRequiredViewAsType(source, R.id.appList, "field 'appList'", RecyclerView.class);
        target.badImage = Utils.findRequiredViewAsType(source, R.id.badImage, "field 'badImage'", ImageView.class);
        target.goodImage = Utils.findRequiredViewAsType(source, R.id.goodImage, "field 'goodImage'", ImageView.class);
        target.excellentImage = Utils.findRequiredViewAsType(source, R.id.excellentImage, "field 'excellentImage'", ImageView.class);
        target.badText = Utils.findRequiredViewAsType(source, R.id.badText, "field 'badText'", TextView.class);
        target.goodText = Utils.findRequiredViewAsType(source, R.id.goodText, "field 'goodText'", TextView.class);
        target.excellentText = Utils.findRequiredViewAsType(source, R.id.excellentText, "field 'excellentText'", TextView.class);
        target.information0 = Utils.findRequiredViewAsType(source, R.id.information0, "field 'information0'", TextView.class);
        target.information1 = Utils.findRequiredViewAsType(source, R.id.information1, "field 'information1'", TextView.class);
        target.information2 = Utils.findRequiredViewAsType(source, R.id.information2, "field 'information2'", TextView.class);
        target.rateImage = Utils.findRequiredViewAsType(source, R.id.rateimage, "field 'rateImage'", ImageView.class);
        target.rateText = Utils.findRequiredViewAsType(source, R.id.rateText, "field 'rateText'", TextView.class);
        // rateClick is both a field and a click target. So it is looked up once, cast for the
        // field and kept in rateClickView for unbind.
        view = Utils.findRequiredView(source, R.id.rateClick, "field 'rateclick' and method 'onClick'");
        target.rateclick = Utils.castView(view, R.id.rateClick, "field 'rateclick'", LinearLayout.class);
        rateClickView = view;
        // DebouncingOnClickListener passes a click on to doClick but drops one that follows
        // another too closely, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.getAfterSize = Utils.findRequiredViewAsType(source, R.id.getAfterSize, "field 'getAfterSize'", TextView.class);
        target.lay_size = Utils.findRequiredViewAsType(source, R.id.lay_size, "field 'lay_size'", LinearLayout.class);
        // bad, good and excellent have no fields; they are looked up only to attach the same
        // onClick route.
        view = Utils.findRequiredView(source, R.id.bad, "method 'onClick'");
        badView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.good, "method 'onClick'");
        goodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.excellent, "method 'onClick'");
        excellentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        // target is cleared right after this check, so a second unbind finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPath = null;
        target.adContainerView = null;
        target.moreAppsLayout = null;
        target.feedbackLayout = null;
        target.mainBottomLayout = null;
        target.image_view = null;
        target.appList = null;
        target.badImage = null;
        target.goodImage = null;
        target.excellentImage = null;
        target.badText = null;
        target.goodText = null;
        target.excellentText = null;
        target.information0 = null;
        target.information1 = null;
        target.information2 = null;
        target.rateImage = null;
        target.rateText = null;
        target.rateclick = null;
        target.getAfterSize = null;
        target.lay_size = null;

        // The listeners are removed as well as the references dropped, so these views no longer
        // hold anonymous listeners that refer to the activity.
        rateClickView.setOnClickListener(null);
        rateClickView = null;
        badView.setOnClickListener(null);
        badView = null;
        goodView.setOnClickListener(null);
        goodView = null;
        excellentView.setOnClickListener(null);
        excellentView = null;
    }
}
