/*
 * Sets a horizontal gradient shader on the text paint each time the view's size changes.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text painted with a left-to-right gold gradient (member prices).
 */
public class GradientTextView extends AppCompatTextView {

    private static final int START_COLOR = 0xFFF9E2B5;
    private static final int END_COLOR = 0xFFC89264;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view's width, not the text's, and CLAMP extends the end colours
        // beyond it; a zero width removes the shader.
        getPaint().setShader(w > 0 ? new LinearGradient(0, 0, w, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP) : null);
    }
}
