package com.elvonia.winhighly.ui.dialog;

import android.content.Context;

/**
 * desc   : 提示对话框 (icon + message, like a toast; closes itself 2 s after it is shown): {@link ToastDialog}'s dialog.
 */
public final class TipsDialog {

    public static final class Builder extends ToastDialog.IconBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }
    }
}
