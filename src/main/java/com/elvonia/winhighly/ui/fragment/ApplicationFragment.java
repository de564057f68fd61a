/*
 * Shows the current project's header (logo, name, auth badge) and a few entry tiles, and decides
 * which company-opening screen a tap on the name leads to. Each onResume calls getXmeInit, which
 * stores xm_id, name, logo, auth and is_one_code in fields and updates the views. While authJson
 * is still empty, it also prefetches onclickOpening with isJumpActivity false, so the answer is
 * only cached. A tap on the name of an unauthenticated company sets isJumpActivity and requests
 * onclickOpening again, and its reply goes on to jumpActivity to pick a screen. initData loads one
 * system text into tvZXDesc once.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.GsonUtil;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.OPenApplyResultBean;
import com.elvonia.winhighly.http.api.GetSysParamsApi;
import com.elvonia.winhighly.http.api.OnclickOpeningApi;
import com.elvonia.winhighly.http.api.XmeInitApi;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.engineering.CompanyAuthSuccessActivity;
import com.elvonia.winhighly.ui.activity.engineering.EngineeringBasicInfoActivity;
import com.elvonia.winhighly.ui.activity.engineering.EngineeringOpenActivity;
import com.elvonia.winhighly.ui.activity.engineering.GeneralSourceSearchActivity;
import com.elvonia.winhighly.ui.activity.thingyard.OneThingAYardApplyActivity;
import com.elvonia.winhighly.utils.MultiClickUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationFragment extends TitleBarFragment<HomeActivity> {


    private ConstraintLayout clBaseInfo, clSource, clOneThingAYard;
    private ImageView ivLogo;
    private TextView tvCompanyName, tvZXTitle, tvZXDesc;
    private LinearLayout llAuthState;
    /**
     * Empty until getXmeInit succeeds; the base-info and company-name taps return early while it
     * is empty.
     */
    private String xmId = "";
    private String name = "";
    private String xm_logo = "";
    /**
     * True only when the init reply's auth equals 1; it chooses between the opening flow and
     * CompanyAuthSuccessActivity on a name tap.
     */
    private boolean isAuthCompany = false;
    /**
     * The value "0" hides the one-thing-a-yard tile as INVISIBLE, which keeps its space in the
     * layout.
     */
    private String isOneCode = "";
    /**
     * Raw "data" text of the last successful onclickOpening reply; once it is non-empty,
     * getXmeInit stops prefetching it.
     */
    private String authJson = "";

    /**
     * Set only by a tap on the company name and cleared by the next successful onclickOpening
     * response or when getXmeInit starts a prefetch. This way the automatic prefetch from
     * getXmeInit never opens a screen by itself.
     */
    private boolean isJumpActivity = false;


    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the base class returns.
        return !super.isStatusBarEnabled();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_application;
    }

    @Override
    protected void initView() {
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        llAuthState = (LinearLayout) findViewById(R.id.ll_auth_state);

        tvZXTitle = (TextView) findViewById(R.id.tvZXTitle);
        // This id is resolved through the com.elvonia.dami R class, unlike the other views here.
        tvZXDesc = (TextView) findViewById(com.elvonia.dami.R.id.tvZXDesc);

        clBaseInfo = (ConstraintLayout) findViewById(R.id.cl_base_info);
        clSource = (ConstraintLayout) findViewById(R.id.cl_source);
        clOneThingAYard = (ConstraintLayout) findViewById(R.id.cl_one_thing_a_yard);
        // All four views route to onClick, and the fragment tells them apart there by identity.
        setOnClickListener(clBaseInfo, clSource, clOneThingAYard, tvCompanyName);
    }

    @Override
    protected void initData() {
        // Runs once per view setup, unlike the header refresh, which repeats on every resume.
        getSysParams("zhixin_text");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here keeps the header and auth state current after returning from the opening
        // or auth screens.
        getXmeInit();
    }

    @Override
    public void onClick(View v) {
        // Taps that MultiClickUtils.isFastClick rejects (returns false for) are dropped before any
        // branch runs.
        if (!MultiClickUtils.isFastClick()) return;
        if (v == clBaseInfo) {
            if (TextUtils.isEmpty(xmId)) return;
            Intent intent = new Intent(getActivity(), EngineeringBasicInfoActivity.class);
            intent.putExtra("id", xmId);
            startActivity(intent);
        } else if (v == clSource) {
            ActivityUtils.startActivity(GeneralSourceSearchActivity.class);
        } else if (v == clOneThingAYard) {

            // Unlike the other project screens, this opens without checking xmId, so it may pass
            // an empty id.
            Intent intent = new Intent(getActivity(), OneThingAYardApplyActivity.class);
            intent.putExtra("id", xmId);
            startActivity(intent);
        } else if (v == tvCompanyName) {
            if (TextUtils.isEmpty(xmId)) return;
            // The unauthenticated path does not reuse authJson; it always fetches afresh, and the
            // reply opens a screen through jumpActivity.
            if (!isAuthCompany) {
                isJumpActivity = true;
                onclickOpening(xmId);
            } else {
                Intent intent = new Intent(getActivity(), CompanyAuthSuccessActivity.class);
                intent.putExtra("id", xmId);
                intent.putExtra("name", name);
                ActivityUtils.startActivity(intent);
            }
        }
    }

    /**
     * Expects a JSON object with ready_made, apply and tips_text. An existing company in
     * ready_made wins, then a stored application in apply, and otherwise a blank opening screen
     * opens with only tips_text. For example, ready_made "{}" with a filled apply takes the second
     * branch.
     */
    private void jumpActivity(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String ready_made = object.getString("ready_made");
            String apply = object.getString("apply");
            String tips_text = object.getString("tips_text");
            // getString returns a nested object as its text, so an empty object arrives as "{}"
            // and has to be excluded along with the empty string.
            if (!TextUtils.isEmpty(ready_made) && !"{}".equals(ready_made)) {
                JSONObject object1 = new JSONObject(ready_made);
                String id = object1.getString("id");
                String name = object1.getString("name");
                // If ready_made has an empty id, no screen opens at all.
                if (!TextUtils.isEmpty(id)) {
                    OPenApplyResultBean oPenApplyResultBean = GsonUtil.fromJson(apply, OPenApplyResultBean.class);
                    Intent intent = new Intent(getActivity(), CompanyAuthSuccessActivity.class);
                    intent.putExtra("oPenApplyResultBean", oPenApplyResultBean);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);

                    ActivityUtils.startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(apply) && !"{}".equals(apply)) {

                // 判断是已上传数据还是预存数据
                JSONObject oPenApplyResultBeanJSONObject = new JSONObject(apply);
                String other_pic = oPenApplyResultBeanJSONObject.getString("other_pic");
                OPenApplyResultBean oPenApplyResultBean;

                // A non-empty other_pic lets Gson map the whole apply object; otherwise each field
                // is copied by hand and other_pic becomes an empty list.
                if (!TextUtils.isEmpty(other_pic)) {
                    oPenApplyResultBean = GsonUtil.fromJson(apply, OPenApplyResultBean.class);
                } else {
                    oPenApplyResultBean = new OPenApplyResultBean();
                    oPenApplyResultBean.setName(oPenApplyResultBeanJSONObject.getString("name"));
                    oPenApplyResultBean.setType(oPenApplyResultBeanJSONObject.getString("type"));
                    oPenApplyResultBean.setAddress(oPenApplyResultBeanJSONObject.getString("address"));
                    oPenApplyResultBean.setLegal(oPenApplyResultBeanJSONObject.getString("legal"));
                    oPenApplyResultBean.setEstablish(oPenApplyResultBeanJSONObject.getString("establish"));
                    oPenApplyResultBean.setTerm(oPenApplyResultBeanJSONObject.getString("term"));
                    oPenApplyResultBean.setBusiness_pic(oPenApplyResultBeanJSONObject.getString("business_pic"));
                    oPenApplyResultBean.setOther_pic(new ArrayList<>());
                    oPenApplyResultBean.setType_name(oPenApplyResultBeanJSONObject.getString("type_name"));
                    oPenApplyResultBean.setStatus(oPenApplyResultBeanJSONObject.getInt("status"));
                    oPenApplyResultBean.setWhy(oPenApplyResultBeanJSONObject.getString("why"));
                }

                Intent intent = new Intent(getActivity(), EngineeringOpenActivity.class);
                // type 1 tells EngineeringOpenActivity that a filled bean comes with it; the last
                // branch sends no type.
                intent.putExtra("type", 1);
                intent.putExtra("oPenApplyResultBean", oPenApplyResultBean);
                intent.putExtra("tips_text", tips_text);
                ActivityUtils.startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), EngineeringOpenActivity.class);
                intent.putExtra("tips_text", tips_text);
                ActivityUtils.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 公司信息   INIT   接口
     * */
    private void getXmeInit() {
        EasyHttp.post(this)
                .api(new XmeInitApi())
        .request(new HttpCallback<String>(this) {
            @Override
            public void onSucceed(String result) {
                super.onSucceed(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Only code 200 updates the fields and views; any other code shows the
                    // server's message and leaves the previous values in place.
                    if (200 == jsonObject.getInt("code")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        xmId = data.getString("xm_id");
                        name = data.getString("name");
                        xm_logo = data.getString("xm_logo");
                        isAuthCompany = data.getInt("auth") == 1;
                        isOneCode = data.getString("is_one_code");
                        if (!TextUtils.isEmpty(xm_logo)) {
                            // Glide shows the default logo while loading and on error, and the
                            // else branch uses the same image when no URL is given.
                            Glide.with(getActivity())
                                    .load(xm_logo)
                                    .placeholder(R.mipmap.icon_not_company_default_logo)
                                    .error(R.mipmap.icon_not_company_default_logo)
                                    .into(ivLogo);
                        } else {
                            ivLogo.setImageResource(R.mipmap.icon_not_company_default_logo);
                        }
                        // The real name is shown only for an authenticated company; otherwise a
                        // fixed string appears and the badge is hidden.
                        if (isAuthCompany) {
                            tvCompanyName.setText(name);
                            llAuthState.setVisibility(View.VISIBLE);
                        } else {
                            llAuthState.setVisibility(View.GONE);
                            tvCompanyName.setText(getString(R.string.str_not_auth_company));
                        }
                        if (TextUtils.isEmpty(authJson)) {
                            // Clearing the flag also covers a tap request still in flight, so that
                            // reply will then only be cached.
                            isJumpActivity = false;
                            onclickOpening(xmId);
                        }
                        clOneThingAYard.setVisibility("0".equals(isOneCode) ? View.INVISIBLE : View.VISIBLE);
                    } else {
                        toast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*
     * 点击开通  接口
     * */
    private void onclickOpening(String xm_id) {
        // Sends xm_id and caches the reply's data text; a screen opens only if a tap set
        // isJumpActivity.
        EasyHttp.post(this)
                .api(new OnclickOpeningApi().setXm_id(xm_id))
        .request(new HttpCallback<String>(this) {
            @Override
            public void onSucceed(String result) {
                super.onSucceed(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (200 == jsonObject.getInt("code")) {
                        authJson = jsonObject.getString("data");
                        if (isJumpActivity) {
                            // The flag is cleared before jumping, so a later prefetch reply caches
                            // without opening a second screen.
                            isJumpActivity = false;
                            jumpActivity(authJson);
                        }
                    } else {
                        toast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /*
     * 系统参数  接口
     * */
    private void getSysParams(String attribute) {
        // The attribute is sent to the server, but the value is always read from the zhixin_text
        // key of data, matching the only caller.
        EasyHttp.post(this)
                .api(new GetSysParamsApi().setAttribute(attribute))
        .request(new HttpCallback<String>(this) {
            @Override
            public void onSucceed(String result) {
                super.onSucceed(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    tvZXDesc.setText(data.getString("zhixin_text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
