/*
 * Lets a user activate a membership with a code. On tap, the code field and an agreement checkbox
 * are checked, then goActivMember posts the code to the activation API with buy type 3 and a level
 * taken from the launching intent. initView reads the intent extras level, chargePrice and
 * exchangeInstructions once, and initData builds the clickable agreement text. A loading dialog is
 * shown before the request and hidden in both callbacks. On success the screen returns result code
 * 1001 to the caller and closes.
 */
package com.elvonia.winhighly.ui.activity.member;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.UserBean;
import com.elvonia.winhighly.http.api.ActivMemberApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.TextParser;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.widget.DamiButtonEnter;

/**
 * @desc: 激活会员
 */
public class ActivateMemberActivity extends AppActivity {
    private TextView tvUserAgree;
    private ImageView ivIsSelect;
    private LinearLayout ll_check;
    /**
     * Agreement flag checked before activating; only tapping iv_select flips it, together with its
     * image.
     */
    private boolean isSelect = false;
    private EditText etActivCode;
    /**
     * Buy type sent for activation by code; goActivMember also compares it against the intent
     * level.
     */
    private final int ACTIVCODETYPE = 3;
    /**
     * Stays empty unless the intent carries "level". goActivMember parses it as an integer when it is not empty.
     */
    private String mCurrentLevel = "";
    private String mChargePrice = "";

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.activity_activate_member;
    }

    @Override
    protected void initView() {
        ivIsSelect = findViewById(R.id.iv_select);
        ll_check = findViewById(R.id.ll_check);
        tvUserAgree = findViewById(R.id.tv_userAgree);
        etActivCode = findViewById(com.elvonia.winhighly.R.id.etActivCode);
        TextView tv_exchange_instruction = findViewById(com.elvonia.winhighly.R.id.tv_exchange_instruction);

        DamiButtonEnter btn_active = findViewById(com.elvonia.winhighly.R.id.btn_active);
        btn_active.setOnClickListener(this);
        ivIsSelect.setOnClickListener(this);

        DamiButtonEnter btn_active_now = findViewById(com.elvonia.winhighly.R.id.btn_active_now);
        btn_active_now.setOnClickListener(this);
        // Without the level extra, the instruction text keeps its layout default and both level
        // and price stay empty.
        if (getIntent().hasExtra("level")) {
            mCurrentLevel = getIntent().getStringExtra("level");
            mChargePrice = getIntent().getStringExtra("chargePrice");
            tv_exchange_instruction.setText(getIntent().getStringExtra("exchangeInstructions"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.elvonia.winhighly.R.id.btn_active:
                //立即激活
                String activeCode = etActivCode.getText().toString().trim();
                // The code is trimmed first, so a code of only spaces counts as empty and stops
                // here before the agreement check.
                if (TextUtils.isEmpty(activeCode)) {
                    toast("请输入激活码");
                    return;
                }
                if (!isSelect) {
                    ToastUtils.showShort("请先勾选 我已阅读并同意《大米会员购买及使用规则》及《隐私协议》");
                    return;
                } else {
                    // The dialog is shown here and hidden by both request callbacks, so any new
                    // exit path from goActivMember must also call hideDialog.
                    showDialog();
                    goActivMember(ACTIVCODETYPE, activeCode);
                }
                break;
            case R.id.iv_select:
                //点击单选框
                if (!isSelect) {
                    ivIsSelect.setImageResource(com.elvonia.winhighly.R.mipmap.select_reason);
                    isSelect = true;
                } else {
                    ivIsSelect.setImageResource(com.elvonia.winhighly.R.mipmap.notselect_reason);
                    isSelect = false;
                }
                break;
            case com.elvonia.winhighly.R.id.btn_active_now:
                finish();
                break;
        }

    }

    /**
     * 激活码激活
     */
    public void goActivMember(int buyType, String activeCode) {
        EasyHttp.post(this)
                .api(new ActivMemberApi()
                        .setBuy_type(buyType)
                        .setActive_code(activeCode)
                        .setLevel(!TextUtils.isEmpty(mCurrentLevel) && ACTIVCODETYPE == Integer.valueOf(mCurrentLevel) ? "" : mCurrentLevel))
                .request(new HttpCallback<HttpData<UserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserBean> data) {
                        super.onSucceed(data);
                        hideDialog();
                        ToastUtils.showShort("成功");
                        // Result code 1001 tells the launching screen that the activation went
                        // through.
                        setResult(1001);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        // Shows the failure message from the HTTP layer; the screen stays open so
                        // the user can try again.
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {
        TextParser parser = new TextParser();
        parser.append("我已阅读并同意", 0, Color.parseColor("#999999"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the image's activated state; isSelect, which the activate button
                // checks, is not changed here.
                if (ivIsSelect.isActivated()) ivIsSelect.setActivated(false);
                else ivIsSelect.setActivated(true);
            }
        });
        parser.append("《" + getString(com.elvonia.winhighly.R.string.app_name) + "会员购买及使用规则》", 0, Color.parseColor("#333333"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the membership rules page in the in-app browser.
                BrowserActivityKt.Companion.start(ActivateMemberActivity.this, "http://app.example/web/AppWeb/detail/id/13");
            }
        });
        parser.append("及", 0, Color.parseColor("#999999"));
        parser.append("《隐私协议》", 0, Color.parseColor("#333333"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivityKt.Companion.start(ActivateMemberActivity.this, "http://app.example/web/AppWeb/detail/id/15");
            }
        });
        // Renders the four appended segments, with their colours and click handlers, into the
        // agreement TextView.
        parser.parse(tvUserAgree);

        // Starts the image in the not-activated state, separately from the select_reason image
        // that is set on tap.
        ivIsSelect.setActivated(false);
    }

}
