/*
 * Password-recovery screen that reads a mobile number and a code field and runs a 60-second resend
 * countdown on the send button. Tapping send starts the countdown only when the number passes
 * RegexUtils.isMobileExact. Tapping commit stores the code text in mCode. The timer is kept in
 * mTimer so onDestroy can cancel it.
 */
package com.elvonia.winhighly.ui.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.hjq.bar.TitleBar;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.widget.DamiButtonEnter;

/**
 * @des 找回密码
 */
public final class ForgetPwdActivity extends AppActivity {

    private TitleBar tbPwd;
    private EditText editMobile,editCode;
    private TextView tvSend;
    private DamiButtonEnter tvCommit;
    private CountDownTimer mTimer;
    private String mMobile,mCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {
        tbPwd= findViewById(R.id.tb_pwd);
        editMobile=findViewById(com.elvonia.dami.R.id.editMobile);
        editCode=findViewById(com.elvonia.dami.R.id.editCode);
        tvSend=findViewById(R.id.tvSend);
        tvCommit=findViewById(R.id.tvCommit);
    }

    @Override
    protected void initData() {
        setOnClickListener(R.id.tvSend,R.id.tvCommit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvSend:
                mMobile=editMobile.getText().toString();
                if (RegexUtils.isMobileExact(mMobile)){
                    countDownTime();
                }
                break;
            case R.id.tvCommit:
                mCode=editCode.getText().toString();
                break;
            default:
                break;
        }
    }

    private void countDownTime(){
            // Ticks every 1000 ms for 60 s. Each tick greys and disables tvSend and shows the
            // whole seconds left, truncated; for example, 42300 ms left shows 42.
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                //总时长,计时的时间间隔
                @Override
                public void onTick(long millisUntilFinished) {
                    // After onDestroy nulls mTimer, a late tick leaves the views untouched.
                    if (mTimer != null) {
                        tvSend.setTextColor(Color.parseColor("#C3C3C9"));
                        tvSend.setEnabled(false);
                        tvSend.setText((millisUntilFinished / 1000) + "秒后重发");
                    }
                }

                @Override
                public void onFinish() {
                    // Restores the send button's colour, enabled state and label once the 60 s run
                    // out.
                    tvSend.setTextColor(getResources().getColor(R.color.black));
                    tvSend.setEnabled(true);
                    tvSend.setText("获取验证码");
                    cancel();
                }
            }.start();
        // Disabled at once so a second tap cannot start another timer before the first tick
        // arrives.
        tvSend.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so no tick or finish callback touches this activity's views after it is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
