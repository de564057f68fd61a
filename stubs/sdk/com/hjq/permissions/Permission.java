// Stand-in for com.hjq.permissions.Permission (getActivity's XXPermissions library, which no registry here serves):
// the permission names the app asks for.
package com.hjq.permissions;

public final class Permission {

    public static final String CALL_PHONE = "android.permission.CALL_PHONE";

    private Permission() {
    }
}
