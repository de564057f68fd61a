/*
 * Builds a stock-quantity stepper from a minus button, an editable number field and a read-only
 * text view, and stores the count as text in the field. Button clicks parse that text, step it
 * within minCount and maxCount, write it back through setCount and recolour the buttons. In cart
 * style, a click on the field opens an input dialog instead. Every text change reaches the
 * registered listener through a TextWatcher, which reads the value via getCount and so also
 * switches between the stepper and the read-only view.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.toast.ToastUtils;
import com.elvonia.base.BaseDialog;
import com.elvonia.widget.view.RegexEditText;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.other.AppConfig;
import com.elvonia.winhighly.other.DoubleClickHelper;
import com.elvonia.winhighly.ui.dialog.InputDialog;

/**
 *    desc   : 库存数量计数器
 */
public class ModifyStockCounterView extends FrameLayout implements View.OnClickListener {

    //购物车
    public static final String STYLE_CART = "1";
    //商品
    public static final String STYLE_GOODS = "2";

    /**
     * Null unless counter_style is set in XML; it is compared with STYLE_CART and STYLE_GOODS to
     * pick the look and to decide whether the field opens a dialog.
     */
    private String type;

    private ShapeLinearLayout llCounter;
    private Button btnSub;
    private Button btnAdd;
    //输入框
    private RegexEditText editCount;
    private TextView tvCount;

    /**
     * Inclusive limits for the buttons; the add button stops at 10000 by default, and only
     * maxCount can be changed from outside.
     */
    private int maxCount = 10000;
    private int minCount = 1;

    public ModifyStockCounterView(Context context) {
        this(context, null);
    }

