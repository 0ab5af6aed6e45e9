package com.ZALVATO.PhotoVideoEditor.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionManager {
    private static PermissionManager instance;
    private static final String TAG = "b";
    private final Set<String> pendingPermissions = new HashSet<>(1);
    private final Set<String> knownPermissions = new HashSet<>(1);
    private final List<WeakReference<PermissionCallback>> callbacks = new ArrayList<>(1);

    private PermissionManager() {
        loadManifestPermissions();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (activity == null) { // Can't request permissions if activity is null
            return;
        }

        addCallback(permissions, callback);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Legacy permission checking for API < 23
            notifyLegacy(activity, permissions, callback);
        } else {
            // Filter out and notify known permissions already granted
            // also filter out permissions we are already requesting for
            List<String> requestablePermissions = filterUngranted(activity, permissions, callback);

            // Nothing left to request, so the callback is no longer needed, unless it waits for
            // permissions that an earlier request still has pending
            if (requestablePermissions.isEmpty()) {
                if (Collections.disjoint(pendingPermissions, Arrays.asList(permissions))) {
                    removeCallback(callback);
                }
            } else { // Otherwise request for permission with Android M API
                String[] permissionsToRequest = requestablePermissions.toArray(new String[requestablePermissions.size()]);
                pendingPermissions.addAll(requestablePermissions);
                ActivityCompat.requestPermissions(activity, permissionsToRequest, 1);
            }
        }
    }

    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        String item;
        int result;

        int loopCount = permissions.length;
        // Make sure we dont get array index out of bounds errors
        if (grantResults.length < loopCount) {
            loopCount = grantResults.length;
        }

        // Loop over the callbacks and remove each one that accepts a result
        PermissionCallback callback;
        Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<PermissionCallback> callbackWeakReference = iterator.next();
            // A weak reference that has gone null is removed as well
            callback = callbackWeakReference.get();

            boolean shouldRemove = false;
            for (int i = 0; i < loopCount; i++) {
                item = permissions[i];
                result = grantResults[i];
                // Break inner loop if a callback accepts the result
                if (callback == null || callback.onResult(item, result)) {
                    shouldRemove = true;
                    break;
                }
            }
            if (shouldRemove) {
                iterator.remove();
            }
        }

        // Remove the answered permissions from the pending set
        for (int i = 0; i < loopCount; i++) {
            item = permissions[i];
            pendingPermissions.remove(item);
        }
    }

    private List<String> filterUngranted(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> requestablePermissions = new ArrayList<>(permissions.length);

        PermissionStatus status;
        for (String permission : permissions) {
            if (!knownPermissions.contains(permission)) { // Permission not known
                if (callback != null) { // Check null to ensure no NullPointerException
                    status = PermissionStatus.NOT_FOUND;
                    callback.notifyResult(permission, status);
                }
            } else if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Permission not previously granted and not pending
                if (!pendingPermissions.contains(permission)) {
                    requestablePermissions.add(permission);
                }
            } else { // Permission already granted
                if (callback != null) { // Check null to ensure no NullPointerException
                    status = PermissionStatus.GRANTED;
                    callback.notifyResult(permission, status);
                }
            }
        }
        return requestablePermissions;
    }

    private synchronized void addCallback(String[] permissions, PermissionCallback callback) {
        if (callback == null) {
            return; // Unable to notify if no callback provided
        }
        callback.addPending(permissions);
        callbacks.add(new WeakReference<>(callback));
    }

    private synchronized void removeCallback(PermissionCallback callback) {
        Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<PermissionCallback> callbackWeakReference = iterator.next();
            if (callbackWeakReference.get() == callback || callbackWeakReference.get() == null) {
                iterator.remove();
            }
        }
    }

    private synchronized void loadManifestPermissions() {
        Field[] fields = Manifest.permission.class.getFields();
        for (Field field : fields) {
            String permission = null;
            try {
                permission = (String) field.get("");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
            }
            knownPermissions.add(permission); // Add to known permissions
        }
    }

    private void notifyLegacy(Activity activity, String[] permissions, PermissionCallback callback) {
        PermissionStatus status;
        for (String permission : permissions) {
            if (callback != null) { // Check null to avoid NullPointerException
                if (!knownPermissions.contains(permission)) {
                    status = PermissionStatus.NOT_FOUND;
                } else {
                    status = ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED ? PermissionStatus.DENIED : PermissionStatus.GRANTED;
                }
                callback.notifyResult(permission, status);
            }
        }
    }
}
