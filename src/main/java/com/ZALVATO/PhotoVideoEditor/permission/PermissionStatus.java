/*
 * Outcome of one permission check, passed to notifyResult.
 */
package com.ZALVATO.PhotoVideoEditor.permission;

enum PermissionStatus {
    GRANTED,
    DENIED,
    NOT_FOUND
}
