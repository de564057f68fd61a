/*
 * Folds a long text to a set number of lines and lets the user expand and collapse it. setMyText
 * stores the full text, shows it whole, and posts applyFold, which needs a Layout to count lines.
 * applyFold trims the last kept line to leave room for "...全文" and appends "全文" as a clickable
 * span. Tapping that span calls showAll, which shows the full text followed by " 收起"; tapping "
 * 收起" restores the text and posts the fold again. mFullText and mExpanded are shared by all of
 * these paths, and mExpanded stops a pending fold from folding the expanded text.
 */
package com.elvonia.widget.showfulltext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows at most maxShowLines lines, ending in "...全文" when it is longer; tapping
 * "全文" shows the whole text followed by "收起", which folds it again.
 */
public class ShowFullTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";
    private static final String EXPAND = "全文";
    private static final String COLLAPSE = " 收起";

    /**
     * Integer.MAX_VALUE means the text is never folded; setMaxShowLines maps zero or a negative
     * count to it. A new count takes effect at the next setMyText or collapse, because setting it
     * does not refold.
     */
    private int mMaxShowLines = Integer.MAX_VALUE;
    private CharSequence mFullText = "";
    private boolean mExpanded;

    public ShowFullTextView(Context context) {
        super(context);
    }

    public ShowFullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowFullTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxShowLines(int lines) {
        mMaxShowLines = lines > 0 ? lines : Integer.MAX_VALUE;
    }

    /** Sets the text, folded to maxShowLines once the view knows its width. */
    public void setMyText(CharSequence text) {
        mFullText = text == null ? "" : text;
        mExpanded = false;
        // A ClickableSpan only receives taps when the movement method is LinkMovementMethod; the
        // transparent highlight hides the pressed-span background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setText(mFullText);
        // Posted so that it runs after the new text has had a chance to be laid out; if there is
        // still no Layout, the text stays unfolded.
        post(this::applyFold);
    }

    private void applyFold() {
        Layout layout = getLayout();
        if (layout == null || mExpanded || layout.getLineCount() <= mMaxShowLines) {
            return;
        }
        // This is the character offset just past the last line that is kept. For example, with 3
        // lines allowed, end is where line index 2 ends.
        int end = layout.getLineEnd(mMaxShowLines - 1);
        // leave room on the last line for "...全文"
        TextPaint paint = getPaint();
        float room = paint.measureText(ELLIPSIS + EXPAND);
        int lineStart = layout.getLineStart(mMaxShowLines - 1);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Removes characters from the end of the last kept line until that line plus "...全文" fits
        // the content width. For example, with a width of 300 px and a room of 40 px, a last line
        // measuring 280 px is trimmed until it measures 260 px or less.
        while (end > lineStart && paint.measureText(mFullText, lineStart, end) + room > width) {
            end--;
        }
        // Trailing line breaks are dropped so that the ellipsis stays on the last kept line
        // instead of starting a new one.
        while (end > 0 && (mFullText.charAt(end - 1) == '\n')) {
            end--;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(mFullText.subSequence(0, end));
        sb.append(ELLIPSIS);
        appendAction(sb, EXPAND, true);
        setText(sb);
    }

    private void showAll() {
        // Set before setText so that a fold still pending from an earlier post returns early
        // instead of folding the expanded text.
        mExpanded = true;
        SpannableStringBuilder sb = new SpannableStringBuilder(mFullText);
        appendAction(sb, COLLAPSE, false);
        setText(sb);
    }

    /**
     * The span covers only the appended label. Because it is EXCLUSIVE_EXCLUSIVE, text added later
     * at its edges does not become part of the span.
     */
    private void appendAction(SpannableStringBuilder sb, String label, boolean expand) {
        int start = sb.length();
        sb.append(label);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (expand) {
                    showAll();
                } else {
                    // Collapsing resets the flag first, otherwise applyFold would return early and
                    // leave the full text showing.
                    mExpanded = false;
                    setText(mFullText);
                    post(ShowFullTextView.this::applyFold);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The action text gets its own color and no underline, instead of the default link
                // style.
                ds.setColor(Color.parseColor("#1560AD"));
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
