/*
 * Tracks which requested permissions still await an answer and turns each answer into one posted
 * user callback. addPending fills the shared pending set; onResult or notifyResult then removes
 * one name per answer. A denial, or a missing permission that handleMissing refuses, posts
 * onPermissionDenied at once, while onAllPermissionsGranted is posted only when the set empties. A
 * true return tells PermissionManager this callback is finished and can be dropped from its list.
 */
package com.ZALVATO.PhotoVideoEditor.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {
    private static final String TAG = "c";
    private final Set<String> pendingPermissions = new HashSet<>(1);
    /**
     * The main looper is the default, so user callbacks run on the UI thread whatever thread
     * delivers the result.
     */
    private Looper looper = Looper.getMainLooper();

    public abstract void onPermissionDenied(String permission);

    public abstract void onAllPermissionsGranted();

    protected final synchronized boolean onResult(String permission, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            return notifyResult(permission, PermissionStatus.GRANTED);
        } else {
            return notifyResult(permission, PermissionStatus.DENIED);
        }
    }

    /**
     * For example, with pending {A, B}, GRANTED A leaves {B} and returns false, then GRANTED B
     * empties the set, posts onAllPermissionsGranted and returns true.
     */
    protected final synchronized boolean notifyResult(String permission, PermissionStatus status) {
        // The name is removed first so the emptiness checks below count this answer; removing a
        // name that was never pending changes nothing.
        pendingPermissions.remove(permission);
        if (status == PermissionStatus.GRANTED) {
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onAllPermissionsGranted();
                    }
                });
                return true;
            }
        } else if (status == PermissionStatus.DENIED) {
            // A denial is reported without waiting for the other pending names, and the true
            // return ends this callback's part in the request.
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    PermissionCallback.this.onPermissionDenied(permission);
                }
            });
            return true;
        } else if (status == PermissionStatus.NOT_FOUND) {
            if (!handleMissing(permission)) { // missing and not handled
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onPermissionDenied(permission);
                    }
                });
                return true;
            } else if (pendingPermissions.isEmpty()) { // missing but handled by handleMissing()
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionCallback.this.onAllPermissionsGranted();
                    }
                });
                return true;
            }
        }
        // False means the callback still waits, as when a grant or a handled missing permission
        // leaves other names pending.
        return false;
    }

    /**
     * This must run before any result arrives, or the first grant could find the set already
     * empty; because the set holds each name once, duplicate names collapse.
     */
    protected final synchronized void addPending(String[] permissions) {
        Collections.addAll(pendingPermissions, permissions);
    }

    /**
     * Returning true lets a missing permission count like a grant, so it can still lead to
     * onAllPermissionsGranted; an override that returns false turns it into a denial.
     */
    public synchronized boolean handleMissing(String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        return true;
    }
}