    public ModifyStockCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyStockCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ModifyStockCounterView(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Attaching to this frame makes the inflated layout the view's content; the findViewById
        // calls below rely on those ids being in that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_buy_counter, this, true);

        llCounter = view.findViewById(R.id.ll_counter);
        btnSub = view.findViewById(R.id.btn_sub_count);
        btnAdd = view.findViewById(R.id.btn_add_count);
        editCount = view.findViewById(R.id.edit_count);
        tvCount = view.findViewById(R.id.tv_count);

        // Without counter_style, type stays null, no style is applied and clicking the field opens
        // no dialog.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CounterViewStyle);
        if (typedArray.hasValue(R.styleable.CounterViewStyle_counter_style)) {
            type = typedArray.getString(R.styleable.CounterViewStyle_counter_style);
            setLayoutStyle(type);
        }
        typedArray.recycle();

        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        editCount.setOnClickListener(this);
        editCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The listener stays null until setOnListener is called; setCount and the "1"
                // fallback in getCount both reach this callback too.
                if (onListener != null) {
                    onListener.onChange(getCount());
                }
            }
        });
    }

    /**
     * Both styles turn off focus so a tap never opens the keyboard; cart style also drops the
     * border and greys the field, since its value is edited through the dialog.
     */
    private void setLayoutStyle(String type) {
        if (STYLE_CART.equals(type)) {
            llCounter.getShapeDrawableBuilder().setStrokeColor(Color.WHITE).setShapeWidth(0).intoBackground();
            editCount.setFocusableInTouchMode(false);
            editCount.setFocusable(false);
            editCount.setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else if (STYLE_GOODS.equals(type)) {
            editCount.setFocusableInTouchMode(false);
            editCount.setFocusable(false);
        }
    }

    @Override
    public void onClick(View v) {

        // A click within 300 ms of the previous one is dropped, with a toast only in debug builds.
        if (DoubleClickHelper.isOnDoubleClick(300)) {
            if (AppConfig.isDebug()) {
                ToastUtils.show("点那么快干嘛?");
            }
            return;
        }

        String countStr = getCount();
        // A count starting with "x" is fixed, so no button or field click changes it.
        if (countStr.startsWith("x")) {
            return;
        }
        editCount.setFocusable(false);
        if (TextUtils.isEmpty(countStr)) {
            countStr = "1";
            setCount(countStr);
        }

        int count;
        try {
            // Text too long for an int, such as "12345678901", falls back to maxCount, so add does
            // nothing and sub gives 9999 with the default limit.
            count = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            count = maxCount;
        }

        if (v.getId() == R.id.btn_sub_count) {
            // Equality stops the count at minCount when stepping by one from inside the range;
            // maxCount stops it once reached or passed.
            if (count == minCount) {
                return;
            }
            count--;
            setCount(String.valueOf(count));
        } else if (v.getId() == R.id.btn_add_count) {
            if (count >= maxCount) {
                return;
            }
            count++;
            setCount(String.valueOf(count));
        } else if (v.getId() == R.id.edit_count) {
            if (STYLE_CART.equals(type)) {
                // The regex allows a leading 1-9 or "x", so the dialog can turn the count into a
                // fixed "x" value.
                new InputDialog.Builder(getContext())
                        // 是否可以点外部关闭
                        .setCancelable(false)
                        .setInputRegex("[1-9x]\\d*")
                        .setTitle("修改库存数量")
                        .setContent(getCount())
                        .setListener(new InputDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog, String content) {
                                // setCount sets both editCount and tvCount.
                                setCount(content);
                                // For "x" content parsing fails, and the button colours stay as
                                // they were.
                                refreshButtonColors(content);
                                dialog.dismiss();

                            }

                        })
                        .show();
            }

        }

        // Runs for field clicks too; the dialog refreshes the colours again on confirm.
        setSubColor(count == minCount ? R.color.color_939393 : R.color.black);
        // Plus turns grey only when the count equals maxCount exactly; from 9999 an add click
        // reaches 10000 and greys it.
        setAddColor(count != maxCount ? R.color.black : R.color.color_939393);
    }

    public String getCount() {
        // Empty text is replaced with "1" before it is read; that setText fires the TextWatcher,
        // which calls back here with non-empty text, so callers never get an empty string.
        if (StringUtils.isEmpty(editCount.getText().toString())) {
            editCount.setText("1");
        }
        // Reading the count also updates which views are visible.
        return refreshView(editCount.getText().toString());
    }

    // A count starting with "x" is shown read-only in tvCount, without the +/- buttons
    private String refreshView(String count) {
        if (count.startsWith("x")) {
            btnAdd.setVisibility(View.INVISIBLE);
            btnSub.setVisibility(View.INVISIBLE);
            editCount.setVisibility(View.GONE);
            tvCount.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnSub.setVisibility(View.VISIBLE);
            editCount.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.GONE);
        }
        return count;
    }

    public void setCount(String count) {
        // Writing both views keeps the read-only copy in step; setText on the field also fires the
        // listener.
        editCount.setText(count);
        tvCount.setText(count);
        refreshView(count);
    }

    /**
     * Unlike onClick, this uses <= and <, so values outside the range still grey the buttons; for
     * example 0 greys minus and 20000 greys plus.
     */
    private void refreshButtonColors(String countStr) {
        int count;
        try {
            count = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            return;
        }
        setSubColor(count <= minCount ? R.color.color_939393 : R.color.black);
        setAddColor(count < maxCount ? R.color.black : R.color.color_939393);
    }

    public void setMaxCount(int maxCount) {
        // Colours are not recomputed here; they reflect the new limit after the next click or
        // dialog confirm.
        this.maxCount = maxCount;
    }

    public void setSubColor(int subColor) {
        // The argument is a colour resource id, which is resolved here to a colour value.
        btnSub.setTextColor(getResources().getColor(subColor));
    }

    public void setAddColor(int addColor) {
        btnAdd.setTextColor(getResources().getColor(addColor));
    }

    public RegexEditText getTvCount() {
        // Returns the editable field, not tvCount.
        return editCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public Button getBtnSub() {
        return btnSub;
    }

    public Button getBtnAdd() {
        return btnAdd;
    }

    public ShapeLinearLayout getLlCounter() {
        return llCounter;
    }

    private onListener onListener;

    public void setOnListener(onListener listener) {
        this.onListener = listener;
    }

    public interface onListener {
        /**
         * Receives the raw text after each change, including values that start with "x".
         */
        void onChange(String count);
    }
}
