package com.elvonia.winhighly.other;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * A permission callback whose refusal case is handled here: it tells the user, so screens only
 * write onGranted.
 */
public interface PermissionCallback extends OnPermissionCallback {

    @Override
    default void onDenied(List<String> permissions, boolean never) {
        ToastUtils.showShort(never ? "被永久拒绝授权，请手动授予权限" : "获取权限失败");
    }
}
