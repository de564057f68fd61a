/*
 * Fetches the promotion rules once and shows them. The title goes into tvTitle, and five text
 * parts are joined into tvHint with alternating sizes and colors. A loading dialog opens in
 * initData, and both the success and failure callbacks close it; a failure also shows the
 * exception message as a toast.
 */
package com.elvonia.winhighly.ui.activity;

import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.PromotionRulesBean;
import com.elvonia.winhighly.http.api.PromotionRulesApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.TextParser;

public final class PromotionRuleActivity extends AppActivity {



    private AppCompatTextView tvHint;
    private TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotion_rule;
    }

    @Override
    protected void initView() {
        tvHint = (AppCompatTextView) findViewById(R.id.tv_hint);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initData() {
        // The dialog is shown before the request starts, and both callbacks hide it, so it stays
        // up only while the request is pending.
        showDialog();
        getPromotionRules();
    }

    /**
     * 推广规则
     */
    private void getPromotionRules() {
        EasyHttp.post(this)
                .api(new PromotionRulesApi())
                .request(new HttpCallback<HttpData<PromotionRulesBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<PromotionRulesBean> data) {
                        super.onSucceed(data);
                        hideDialog();
                        // The response must carry a non-null bean; its one_p through five_p fields
                        // supply the five parts in order.
                        String title = data.getData().getTitle_ch_small();
                        String onePromotion = data.getData().getOne_p();
                        String twoPromotion = data.getData().getTwo_p();
                        String threePromotion = data.getData().getThree_p();
                        String fourPromotion = data.getData().getFour_p();
                        String fivePromotion = data.getData().getFive_p();
                        tvTitle.setText(title);
                        setUserAgreement(onePromotion, twoPromotion, threePromotion, fourPromotion, fivePromotion);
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
     * 设置推广关系
     */
    private void setUserAgreement(String onePromotion, String twoPromotion, String threePromotion, String fourPromotion, String fivePromotion) {
        // Parts one, three and five are drawn black at 13dp, and parts two and four at 16dp in the
        // accent color; each dp size is converted to pixels first.
        TextParser textParser = new TextParser();
        textParser.append(onePromotion, ConvertUtils.dp2px(13), Color.BLACK);
        textParser.append(twoPromotion, ConvertUtils.dp2px(16), Color.parseColor("#C89264"));
        textParser.append(threePromotion, ConvertUtils.dp2px(13), Color.BLACK);
        textParser.append(fourPromotion, ConvertUtils.dp2px(16), Color.parseColor("#C89264"));
        textParser.append(fivePromotion, ConvertUtils.dp2px(13), Color.BLACK);
        textParser.parse(tvHint);
    }
}
