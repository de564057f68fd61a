package com.elvonia.winhighly.action;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.elvonia.winhighly.R;
import com.elvonia.winhighly.widget.StatusLayout;

/** Loading / empty / error states of a screen, shown by its {@link StatusLayout}. */
public interface StatusAction {

    StatusLayout getStatusLayout();

    default void showLoading() {
        getStatusLayout().showLoading(R.string.fw_status_loading);
    }

    default void showComplete() {
        getStatusLayout().hide();
    }

    default void showEmpty() {
        showLayout(android.R.drawable.ic_dialog_info, R.string.fw_status_empty, null);
    }

    /** An error with a retry: a click on the state calls the listener. */
    default void showError(StatusLayout.OnRetryListener listener) {
        showLayout(android.R.drawable.ic_dialog_alert, R.string.fw_status_error, listener);
    }

    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        layout.show(drawableId, layout.getContext().getString(stringId), null, listener);
    }

    /** Like the three-argument form, with a button text under the hint. */
    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, @StringRes int buttonId,
                            StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        layout.show(drawableId, layout.getContext().getString(stringId), layout.getContext().getString(buttonId), listener);
    }
}
