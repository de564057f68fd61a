/*
 * Runs a two-step phone login on one screen: step 1 takes a phone number and requests a
 * verification code, and step 2 reuses the same edit field for that code. currentIndex holds the
 * step. getCode moves to step 2 on success and starts a 60-second resend countdown, onLeftClick
 * returns to step 1, and updateUI swaps the button, resend label and hint to match. Both sending a
 * code and logging in require the agreement box, whose state is read from ivIsSelect's selected
 * flag, which each llCheck tap toggles. After a successful login the user is stored, two
 * LiveDataBus signals are posted, and HomeActivity replaces this screen.
 */
package com.elvonia.winhighly.ui.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.shape.view.ShapeEditText;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.UserBean;
import com.elvonia.winhighly.http.api.LoginApi;
import com.elvonia.winhighly.http.api.SendCodeApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.other.TextParser;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.widget.DamiButtonEnter;

/**
 * 描述:     登录界面
 */
public final class LoginActivity extends AppActivity {
    private ShapeEditText editPhone;
    private AppCompatTextView tvSendCode;
    private DamiButtonEnter btnLogin;
    private TextView tvToPhone;
    private AppCompatTextView tvHint;
    /**
     * Resend countdown, or null when none is running; onLeftClick and onDestroy cancel it and set
     * it back to null.
     */
    private CountDownTimer mTimer;
    private ImageView ivIsSelect;
    /**
     * Toggled on each llCheck tap and copied into ivIsSelect by setSelectCheckBox; the send and
     * login checks read ivIsSelect.isSelected(), not this field.
     */
    private boolean isSelect = false;
    private LinearLayout llCheck;

