/*
 * Connects PhotoToVideoActivity to its layout through ButterKnife. The constructor finds each
 * required view by id in the supplied root and casts it to its declared type, including custom
 * views such as SnowfallView, AnimFrameLayout, StartPointSeekBar and AutoResizeTextView. It writes
 * each view into the matching activity field. Seven views get a debounced listener that forwards
 * to the activity's single onClick(View): the volume, add-music, delete-music and watermark
 * panels, plus save, back and hide. unbind reverses this once: it nulls the fields and detaches
 * the listeners, and a second call throws.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.fallingView.SnowfallView;
import com.ZALVATO.PhotoVideoEditor.utility.AutoResizeTextView;
import com.ZALVATO.PhotoVideoEditor.view.AnimFrameLayout;
import com.ZALVATO.PhotoVideoEditor.view.CustomFrameLayout;
import com.ZALVATO.PhotoVideoEditor.view.StartPointSeekBar;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.material.tabs.TabLayout;

public class PhotoToVideoActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound. unbind sets it to null, which also marks the binding as already
     * cleared.
     */
    private PhotoToVideoActivity target;

    /**
     * Every lookup is required. A missing id, or a view of another class, makes Utils throw
     * IllegalStateException with the quoted description in its message, and the fields assigned
     * before that point stay set.
     */
    public PhotoToVideoActivity_ViewBinding(final PhotoToVideoActivity photoToVideoActivity, View view) {
        target = photoToVideoActivity;
        photoToVideoActivity.snowview = Utils.findRequiredViewAsType(view, R.id.snowview, "field 'snowview'", SnowfallView.class);
        // Resource ids do not always match field names: record_layout goes to recordLayout, theme
        // to catTheme, tlBottomLayout to tabLayout, rv_audio_list to rv_audio and
        // loading_indicator to loading_indicator_view. The description string names the field, not
        // the id.
        photoToVideoActivity.recordLayout = Utils.findRequiredViewAsType(view, R.id.record_layout, "field 'recordLayout'", CustomFrameLayout.class);
        photoToVideoActivity.mainCover = Utils.findRequiredViewAsType(view, R.id.mainCover, "field 'mainCover'", ViewGroup.class);
        photoToVideoActivity.main = Utils.findRequiredViewAsType(view, R.id.main, "field 'main'", ViewGroup.class);
        photoToVideoActivity.iv_background = Utils.findRequiredViewAsType(view, R.id.iv_background, "field 'iv_background'", ImageView.class);
        photoToVideoActivity.animFrameLayout = Utils.findRequiredViewAsType(view, R.id.animLayout, "field 'animFrameLayout'", AnimFrameLayout.class);
        photoToVideoActivity.category = Utils.findRequiredViewAsType(view, R.id.category, "field 'category'", ViewGroup.class);
        photoToVideoActivity.catTheme = Utils.findRequiredViewAsType(view, R.id.theme, "field 'catTheme'", ViewGroup.class);
        photoToVideoActivity.catMusic = Utils.findRequiredViewAsType(view, R.id.music, "field 'catMusic'", ViewGroup.class);
        photoToVideoActivity.catSettings = Utils.findRequiredViewAsType(view, R.id.settings, "field 'catSettings'", ViewGroup.class);
        photoToVideoActivity.bottomToolbar = Utils.findRequiredViewAsType(view, R.id.bottomToolbar, "field 'bottomToolbar'", ViewGroup.class);
        photoToVideoActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tlBottomLayout, "field 'tabLayout'", TabLayout.class);
        photoToVideoActivity.tlcatLayout = Utils.findRequiredViewAsType(view, R.id.tlcatLayout, "field 'tlcatLayout'", TabLayout.class);
        photoToVideoActivity.tab_content = Utils.findRequiredViewAsType(view, R.id.tab_content, "field 'tab_content'", ViewGroup.class);
        photoToVideoActivity.rv_theme = Utils.findRequiredViewAsType(view, R.id.rv_theme, "field 'rv_theme'", RecyclerView.class);
        photoToVideoActivity.rv_crop = Utils.findRequiredViewAsType(view, R.id.rv_crop, "field 'rv_crop'", RecyclerView.class);
        // Found once as a View so that one instance serves as the cast activity field and also as
        // the listener target kept for unbind.
        View view2 = Utils.findRequiredView(view, R.id.cv_volume, "field 'cv_volume' and method 'onClick'");
        photoToVideoActivity.cv_volume = Utils.castView(view2, R.id.cv_volume, "field 'cv_volume'", ViewGroup.class);
        cv_volumeView = view2;
        // Every listener here calls the same onClick, so the activity must branch on the view it
        // receives. Debouncing drops rapid repeat taps, so one tap does not start the action
        // twice.
        cv_volumeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                photoToVideoActivity.onClick(view);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.cv_add_music, "field 'cv_add_music' and method 'onClick'");
        photoToVideoActivity.cv_add_music = Utils.castView(view3, R.id.cv_add_music, "field 'cv_add_music'", ViewGroup.class);
        cv_add_musicView = view3;
        cv_add_musicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                photoToVideoActivity.onClick(view);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.cv_delete_music, "field 'cv_delete_music' and method 'onClick'");
        photoToVideoActivity.cv_delete_music = Utils.castView(view4, R.id.cv_delete_music, "field 'cv_delete_music'", ViewGroup.class);
        cv_delete_musicView = view4;
        cv_delete_musicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                photoToVideoActivity.onClick(view);
            }
        });
        // Bound as a field only; unlike the music panels beside it, it gets no click listener.
        photoToVideoActivity.cv_trim_music = Utils.findRequiredViewAsType(view, R.id.cv_trim_music, "field 'cv_trim_music'", ViewGroup.class);
        photoToVideoActivity.sbVolume = Utils.findRequiredViewAsType(view, R.id.sbVolume, "field 'sbVolume'", StartPointSeekBar.class);
        photoToVideoActivity.rv_audio = Utils.findRequiredViewAsType(view, R.id.rv_audio_list, "field 'rv_audio'", RecyclerView.class);
        photoToVideoActivity.rlSubTool = Utils.findRequiredViewAsType(view, R.id.rlSubTool, "field 'rlSubTool'", ViewGroup.class);
        photoToVideoActivity.llMusicOptions = Utils.findRequiredViewAsType(view, R.id.llMusicOptions, "field 'llMusicOptions'", ViewGroup.class);
        photoToVideoActivity.loading_indicator_view = Utils.findRequiredViewAsType(view, R.id.loading_indicator, "field 'loading_indicator_view'", RelativeLayout.class);

        photoToVideoActivity.animatedCircleLoadingView = Utils.findRequiredViewAsType(view, R.id.circle_loading_view, "field 'animatedCircleLoadingView'", AnimatedCircleLoadingView.class);

        photoToVideoActivity.title_main = Utils.findRequiredViewAsType(view, R.id.title_main, "field 'title_main'", TextView.class);
        photoToVideoActivity.title_sub = Utils.findRequiredViewAsType(view, R.id.title_sub, "field 'title_sub'", TextView.class);
        photoToVideoActivity.adContainerView = Utils.findRequiredViewAsType(view, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
        View view5 = Utils.findRequiredView(view, R.id.watermark_rel, "field 'watermark_rel' and method 'onClick'");
        photoToVideoActivity.watermark_rel = Utils.castView(view5, R.id.watermark_rel, "field 'watermark_rel'", RelativeLayout.class);
        watermark_relView = view5;
        watermark_relView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                photoToVideoActivity.onClick(view);
            }
        });
        // The watermark image and text views are plain fields; only the enclosing watermark_rel
        // receives clicks.
        photoToVideoActivity.watermark_image = Utils.findRequiredViewAsType(view, R.id.watermark_image, "field 'watermark_image'", ImageView.class);
        photoToVideoActivity.watermark_image1 = Utils.findRequiredViewAsType(view, R.id.watermark_image1, "field 'watermark_image1'", ImageView.class);
        photoToVideoActivity.watermark_text = Utils.findRequiredViewAsType(view, R.id.watermark_text, "field 'watermark_text'", AutoResizeTextView.class);
        // save, back and ib_hide are bound only for clicks. The activity has no field for them, so
        // these references are kept only in this binding.
        View view6 = Utils.findRequiredView(view, R.id.save, "method 'onClick'");
        saveView = view6;
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                photoToVideoActivity.onClick(view);
            }
        });
        View view7 = Utils.findRequiredView(view, R.id.back, "method 'onClick'");
        backView = view7;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                photoToVideoActivity.onClick(view);
            }
        });
        View view8 = Utils.findRequiredView(view, R.id.ib_hide, "method 'onClick'");
        hideButtonView = view8;
        hideButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                photoToVideoActivity.onClick(view);
            }
        });
    }

    /**
     * Views that carry listeners, kept so unbind can detach them. They are non-null from the end
     * of the constructor until unbind.
     */
    private View cv_volumeView;
    private View cv_add_musicView;
    private View cv_delete_musicView;
    private View watermark_relView;
    private View saveView;
    private View backView;
    private View hideButtonView;

    @Override
    public void unbind() {
        PhotoToVideoActivity target = this.target;
        // A second unbind fails here rather than reaching the listener views below, which are
        // already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so any later call hits the check above.
        this.target = null;
        // Drops the activity's references to the bound views. Activity code that reads these
        // fields after unbind sees null.
        target.snowview = null;
        target.recordLayout = null;
        target.mainCover = null;
        target.main = null;
        target.iv_background = null;
        target.animFrameLayout = null;
        target.category = null;
        target.catTheme = null;
        target.catMusic = null;
        target.catSettings = null;
        target.bottomToolbar = null;
        target.tabLayout = null;
        target.tlcatLayout = null;
        target.tab_content = null;
        target.rv_theme = null;
        target.rv_crop = null;
        target.cv_volume = null;
        target.cv_add_music = null;
        target.cv_delete_music = null;
        target.cv_trim_music = null;
        target.sbVolume = null;
        target.rv_audio = null;
        target.rlSubTool = null;
        target.llMusicOptions = null;
        target.loading_indicator_view = null;
        target.animatedCircleLoadingView = null;
        target.title_main = null;
        target.title_sub = null;
        target.adContainerView = null;
        target.watermark_rel = null;
        target.watermark_image = null;
        target.watermark_image1 = null;
        target.watermark_text = null;
        // Detaching each listener drops its captured reference to the activity. After that, the
        // binding's own reference to the view is cleared.
        cv_volumeView.setOnClickListener(null);
        cv_volumeView = null;
        cv_add_musicView.setOnClickListener(null);
        cv_add_musicView = null;
        cv_delete_musicView.setOnClickListener(null);
        cv_delete_musicView = null;
        watermark_relView.setOnClickListener(null);
        watermark_relView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
        hideButtonView.setOnClickListener(null);
        hideButtonView = null;
    }
}
