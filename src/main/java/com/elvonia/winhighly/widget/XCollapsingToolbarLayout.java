/*
 * Intercepts the parent's scrim toggle, records the last flag it was given, and tells one listener
 * only when that flag changes. Registering a listener delivers the current flag straight away, so
 * the listener starts in step with the layout.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A CollapsingToolbarLayout that reports when its scrim shows (collapsed) or hides (expanded).
 */
public class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private OnScrimsListener mListener;
    private boolean mScrimsShown;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        super.setScrimsShown(shown, animate);
        // Repeated calls with an unchanged value are filtered out here, so the listener sees only
        // transitions.
        if (mScrimsShown != shown) {
            mScrimsShown = shown;
            if (mListener != null) {
                mListener.onScrimsStateChange(this, shown);
            }
        }
    }

    public void setOnScrimsListener(OnScrimsListener listener) {
        mListener = listener;
        if (listener != null) {
            // The field starts as false, so a listener set before any scrim change first hears
            // false.
            listener.onScrimsStateChange(this, mScrimsShown);
        }
    }

    public interface OnScrimsListener {
        /** shown is true when the layout is collapsed and its scrim is drawn. */
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }
}
