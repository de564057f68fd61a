package com.elvonia.widget.richtext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An editor for a column of text boxes and pictures (goods / company introductions). It starts
 * with one text box; text boxes and pictures are added by the screen, each picture has a close
 * button that removes it, and {@link #buildEditData()} returns the content top to bottom.
 */
public class RichTextEditor extends LinearLayout {

    private final EditText mFirstEdit;
    /** The text box the user typed in last; a picked picture goes below it. */
    private EditText mLastFocusEdit;

    private final OnFocusChangeListener mFocusListener = (v, hasFocus) -> {
        if (hasFocus) {
            mLastFocusEdit = (EditText) v;
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mFirstEdit = createEditText(context, "");
        addView(mFirstEdit);
        mLastFocusEdit = mFirstEdit;
    }

    /** The hint of the first text box, e.g. "请输入商品描述". */
    public void setRtTextInitHint(Context context, String hint) {
        mFirstEdit.setHint(hint);
    }

    /** The position after the last item, where new items are appended. */
    public int getLastIndex() {
        return getChildCount();
    }

    /**
     * Adds a text box with the text at index. When the item just above index is an empty text box,
     * that one takes the text instead, so empty boxes don't pile up.
     */
    public void addEditTextAtIndex(Context context, int index, CharSequence text) {
        int at = Math.max(0, Math.min(index, getChildCount()));
        View above = at > 0 ? getChildAt(at - 1) : null;
        EditText edit;
        if (above instanceof EditText && TextUtils.isEmpty(((EditText) above).getText())) {
            edit = (EditText) above;
            edit.setText(text);
        } else {
            edit = createEditText(context, text);
            addView(edit, at);
        }
        edit.requestFocus();
        edit.setSelection(edit.getText().length());
        mLastFocusEdit = edit;
    }

    /**
     * Adds a picture (local path or URL), width px wide (the editor's width; the full width when 0).
     * A restored picture (isRestore) is appended at the end; a picked one goes below the text box
     * used last, followed by a text box to go on typing in.
     */
    public void insertImage(Context context, String imagePath, int width, boolean isRestore) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        View image = createImageView(context, imagePath, width);
        if (isRestore) {
            addView(image);
            return;
        }
        int at = mLastFocusEdit != null && mLastFocusEdit.getParent() == this
                ? indexOfChild(mLastFocusEdit) + 1 : getChildCount();
        addView(image, at);
        View below = at + 1 < getChildCount() ? getChildAt(at + 1) : null;
        EditText next;
        if (below instanceof EditText) {
            next = (EditText) below;
        } else {
            next = createEditText(context, "");
            addView(next, at + 1);
        }
        next.requestFocus();
        mLastFocusEdit = next;
    }

    /** The content, top to bottom: one entry per text box (inputStr) and per picture (imagePath). */
    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                data.inputStr = ((EditText) child).getText().toString();
            } else if (child.getTag() instanceof String) {
                data.imagePath = (String) child.getTag();
            } else {
                continue;
            }
            list.add(data);
        }
        return list;
    }

    private EditText createEditText(Context context, CharSequence text) {
        EditText edit = new EditText(context);
        edit.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        edit.setBackground(null);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        edit.setTextColor(Color.parseColor("#333333"));
        edit.setHintTextColor(Color.parseColor("#C7C7C7"));
        int p = dp(8);
        edit.setPadding(p, p, p, p);
        edit.setText(text);
        edit.setOnFocusChangeListener(mFocusListener);
        return edit;
    }

    private View createImageView(Context context, String path, int width) {
        FrameLayout frame = new FrameLayout(context);
        frame.setTag(path);
        LayoutParams frameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.topMargin = dp(5);
        frameParams.bottomMargin = dp(5);
        frame.setLayoutParams(frameParams);

        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (width > 0 && !path.startsWith("http")) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            if (o.outWidth > 0 && o.outHeight > 0) {
                height = width * o.outHeight / o.outWidth;
            }
        }
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Glide.with(context).load(path.startsWith("http") ? path : new File(path)).into(image);

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("删除图片");
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.END);
        frame.addView(close, closeParams);
        close.setOnClickListener(v -> removeView(frame));
        return frame;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** One item of the content: text (inputStr) or a picture (imagePath); the other field is null. */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }
}
