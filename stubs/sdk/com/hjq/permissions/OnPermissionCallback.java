// Stand-in for com.hjq.permissions.OnPermissionCallback (getActivity's XXPermissions library, which no registry
// here serves): the outcome of XXPermissions.request().
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all of the permissions are held; all = every permission asked for is held. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions are refused; never = the user asked not to be asked again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
