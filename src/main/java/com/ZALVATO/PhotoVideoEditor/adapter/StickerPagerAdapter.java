package com.ZALVATO.PhotoVideoEditor.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ZALVATO.PhotoVideoEditor.MyApplication;
import com.ZALVATO.PhotoVideoEditor.ui.PageFragment;

/**
 * The sticker pages: page i shows asset folder "i". There is one page per tab icon (the icons are
 * the first pictures of folder "8").
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {
    private final Activity activity;

    public StickerPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return ((MyApplication) activity.getApplication()).drawableList.size();
    }
}
