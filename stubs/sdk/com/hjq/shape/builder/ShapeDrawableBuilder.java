// Stand-in for com.hjq.shape.builder.ShapeDrawableBuilder (getActivity's ShapeView library, which no registry here
// serves): collects a shape, solid colour and stroke, and intoBackground() paints them on the view as a
// GradientDrawable. It starts from the colour (and shape/corners) of the view's current background.
package com.hjq.shape.builder;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public final class ShapeDrawableBuilder {

    private final View mView;
    private int mShape = GradientDrawable.RECTANGLE;
    private int mSolidColor = 0x00000000;
    private int mStrokeColor = 0x00000000;
    private int mStrokeWidth;
    private float mRadius;
    private int mShapeWidth = -1;

    public ShapeDrawableBuilder(View view) {
        mView = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            mSolidColor = ((ColorDrawable) background).getColor();
        } else if (background instanceof GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GradientDrawable gradient = (GradientDrawable) background;
            if (gradient.getColor() != null) {
                mSolidColor = gradient.getColor().getDefaultColor();
            }
            mShape = gradient.getShape();
            mRadius = gradient.getCornerRadius();
        }
    }

    public ShapeDrawableBuilder setShape(int shape) {
        mShape = shape;
        return this;
    }

    /** The width the drawable reports (its intrinsic width); -1 = none. */
    public ShapeDrawableBuilder setShapeWidth(int width) {
        mShapeWidth = width;
        return this;
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public ShapeDrawableBuilder setStrokeWidth(int width) {
        mStrokeWidth = width;
        return this;
    }

    public void intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mShape);
        drawable.setColor(mSolidColor);
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        if (mRadius > 0) {
            drawable.setCornerRadius(mRadius);
        }
        if (mShapeWidth >= 0) {
            drawable.setSize(mShapeWidth, -1);
        }
        mView.setBackground(drawable);
    }
}
