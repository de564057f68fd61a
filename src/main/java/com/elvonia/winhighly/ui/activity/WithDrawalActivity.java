/*
 * Collects a withdrawal amount and submits it with RiceGrainWithdrawalApi. The submit button is
 * enabled only while two conditions hold together: the amount field is non-empty and the agreement
 * checkbox is selected. That condition is rechecked from three places (the text watcher, the
 * ll_check click and the clickable first segment of the agreement text), each calling setClickble
 * and setSelectCheckBox. The available amount arrives as the canWithDraw intent extra and is shown
 * in tvRiceValue, from which tvAllOut copies it into the input. Input is limited by lengthfilter
 * on decimal places and by a 15-character length filter, and the pay type toggle records its
 * choice in DEFAULT_PAY_TYPE.
 */
package com.elvonia.winhighly.ui.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.aop.SingleClick;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.http.api.RiceGrainWithdrawalApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.TextParser;
import com.elvonia.winhighly.widget.DamiButtonEnter;

public class WithDrawalActivity extends AppActivity {


    private TextView tvUserAgree;

    private DamiButtonEnter btnWithdrawl;
    private ImageView ivIsSelect;
    /**
     * Mirrors ivIsSelect's selected state; both toggle paths update it so the next ll_check click
     * flips from the right value.
     */
    private boolean isSelect = false;
    private LinearLayout llCheck;

    private TextView tvAllOut;
    private TextView tvRiceValue;
    private EditText etWithdrawValue;
    private ImageView imgWxPay, imgAliPay;

    /**
     * Holds WEACHAT_PAY_TYPE or ALI_PAY_TYPE as set by switchPayType; it is empty only until
     * initView selects the first type.
     */
    private String DEFAULT_PAY_TYPE="";
    private LinearLayout llPayWx, llPayAli;
    private final String WEACHAT_PAY_TYPE = "0";
    private final String ALI_PAY_TYPE = "1";


