package com.elviro.annetconsultation.permission;

/**
 * <Application permission processing> <p/>Permission result callback.
 */

public interface PermissionCallback {
    /**
     * Also called at once, with no dialog, when every permission is already held.
     */
    void onGranted();

    /**
     * Called when any result is not granted.
     */
    void onDenied();
}
