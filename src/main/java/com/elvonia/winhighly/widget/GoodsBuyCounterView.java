/*
 * A quantity stepper for buying goods, built from an inflated layout with a minus button, a plus
 * button, an editable count and a read-only count text. Clicks are debounced, the current text is
 * parsed, and the count is stepped within minCount and maxCount. In cart style, tapping the field
 * opens an input dialog instead. A count starting with "x" switches the view to show only tvCount
 * and is ignored by clicks. Every text change goes through the watcher to getCount and then to the
 * registered listener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.toast.ToastUtils;
import com.elvonia.base.BaseDialog;
import com.elvonia.widget.view.RegexEditText;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.other.AppConfig;
import com.elvonia.winhighly.other.DoubleClickHelper;
import com.elvonia.winhighly.ui.dialog.InputDialog;

public class GoodsBuyCounterView extends FrameLayout implements View.OnClickListener {

    public static final String STYLE_CART = "1";
    public static final String STYLE_GOODS = "2";

    /**
     * The default ceiling is 10000 and can be changed with setMaxCount; minCount has no setter, so
     * it stays 1.
     */
    private int maxCount = 10000;          //最大值
    private int minCount = 1;              //最小值
    private Button btnSub;              //减按钮
    private Button btnAdd;             //加按钮
    private RegexEditText editCount;    //数量
    private TextView tvCount;
    /**
     * Holds the raw counter_style attribute string, or null when the attribute is absent; onClick
     * compares it with "1", the value of STYLE_CART.
     */
    private String type;
    private ShapeLinearLayout llCounter;
    public GoodsBuyCounterView(@NonNull Context context) {
        this(context, null);
    }
    public GoodsBuyCounterView(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public GoodsBuyCounterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    public GoodsBuyCounterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // With attachToRoot true, the layout's views become children of this FrameLayout, and the
        // returned view is this view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_buy_counter, this,true);
        llCounter = view.findViewById(R.id.ll_counter);
        btnSub = view.findViewById(R.id.btn_sub_count);
        btnAdd = view.findViewById(R.id.btn_add_count);
        editCount = view.findViewById(R.id.edit_count);
        tvCount = view.findViewById(R.id.tv_count);

        // Only counter_style is read; without it no style is applied and the field keeps whatever
        // the layout defines.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CounterViewStyle);
        if (typedArray.hasValue(R.styleable.CounterViewStyle_counter_style)) {
            type = typedArray.getString(R.styleable.CounterViewStyle_counter_style);
            setLayoutStyle(type);
        }
        typedArray.recycle();

        //绑定事件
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
                // getCount refills an emptied field with "1", which fires this watcher again;
                // clearing the text therefore reports "1" twice, first from the nested call and
                // then from the outer one.
                if (onListener!=null){
                    onListener.onChange(getCount());
                }
            }
        });


    }

    /**
     * 设置不同样式
     * @param layoutStyle
     */
    private void setLayoutStyle(String layoutStyle){
        // Cart style restyles the frame, greys the field and stops keyboard focus, so the count
        // changes only through the buttons or the dialog; goods style only stops focus.
        if (STYLE_CART.equals(layoutStyle)){
            llCounter.getShapeDrawableBuilder().setStrokeColor(Color.WHITE).setShapeWidth(0).intoBackground();
            editCount.setFocusableInTouchMode(false);
            editCount.setFocusable(false);
            editCount.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }else if (STYLE_GOODS.equals(layoutStyle)) {
            editCount.setFocusableInTouchMode(false);
            editCount.setFocusable(false);
        }
    }

    /**
     * 设置点击事件
     *
     */
    @Override
    public void onClick(View view) {
        // A click that DoubleClickHelper reports as a repeat within 300 ms is dropped before any
        // parsing; debug builds also show a toast.
        if (DoubleClickHelper.isOnDoubleClick(300)){
            if (AppConfig.isDebug()){
                ToastUtils.show("点那么快干嘛?");
            }
            return;
        }

        String count = getCount();
        // An "x" count is display-only: no step, no dialog, and the button colours are left as
        // they were.
        if (count.startsWith("x")){
            return;
        }
        editCount.setFocusable(false);
        int intCount;
        // getCount never returns empty because it refills "1", so this branch is only a fallback.
        if (TextUtils.isEmpty(count)) {
            setCount("1");
            intCount = 1;
        }else {
            // parseInt throws NumberFormatException for text that is not an int, such as a digit
            // string too long for int; such a count is treated as the maximum.
            try {
                intCount = Integer.parseInt(count);
            } catch (NumberFormatException e) {
                // For example, "99999999999" overflows int and becomes maxCount; plus then
                // returns, and minus writes maxCount - 1, which is "9999" by default.
                intCount = maxCount;
            }
        }

        //减法
        if (view.getId() == R.id.btn_sub_count) {    //小于等于0正常情况不会出现这个情况

            // Reaching or passing the bound stops the step.
            if (intCount <= minCount){
                // Because of this early return, and the one for plus, the colour refresh below is
                // skipped, and the colours keep their last state.
                return;
            }

            // For example, with count 5 and minCount 1 the text becomes "4"; setCount fires the
            // watcher, and the minus colour stays black because 4 is not 1.
            intCount--;
            String subValue = String.valueOf(intCount);
            setCount(subValue);

            //加法
        } else if (view.getId() == R.id.btn_add_count) {
            if (intCount >= maxCount){
                return;
            }

            intCount++;
            String addValue = String.valueOf(intCount);
            setCount(addValue);
        } else if (view.getId() == R.id.edit_count && "1".equals(type)) {
            new InputDialog.Builder(getContext())
                    .setCancelable(false)
                    .setInputRegex("[1-9x]\\d*")
                    .setTitle("修改购买数量")
                    .setContent(getCount())
                    .setListener(new InputDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String content) {
                            // setCount fires the watcher's onChange and also updates tvCount.
                            setCount(content);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        //刷新减按钮的颜色
        setSubColor(intCount == minCount ? R.color.color_939393: R.color.black);
        //刷新加按钮的颜色
        setAddColor(intCount == maxCount ? R.color.color_939393: R.color.black);
    }

    /**
     * Besides returning the text, this rewrites an empty field to "1" and refreshes visibility, so
     * calling it can change the view.
     */
    public String getCount() {
        if (StringUtils.isEmpty(editCount.getText().toString())) {
            editCount.setText("1");
        }
        return refreshView(editCount.getText().toString());
    }

    /**
     * Only the visibility of the four views changes; num is returned unchanged.
     */
    private String refreshView(String num) {
        if (num.startsWith("x")){
            btnAdd.setVisibility(View.INVISIBLE);
            btnSub.setVisibility(View.INVISIBLE);
            editCount.setVisibility(View.GONE);
            tvCount.setVisibility(View.VISIBLE);
        }else {
            btnAdd.setVisibility(View.VISIBLE);
            btnSub.setVisibility(View.VISIBLE);
            editCount.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.GONE);
        }
        return num;
    }

    /**
     * 设置当前的数量
     *
     **/
    public void setCount(String value) {
        // setText fires the watcher before tvCount is updated; the listener reads editCount, so it
        // gets the new value.
        editCount.setText(value);
        tvCount.setText(value);
        refreshView(value);
    }

    /**
     * 设置最大数
     */
    public void setMaxCount(int maxCount) {
        // Neither the current count nor the button colours are adjusted here; the new ceiling
        // applies from the next click.
        this.maxCount = maxCount;
    }

    /**
     * 设置减按钮的颜色
     */
    public void setSubColor(int color) {
        // color is a colour resource id that is resolved through the resources, not an ARGB value.
        btnSub.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置加按钮的颜色
     */
    public void setAddColor(int color) {
        btnAdd.setTextColor(getResources().getColor(color));
    }

    /**
     * Despite its name, this returns the editable field, not tvCount.
     */
    public RegexEditText getTvCount() {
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

    /**
     * 监听事件
     */
    public interface onListener{
        void onChange(String value);
    }
    /**
     * The field has the same name as the interface type; when it is null, text changes are not
     * reported.
     */
    private onListener onListener;
    public void setOnListener(onListener onListener) {
        this.onListener = onListener;
    }

}