    //记录手机号 及 界面状态 1:输入手机号页面   2:输入验证码页面
    private String phone;
    /**
     * Only a successful getCode sets this to 2, and only onLeftClick sets it back to 1; updateUI
     * derives every step-dependent view from it.
     */
    private int currentIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        editPhone = (ShapeEditText) findViewById(R.id.edit_phone);
        // These three views are looked up through the com.elvonia.dami resource class rather than
        // this app's R.
        tvSendCode = (AppCompatTextView) findViewById(com.elvonia.dami.R.id.tv_send_code);
        btnLogin = (DamiButtonEnter) findViewById(R.id.btn_login);
        tvToPhone = (TextView) findViewById(R.id.tv_to_phone);
        tvHint = (AppCompatTextView) findViewById(R.id.tv_hint);
        ivIsSelect = findViewById(com.elvonia.dami.R.id.iv_select);
        llCheck = findViewById(com.elvonia.dami.R.id.ll_check);
        setOnClickListener(btnLogin, tvSendCode, llCheck);
        // Applies the step-1 layout before any input: login button shown, resend label hidden,
        // phone hint set.
        updateUI();
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Auto-login: in step 2 with the agreement checked, typing the sixth character
                // submits at once, e.g. the last digit of "123456". Other lengths, or step 1, do
                // nothing.
                if (!StringUtils.isEmpty(s.toString()) &&
                        s.toString().length() == 6 && currentIndex == 2
                        && ivIsSelect.isSelected()) {
                    login();
                }
            }
        });

        setUserAgreement();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view == btnLogin) {
            // The step-1 button only saves the number and requests a code when the field is
            // non-empty and the agreement is checked; an empty field shows its current hint as a
            // toast.
            if (!StringUtils.isEmpty(editPhone.getText().toString())) {
                phone = editPhone.getText().toString();
                if (!ivIsSelect.isSelected()){
                    ToastUtils.showShort("请先勾选 我已阅读并同意示例应用的《服务协议》和《隐私政策》");
                }else {
                    getCode(phone);
                }
            } else {
                toast(editPhone.getHint().toString());
            }
        } else if (view == tvSendCode) {
            // Disabled before the request so repeated taps cannot send again; onFail or the
            // countdown's onFinish enables it again. It resends to the number saved in step 1.
            tvSendCode.setEnabled(false);
            getCode(phone);
        } else if (view == llCheck) {
            isSelect = !isSelect;
            if (isSelect) {
                setSelectCheckBox(true);
            } else {
                setSelectCheckBox(false);
            }
        }
    }

    private void setSelectCheckBox(boolean isSelectCheckBox) {
        if (isSelectCheckBox) {
            ivIsSelect.setSelected(isSelectCheckBox);
            ivIsSelect.setImageResource(R.mipmap.select_reason);
        } else {
            ivIsSelect.setSelected(isSelectCheckBox);
            ivIsSelect.setImageResource(R.mipmap.notselect_reason);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Sends the number saved in step 1 together with the field's current text, which in step 2
        // is the typed code.
        EasyHttp.post(this)
                .api(new LoginApi()
                        .setMobile(phone)
                        .setCode(editPhone.getText().toString())
                ).request(new HttpCallback<HttpData<UserBean>>(this) {
            @Override
            public void onSucceed(HttpData<UserBean> data) {
                super.onSucceed(data);
                toast(data.getMessage());
                // Posts empty strings on "refreshLogin" and "refresh_list" as refresh signals,
                // stores the returned user between them, then opens HomeActivity and finishes so
                // this screen is not kept behind it.
                LiveDataBus.getInstance().with("refreshLogin",
                        String.class).postValue("");
                AppEngine.updateUserInfo(data.getData());
                LiveDataBus.getInstance().with("refresh_list",
                        String.class).postValue("");
                startActivity(HomeActivity.class);
                finish();
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    private void getCode(final String phone) {
        EasyHttp.post(LoginActivity.this).api(new SendCodeApi().setMobile(phone)).request(new HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData data) {
                super.onSucceed(data);
                toast(data.getMessage());
                // On success, moves to step 2: clears the field for the code, shows which number
                // the code went to, starts the countdown, then refreshes the layout.
                currentIndex = 2;
                // Clearing fires afterTextChanged with empty text, which fails the six-character
                // check, so no login is attempted.
                editPhone.setText("");
                tvToPhone.setText(String.format(getString(R.string.str_code_send_to), phone));
                countDownTime();

                updateUI();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The label is enabled again only on failure; on success the countdown keeps it
                // disabled until it finishes.
                tvSendCode.setEnabled(true);
            }
        });
    }

    /**
     * 倒计时
     */
    private void countDownTime() {
        // Runs 60000 ms in 1000 ms ticks; the label shows whole seconds left by integer division,
        // e.g. 45999 ms left shows "45s".
        mTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTimer != null)
                    tvSendCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out, the resend label becomes tappable again and shows the resend
                // text.
                try {
                    tvSendCode.setEnabled(true);
                    tvSendCode.setText(getString(R.string.str_re_send));
                    cancel();
                } catch (Exception e) {

                }
            }
        };
        mTimer.start();
        // Disables the resend label here too, because the first send comes from the login button
        // and never passes through the tvSendCode branch.
        tvSendCode.setEnabled(false);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick or finish callback touches views after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * 返回
     */
    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        // Back from step 1 closes the screen; back from step 2 returns to phone entry with the
        // saved number refilled. Setting currentIndex before setText means the refill's
        // text-change callback cannot trigger login. Any countdown is cancelled in both cases.
        if (currentIndex == 1)
            finish();
        else {
            currentIndex = 1;
            if (!StringUtils.isEmpty(phone))
                editPhone.setText(phone);
            updateUI();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        // Step 1 shows only the login button; step 2 shows the resend label and the sent-to text
        // instead. INVISIBLE keeps the sent-to text's space in step 1.
        btnLogin.setVisibility(currentIndex == 1 ? View.VISIBLE : View.GONE);
        tvSendCode.setVisibility(currentIndex == 1 ? View.GONE : View.VISIBLE);
        tvToPhone.setVisibility(currentIndex == 1 ? View.INVISIBLE : View.VISIBLE);
        editPhone.setHint(getString(currentIndex == 1 ? R.string.str_input_phone : R.string.str_input_code));
    }

    /**
     * 不允许回退
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 设置用户协议
     */
    private void setUserAgreement() {
        // Builds the agreement line from plain gray pieces and two green pieces that open the
        // service agreement and privacy policy pages in BrowserActivity.
        TextParser textParser = new TextParser();
        textParser.append("我已阅读并同意示例应用的", 0, Color.parseColor("#333333"));
        textParser.append("《服务协议》", 0, Color.parseColor("#32CD32"), view -> BrowserActivityKt.Companion.start(LoginActivity.this,
                "http://app.example/web/AppWeb/detail/id/14"));
        textParser.append("和", 0, Color.parseColor("#333333"));
        textParser.append("《隐私政策》", 0, Color.parseColor("#32CD32"), view -> BrowserActivityKt.Companion.start(LoginActivity.this,
                "http://app.example/web/AppWeb/detail/id/15"));
        textParser.parse(tvHint);
    }
}
