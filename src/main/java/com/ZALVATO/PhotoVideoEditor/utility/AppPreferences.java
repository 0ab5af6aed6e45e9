/*
 * Reads and writes user settings in one private SharedPreferences file through a singleton: the
 * colour, whether the background is blurred, and the save directory path. Each getter returns its
 * own default when its key has never been written.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class AppPreferences {
    private static AppPreferences instance;

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SHARED_PREF", Context.MODE_PRIVATE);
    }

    public int getColor(Context context) {
        // Black until setColor has stored a value.
        return getPreferences(context).getInt("COLOR", Color.BLACK);
    }

    public String getSaveDirectoryPath(Context context) {
        // Java evaluates the default argument first, so BitmapUtil computes its path on every
        // call, even when a stored path exists.
        return getPreferences(context).getString("SAVE_DIRECTORY_PATH", BitmapUtil.getInstance().getVideoDirectoryPath(context));
    }

    public boolean isBlurBackground(Context context) {
        return getPreferences(context).getBoolean("BLUR_BG", true);
    }

    public void setBlurBackground(Context context, boolean isBlurBackground) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("BLUR_BG", isBlurBackground);
        // apply writes to disk in the background, but later getters see the new value at once.
        editor.apply();
    }

    public void setColor(Context context, int color) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("COLOR", color);
        editor.apply();
    }
}
