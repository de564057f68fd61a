package com.elvonia.winhighly.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a submit view enabled only while every one of its input fields holds text, and updates
 * it as the user types.
 */
public final class InputTextManager implements TextWatcher {

    private final View mMainView;
    private final List<TextView> mViewSet;
    private final boolean mAlpha;

    private InputTextManager(View main, List<TextView> views, boolean alpha) {
        mMainView = main;
        mViewSet = views;
        mAlpha = alpha;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Enables the main view when all inputs are non-empty; with alpha on, a disabled one is half transparent. */
    public void notifyChanged() {
        boolean enabled = true;
        for (TextView view : mViewSet) {
            if (view.getText() == null || view.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        mMainView.setEnabled(enabled);
        if (mAlpha) {
            mMainView.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private final List<TextView> mViewSet = new ArrayList<>();
        private View mMainView;
        private boolean mAlpha;

        private Builder(Activity activity) {
            // the activity only scopes the builder; the views carry their own context
        }

        /** An input that must hold text. */
        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        /** The view (e.g. the save button) to enable or disable. */
        public Builder setMain(View view) {
            mMainView = view;
            return this;
        }

        /** Also show the disabled state with half transparency. */
        public Builder setAlpha(boolean alpha) {
            mAlpha = alpha;
            return this;
        }

        /** Starts watching the inputs and sets the main view's state now. */
        public InputTextManager build() {
            if (mMainView == null) {
                throw new IllegalArgumentException("The main view must be set (setMain) before build()");
            }
            InputTextManager manager = new InputTextManager(mMainView, mViewSet, mAlpha);
            for (TextView view : mViewSet) {
                view.addTextChangedListener(manager);
            }
            manager.notifyChanged();
            return manager;
        }
    }
}
