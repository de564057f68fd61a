/*
 * A compound button that inflates its layout into itself and binds three views: the title text,
 * the icon and the background holder. The constructor reads the DamiButtonStyle attributes once
 * and applies them through the same setters that callers can use later. Each setter returns this,
 * so calls can be chained.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.winhighly.R;

/**
 * 按钮设置
 */
public class DamiButtonEnter extends FrameLayout {
    /**
     * The constructor binds these views before any setter runs, and every setter dereferences one
     * of them.
     */
    private TextView tvConfirmTitle;
    private ImageView imgEnterIcon;
    private FrameLayout flConfirmBg;
    /**
     * The shorter constructors delegate down to the four-argument one, so inflation and attribute
     * reading happen in one place.
     */
    public DamiButtonEnter(Context context) {
        this(context, null);
    }

    public DamiButtonEnter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DamiButtonEnter(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DamiButtonEnter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With attachToRoot set to true, the layout's views become children of this FrameLayout,
        // and the returned root is this view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.item_button_style_a, this, true);
        tvConfirmTitle = root.findViewById(R.id.tv_confirm_title);
        imgEnterIcon = root.findViewById(R.id.img_enter_icon);
        flConfirmBg = root.findViewById(R.id.tv_confirm);
        // 获取样式配置
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DamiButtonStyle);
        // Each setter runs only when its attribute is present.
        if (ta.hasValue(R.styleable.DamiButtonStyle_dami_btn_d_title))
            setTitle(ta.getString(R.styleable.DamiButtonStyle_dami_btn_d_title));
        if (ta.hasValue(R.styleable.DamiButtonStyle_dami_btn_e_title_color))
            setTitleColor(ta.getColor(R.styleable.DamiButtonStyle_dami_btn_e_title_color, Color.WHITE));
        if (ta.hasValue(R.styleable.DamiButtonStyle_dami_btn_a_color))
            setBtnColor(ta.getColor(R.styleable.DamiButtonStyle_dami_btn_a_color, Color.BLACK));
        if (ta.hasValue(R.styleable.DamiButtonStyle_dami_btn_c_icon))
            setImageSource(ta.getDrawable(R.styleable.DamiButtonStyle_dami_btn_c_icon));
        // Both this and setBtnColor set flConfirmBg's background. This step runs last, so a given
        // drawable wins; the black shape default applies only when no button color is set.
        if (ta.hasValue(R.styleable.DamiButtonStyle_dami_btn_b_background))
            setBackGround(ta.getDrawable(R.styleable.DamiButtonStyle_dami_btn_b_background));
        else if (!ta.hasValue(R.styleable.DamiButtonStyle_dami_btn_a_color)) setBackGround(getResources().getDrawable(R.drawable.shape_active_solid_black));
        // The array is recycled only after the last read; reading it after this is not allowed.
        ta.recycle();
    }

    /**
     * A null or empty title keeps the current text instead of clearing it.
     */
    public DamiButtonEnter setTitle(String title) {
        if (!TextUtils.isEmpty(title))
            tvConfirmTitle.setText(title);
        return this;
    }

    /**
     * A color of 0 is skipped, so passing Color.TRANSPARENT leaves the previous text color in
     * place.
     */
    public DamiButtonEnter setTitleColor(int color) {
        if (color != 0)
            tvConfirmTitle.setTextColor(color);
        return this;
    }

    /**
     * A color of 0 is ignored here too. Any other value replaces whatever background, drawable
     * included, flConfirmBg had.
     */
    public DamiButtonEnter setBtnColor(int color) {
        if (color != 0)
            flConfirmBg.setBackgroundColor(color);
        return this;
    }

    /**
     * Unlike the other setters, this one has no guard, so passing null removes the icon.
     */
    public DamiButtonEnter setImageSource(Drawable drawable) {
        imgEnterIcon.setImageDrawable(drawable);
        return this;
    }
    /**
     * This replaces any color set by setBtnColor; a null drawable removes the background.
     */
    public DamiButtonEnter setBackGround(Drawable drawable) {
        flConfirmBg.setBackground(drawable);
        return this;
    }
}
