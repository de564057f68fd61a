package com.elvonia.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that hides itself while it has no text and shows again when text is set (e.g. a
 * dialog button that was given no label).
 */
public class SmartTextView extends AppCompatTextView {

    public SmartTextView(Context context) {
        super(context);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        int visibility = TextUtils.isEmpty(text) ? GONE : VISIBLE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }
}
