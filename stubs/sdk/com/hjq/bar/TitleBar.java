// Stand-in for com.hjq.bar.TitleBar (getActivity's TitleBar library, which no registry here serves):
// a bar built in code (no resources) with a left view (a back chevron by default), a centred title and a right
// view, each a TextView, and a thin line at the bottom. A click on one of them calls the OnTitleBarListener.
// The title can come from the layout's android:title, the right view's text from app:rightTitle, the left icon from
// app:leftIcon (@null: no icon).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Colours, sizes and the 48dp height are fixed in this stub, while the library takes them from a
 * bar style that can be set for one bar or for all bars.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private Drawable mLeftIcon;
    private Drawable mRightIcon;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = dp(12);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLeftView.setTextColor(0xFF666666);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(0xFF222222);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        titleParams.leftMargin = dp(60);
        titleParams.rightMargin = dp(60);
        addView(mTitleView, titleParams);

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(0xFF666666);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        mLineView = new View(context);
        mLineView.setBackgroundColor(0xFFECECEC);
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2), Gravity.BOTTOM));

        setMinimumHeight(dp(48));
        setLeftIcon(new BackChevron(dp(20), 0xFF333333));

        // This stub reads only android:title, app:rightTitle and app:leftIcon from the layout.
        // Other TitleBar attributes the library reads, such as app:leftTitle or app:rightIcon,
        // have no effect here.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
            CharSequence title = array.getText(0);
            array.recycle();
            if (title != null) {
                setTitle(title);
            }
            // app:rightTitle (attr declared in the app's res/values/attrs_titlebar.xml)
            int rightTitleAttr = context.getResources().getIdentifier("rightTitle", "attr", context.getPackageName());
            if (rightTitleAttr != 0) {
                TypedArray right = context.obtainStyledAttributes(attrs, new int[]{rightTitleAttr});
                CharSequence rightTitle = right.getText(0);
                right.recycle();
                if (rightTitle != null) {
                    setRightTitle(rightTitle);
                }
            }
            // app:leftIcon (same file): when the layout gives it, the left view's icon; @null shows none
            int leftIconAttr = context.getResources().getIdentifier("leftIcon", "attr", context.getPackageName());
            for (int i = 0; leftIconAttr != 0 && i < attrs.getAttributeCount(); i++) {
                if (attrs.getAttributeNameResource(i) == leftIconAttr) {
                    TypedArray left = context.obtainStyledAttributes(attrs, new int[]{leftIconAttr});
                    setLeftIcon(left.getDrawable(0));
                    left.recycle();
                }
            }
        }

        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
    }

    public void setRightTitle(CharSequence text) {
        mRightView.setText(text);
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public void setLeftIcon(Drawable drawable) {
        mLeftIcon = sized(drawable);
        mLeftView.setCompoundDrawables(mLeftIcon, null, null, null);
    }

    public void setRightIcon(Drawable drawable) {
        mRightIcon = sized(drawable);
        mRightView.setCompoundDrawables(null, null, mRightIcon, null);
    }

    public Drawable getRightIcon() {
        return mRightIcon;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public void setLineVisible(boolean visible) {
        mLineView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private Drawable sized(Drawable drawable) {
        if (drawable != null) {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dp(20);
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp(20);
            drawable.setBounds(0, 0, w, h);
        }
        return drawable;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The default left icon: a "<" chevron drawn in code. */
    private static final class BackChevron extends Drawable {
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BackChevron(int size, int color) {
            mSize = size;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(size / 10f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            Path path = new Path();
            path.moveTo(getBounds().left + w * 0.65f, getBounds().top + h * 0.2f);
            path.lineTo(getBounds().left + w * 0.3f, getBounds().top + h * 0.5f);
            path.lineTo(getBounds().left + w * 0.65f, getBounds().top + h * 0.8f);
            canvas.drawPath(path, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