    @Override
    protected void initView() {


        ivIsSelect = findViewById(R.id.iv_select);

        llCheck = findViewById(R.id.ll_check);
        tvUserAgree = findViewById(R.id.tv_userAgree);
        btnWithdrawl = findViewById(R.id.btn_withdrawl);
        tvAllOut = findViewById(com.elvonia.winhighly.R.id.tv_all_out);
        tvRiceValue = findViewById(R.id.tvRiceValue);
        etWithdrawValue = findViewById(R.id.et_withdrawValue);
        llPayWx = findViewById(R.id.ll_pay_wx);
        llPayAli = findViewById(R.id.ll_pay_ali);
        imgWxPay = findViewById(R.id.img_wx_pay);
        imgAliPay = findViewById(R.id.img_ali_pay);

        // The activity's onClick handles all five of these views.
        setOnClickListener(tvAllOut, llCheck,llPayWx,llPayAli, btnWithdrawl);
        //默认不能点击
        setClickble(false);
        //默认不选中
        ivIsSelect.setSelected(false);
        //默认微信支付
        switchPayType(1);

        etWithdrawValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field always disables the button; a non-empty one enables it only while
                // the checkbox is selected, so typing alone cannot unlock submit.
                if (!StringUtils.isEmpty(s.toString())) {
                    if (ivIsSelect.isSelected()) {
                        setClickble(true);
                    } else {
                        setClickble(false);
                    }
                } else {
                    setClickble(false);
                }
            }
        });
        // Filters run in array order: lengthfilter trims extra decimals first, then LengthFilter
        // caps the whole text at 15 characters.
        etWithdrawValue.setFilters(new InputFilter[]{lengthfilter, new InputFilter.LengthFilter(15)});
    }

    /**
     * Clickability and color change together, so the button's look always matches whether it will
     * respond.
     */
    private void setClickble(boolean b) {
        if (b) {
            btnWithdrawl.setClickable(b);
            btnWithdrawl.setBtnColor(0xFF000000);
        } else {
            btnWithdrawl.setClickable(b);
            btnWithdrawl.setBtnColor(0xff999999);
        }
    }

    private void setSelectCheckBox(boolean b) {
        if (b) {
            ivIsSelect.setSelected(b);
            ivIsSelect.setImageResource(com.elvonia.winhighly.R.mipmap.select_reason);
        } else {
            ivIsSelect.setSelected(b);
            ivIsSelect.setImageResource(com.elvonia.winhighly.R.mipmap.notselect_reason);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.elvonia.winhighly.R.id.tv_all_out://全部转出
                // Copying the displayed amount into the field fires the text watcher, which
                // rechecks the button state.
                String allRiceValue = tvRiceValue.getText().toString().trim();
                etWithdrawValue.setText(allRiceValue);
                break;
            case R.id.ll_check:
                // The assignment flips isSelect and tests the new value: false becomes true and
                // selects the box, while true becomes false, clears the box and disables the
                // button.
                if (isSelect = !isSelect) {
                    setSelectCheckBox(true);
                    // Selecting the box enables the button only when an amount is already typed.
                    if (!TextUtils.isEmpty(etWithdrawValue.getText().toString().trim())) {
                        setClickble(true);
                    }
                } else {
                    setSelectCheckBox(false);
                    setClickble(false);
                }
                break;
            case R.id.ll_pay_wx: //点击选择微信支付
                switchPayType(1);
                break;
            case R.id.ll_pay_ali://选择支付宝支付
                switchPayType(2);
                break;
            case R.id.btn_withdrawl: //提现
                // The progress dialog is shown before the request and hidden again in both
                // onSucceed and onFail.
                showDialog();
                riceGrainWithdrawal();
                break;
            default:
                break;

        }
    }


    /**
     * 米粒提现
     */
    public void riceGrainWithdrawal() {
        EasyHttp.post(this)
                .api(new RiceGrainWithdrawalApi().setMoney(etWithdrawValue.getText().toString().trim()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        hideDialog();
                        // Shows whatever message the server returned with the response.
                        toast(data.getMessage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast(e.getMessage());
                    }
                });
    }


    /**
     * 切换支付方式
     * @param flag 1- 微信 2-支付宝
     */
    private void switchPayType(int flag){
            // The flag is translated: flag 1 stores WEACHAT_PAY_TYPE, which is "0", and flag 2
            // stores ALI_PAY_TYPE, which is "1"; any other flag changes nothing. The two images
            // are set opposite, so exactly one is selected.
            if (1==flag){
                DEFAULT_PAY_TYPE= WEACHAT_PAY_TYPE;
                imgWxPay.setSelected(true);
                imgAliPay.setSelected(false);
            } else if (2==flag){
                DEFAULT_PAY_TYPE= ALI_PAY_TYPE;
                imgAliPay.setSelected(true);
                imgWxPay.setSelected(false);
        }
    }


    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.activity_withdrawal;
    }

    @Override
    protected void initData() {
        // Without the canWithDraw extra, tvRiceValue keeps its layout text, and that text is what
        // tvAllOut copies.
        if (getIntent().hasExtra("canWithDraw")) {
            String canWithDraw = getIntent().getStringExtra("canWithDraw");

            tvRiceValue.setText(canWithDraw);
        }


        TextParser parser = new TextParser();
        // Tapping this text toggles agreement just like ll_check, but it reads the current state
        // from ivIsSelect and sets isSelect explicitly so the two stay in step.
        parser.append("我已阅读并同意", 0, 0xFF999999, view -> {
            if (ivIsSelect.isSelected()) {
                setSelectCheckBox(false);
                setClickble(false);
                isSelect = false;
            } else {
                setSelectCheckBox(true);
                isSelect = true;
                if (!TextUtils.isEmpty(etWithdrawValue.getText().toString().trim())) {
                    setClickble(true);
                }
            }
        });

        // Opens the usage rules page in BrowserActivityKt; the link text embeds the app name from
        // resources.
        parser.append("《" + getString(com.elvonia.winhighly.R.string.app_name) + "使用规则》", 0, 0xFF333333, view -> BrowserActivityKt.Companion.start(WithDrawalActivity.this, "http://beta.app-host.example/web/AppWeb/detail/id/14"));


        parser.append("及", 0, 0xFF999999);

        parser.append("《隐私协议》", 0, 0xFF333333, view -> BrowserActivityKt.Companion.start(WithDrawalActivity.this, "http://beta.app-host.example/web/AppWeb/detail/id/15"));

        // Segments are rendered into tvUserAgree only after all appends, in append order.
        parser.parse(tvUserAgree);



    }

    /**
     * Upper bound that lengthfilter uses for digits after the decimal point.
     */
    private static final int DECIMAL_DIGITS = 6; //小数的位数
    /**
     * 设置小数位数控制
     */
    InputFilter lengthfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion, so it is always accepted.
            if ("".equals(source.toString())) {
                return null;
            }
            String tempStr = dest.toString();
            // Only the existing text (dest) is inspected. With dest 12.345 the part after the
            // point is 345. If dest ends with a point, split drops the empty tail, so no trimming
            // applies.
            String[] strings = tempStr.split("\\.");
            if (strings.length > 1) {
                //已经存在小数点的情况下，截掉超出小数位数的部分
                int diff = (strings[1].length() + 1) - DECIMAL_DIGITS;
                if (diff > 0) {
                    // Math.max keeps the end from falling below start when diff exceeds the
                    // inserted length.
                    return source.subSequence(start, Math.max(start, end - diff));
                }
            }
            // Returning null tells the framework to keep the source as typed.
            return null;
        }
    };

}
