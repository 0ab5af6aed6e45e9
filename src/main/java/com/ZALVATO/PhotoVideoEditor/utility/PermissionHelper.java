/*
 * Checks and requests write access to external storage through a lazily created singleton. Before
 * Android 6.0 (API 23) runtime permissions don't exist, so the permission always counts as
 * granted.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    private static PermissionHelper instance = null;

    private PermissionHelper() {
    }

    private  boolean hasPermission(final Context context, final String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionHelper getInstance() {
        if (instance == null)
            instance = new PermissionHelper();
        return instance;
    }

    public boolean requestStoragePermission(final Context context) {
        if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // context must be an AppCompatActivity, or the cast throws ClassCastException. The
            // answer arrives later in that activity's onRequestPermissionsResult with request code
            // 101, so false means "asked, not yet granted".
            ActivityCompat.requestPermissions((AppCompatActivity)context, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 101);
            return false;
        }
        return true;
    }
}
