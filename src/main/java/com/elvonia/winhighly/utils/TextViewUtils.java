package com.elvonia.winhighly.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Text with an inline icon.
 */
public final class TextViewUtils {

    /** Placeholder at the end of the text that the icon takes the place of. */
    private static final String PLACEHOLDER = "替换";

    private TextViewUtils() {
    }

    /**
     * Shows text with the drawable drawn in place of its trailing "替换" placeholder (callers write
     * e.g. name + "  替换"), scaled to the text height. Without the placeholder the icon is added at
     * the end.
     */
    public static void textViewDrawableRight(Context context, TextView textView, String text, int drawableRes) {
        if (textView == null) {
            return;
        }
        String content = text == null ? "" : text;
        int start = content.lastIndexOf(PLACEHOLDER);
        if (start < 0) {
            content = content + " " + PLACEHOLDER;
            start = content.lastIndexOf(PLACEHOLDER);
        }
        SpannableString ss = new SpannableString(content);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            int h = (int) (textView.getTextSize() * 1.1f);
            int iw = drawable.getIntrinsicWidth();
            int ih = drawable.getIntrinsicHeight();
            int w = iw > 0 && ih > 0 ? h * iw / ih : h;
            drawable.setBounds(0, 0, w, h);
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + PLACEHOLDER.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
    }
}
