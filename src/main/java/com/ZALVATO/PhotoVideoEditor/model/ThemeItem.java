/*
 * Describes theme entries and menu entries, and lists the aspect ratio choices. The first
 * constructor fills only animation and drawableId and drops its title. The second fills only
 * title, key and iconId, which leaves animation at ANIM_0 and drawableId at 0. Each static factory
 * builds a new modifiable list, so one caller's changes do not reach another's.
 */
package com.ZALVATO.PhotoVideoEditor.model;

import com.ZALVATO.PhotoVideoEditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeItem {
    public AnimationType animation = AnimationType.ANIM_0;
    public int drawableId;
    public String key;
    public int iconId;
    public String title;

    public enum AspectRatio {
        SQUARE,
        RATIO_9by16,
        RATIO_16by9,
        RATIO_3by4,
        RATIO_4by3
    }

    /**
     * Declares ANIM_0 to ANIM_22. getThemes uses eighteen of them and leaves out ANIM_12 and
     * ANIM_19 to ANIM_22.
     */
    public enum AnimationType {
        ANIM_0,
        ANIM_1,
        ANIM_2,
        ANIM_3,
        ANIM_4,
        ANIM_5,
        ANIM_6,
        ANIM_7,
        ANIM_8,
        ANIM_9,
        ANIM_10,
        ANIM_11,
        ANIM_12,
        ANIM_13,
        ANIM_14,
        ANIM_15,
        ANIM_16,
        ANIM_17,
        ANIM_18,
        ANIM_19,
        ANIM_20,
        ANIM_21,
        ANIM_22
    }

    /**
     * ignoredTitle is discarded. In getThemes it repeats the animation number, as "8" for ANIM_8.
     */
    public ThemeItem(AnimationType animationType, int drawableRes, String ignoredTitle) {
        this.animation = animationType;
        this.drawableId = drawableRes;
    }

    public ThemeItem(String title, String key, int iconId) {
        this.title = title;
        this.key = key;
        this.iconId = iconId;
    }

    /**
     * The list follows its own order, not enum order: ANIM_8 and ANIM_7 come right after ANIM_1,
     * and ANIM_9 sits just before ANIM_17.
     */
    public static List<ThemeItem> getThemes() {
        return new ArrayList<>(Arrays.asList(new ThemeItem[]{
                new ThemeItem(AnimationType.ANIM_0, R.drawable.theme0, "0"),
                new ThemeItem(AnimationType.ANIM_1, R.drawable.theme1, "1"),
                new ThemeItem(AnimationType.ANIM_8, R.drawable.theme8, "8"),
                new ThemeItem(AnimationType.ANIM_7, R.drawable.theme7, "7"),
                new ThemeItem(AnimationType.ANIM_13, R.drawable.theme13, "13"),
                new ThemeItem(AnimationType.ANIM_10, R.drawable.theme10, "10"),
                new ThemeItem(AnimationType.ANIM_2, R.drawable.theme2, "2"),
                new ThemeItem(AnimationType.ANIM_3, R.drawable.theme3, "3"),
                new ThemeItem(AnimationType.ANIM_4, R.drawable.theme4, "4"),
                new ThemeItem(AnimationType.ANIM_5, R.drawable.theme5, "5"),
                new ThemeItem(AnimationType.ANIM_6, R.drawable.theme6, "6"),
                new ThemeItem(AnimationType.ANIM_11, R.drawable.theme11, "11"),
                new ThemeItem(AnimationType.ANIM_14, R.drawable.theme14, "14"),
                new ThemeItem(AnimationType.ANIM_15, R.drawable.theme15, "15"),
                new ThemeItem(AnimationType.ANIM_16, R.drawable.theme16, "16"),
                new ThemeItem(AnimationType.ANIM_9, R.drawable.theme9, "9"),
                new ThemeItem(AnimationType.ANIM_17, R.drawable.theme17, "17"),
                new ThemeItem(AnimationType.ANIM_18, R.drawable.theme18, "18")
        }));
    }

    /**
     * Three entries built with the title constructor, so their animation stays ANIM_0 and their
     * drawableId 0.
     */
    public static List<ThemeItem> getCategories() {
        return new ArrayList<>(Arrays.asList(new ThemeItem[]{
                new ThemeItem("Theme", "catTheme", R.mipmap.ic_templates),
                new ThemeItem("Music", "catMusic", R.mipmap.music1),
                new ThemeItem("Settings", "catSettings", R.mipmap.ic_ratio)
        }));
    }

    /**
     * All five AspectRatio values, in declaration order.
     */
    public static List<AspectRatio> getRatios() {
        return new ArrayList<>(Arrays.asList(new AspectRatio[]{
                AspectRatio.SQUARE,
                AspectRatio.RATIO_9by16,
                AspectRatio.RATIO_16by9,
                AspectRatio.RATIO_3by4,
                AspectRatio.RATIO_4by3
        }));
    }

    /**
     * Three entries that share one icon and differ only by title and key.
     */
    public static List<ThemeItem> getMusicCategories() {
        return new ArrayList<>(Arrays.asList(new ThemeItem[]{
                new ThemeItem("MyMusic", "musicMyMusic", R.drawable.ic_music),
                new ThemeItem("Catalogue", "musicCatalogue", R.drawable.ic_music),
                new ThemeItem("Favorites", "musicFavorites", R.drawable.ic_music)
        }));
    }
}
