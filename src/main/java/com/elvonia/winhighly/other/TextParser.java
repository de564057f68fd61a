package com.elvonia.winhighly.other;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Builds one TextView text from parts, each with its own size, colour and optional click action
 * (e.g. "我已阅读并同意《服务协议》").
 */
public class TextParser {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private boolean mHasClick;

    /** Adds a part; textSize in px, 0 keeps the view's size. */
    public TextParser append(String text, int textSize, int textColor) {
        return append(text, textSize, textColor, null);
    }

    /** Adds a part that runs the listener when tapped (no underline, in the part's colour). */
    public TextParser append(String text, int textSize, int textColor, View.OnClickListener listener) {
        if (text == null || text.isEmpty()) {
            return this;
        }
        int start = mBuilder.length();
        mBuilder.append(text);
        int end = mBuilder.length();
        if (textSize > 0) {
            mBuilder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBuilder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) {
            mHasClick = true;
            mBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(textColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Puts the built text into the view; tappable parts get link handling and no highlight. */
    public void parse(TextView textView) {
        if (mHasClick) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        textView.setText(mBuilder);
    }
}
