/*
 * Lists the rows that ChainNowApi returns for one id and lets each row open a detail or edit
 * screen; a bottom button moves on to ZxAuthCodeActivity. The list is requested again in onResume
 * and whenever a String is posted on the LiveDataBus channel "chainNow". Each response is stored
 * in bean, which the button handler reads. The response's all_done and code fields drive the
 * adapter, the button's enabled state and label, and the tip texts.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ImmediatelyChainListBean;
import com.elvonia.winhighly.http.api.ChainNowApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.StringUtils;
import com.elvonia.winhighly.ui.adapter.ImmediatelyChainListAdapter;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.ArrayList;
import java.util.List;

public final class ImmediatelyChainListActivity extends AppActivity implements OnItemChildClickListener {

    private RecyclerView recyclerview;
    private String xgId;
    private ImmediatelyChainListAdapter adapter;

    private TextView tvTitle;
    private TextView tvTips;
    private Button btnCommit;
    private String title;
    /**
     * Passed unchanged to the adapter, and compared with "0" to decide whether the top tip shows.
     */
    private String type;
    private TextView tvBottomTips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_immediately_chain_list;
    }

    @Override
    protected void initView() {
        xgId = getString("id");
        title = getString("title");
        type = getString("type");
        setTitle(R.string.str_immediately_up_chain);
        recyclerview = findViewById(com.elvonia.dami.R.id.recyclerview);
        tvTitle = findViewById(com.elvonia.dami.R.id.tv_title);
        tvTips = findViewById(com.elvonia.dami.R.id.tv_tips);
        btnCommit = findViewById(R.id.btn_commit);
        tvBottomTips = findViewById(R.id.tv_bottom_tips);
        setOnClickListener(btnCommit);
    }

    @Override
    protected void initData() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ImmediatelyChainListAdapter(R.layout.adapter_immediately_chain, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        // Only these two child views report clicks to onItemChildClick.
        adapter.addChildClickViewIds(R.id.ll_chain_detail, R.id.tv_chain_edit);
        adapter.setOnItemChildClickListener(this);
        tvTitle.setText(title);
        // Observing with this activity as owner ties the subscription to its lifecycle, so a post
        // on "chainNow" reloads the list only while the screen is active.
        LiveDataBus.getInstance().with("chainNow", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                chainNow();
            }
        });
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.btn_commit) {
            // bean stays null until the first response, and this check guards the later
            // bean.getCode call.
            if (StringUtils.isNotEmpty(bean)) {
                // Example: code "1" sends type "2", and any other code sends "1".
                Intent intent = new Intent(this, ZxAuthCodeActivity.class);
                intent.putExtra("id", xgId);
                // 1  是已有
                intent.putExtra("type", bean.getCode().equals("1") ? "2" : "1");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, so the list reflects the latest
        // server state after the detail or edit screens close.
        chainNow();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        ImmediatelyChainListBean.ImmediatelyChainList item = (ImmediatelyChainListBean.ImmediatelyChainList) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.ll_chain_detail:
                Intent intent = new Intent(this, GeneralSourceDetailsActivity.class);
                intent.putExtra("pr_id", item.getXp_id() + "");
                intent.putExtra("type", item.getXp_id() + "");
                String s = tvTitle.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    title = "";
                }
                // The company title forwarded is the header text currently shown, not the title
                // extra.
                intent.putExtra("companyTitle", s);
                // The int extra 1 is what GeneralSourceDetailsActivity checks through
                // getInt("type", 0) to choose its up-chain-info title.
                intent.putExtra("type", 1);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.tv_chain_edit:
                // The edit screen is blocked only when a row is unchained and its can_be_chain is
                // "0"; a chained row, or an unchained row with any other can_be_chain, opens
                // ProductLineDetailsActivity.
                if ("0".equals(item.getIs_chain())) {
                    if ("0".equals(item.getCan_be_chain())) {
                        return;
                    }
                }
                intent = new Intent(getActivity(), ProductLineDetailsActivity.class);
                intent.putExtra("pr_id", item.getPr_id());
                intent.putExtra("xp_id", item.getXp_id());
                intent.putExtra("type", 0);
                ActivityUtils.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void chainNow() {
        EasyHttp.post(this).api(new ChainNowApi().setXg_id(xgId))
                .request(new HttpCallback<HttpData<ImmediatelyChainListBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ImmediatelyChainListBean> response) {
                        super.onSucceed(response);
                        bean = response.getData();
                        List<ImmediatelyChainListBean.ImmediatelyChainList> list = bean.getList();
                        adapter.setAllDone(bean.getAll_done());
                        adapter.setType(type);
                        adapter.setNewInstance(list);
                        // Example: all_done "1" enables the button, shows the bottom tip and hides
                        // the top tip. all_done "0" with type "0" disables the button, hides the
                        // bottom tip and shows the top tip. With type "1", the top tip is hidden
                        // as well.
                        btnCommit.setEnabled(bean.getAll_done().equals("1"));
                        tvBottomTips.setVisibility(bean.getAll_done().equals("1") ? View.VISIBLE : View.GONE);
                        tvTips.setVisibility(bean.getAll_done().equals("1") || !"0".equals(type) ? View.GONE : View.VISIBLE);
                        // code "1" picks the first label and any other value the second, matching
                        // the type that onClick sends.
                        btnCommit.setText(bean.getCode().equals("1") ? "查看认证编号" : "生成认证编号");
                    }
                });
    }

    /**
     * Latest response; null until chainNow first succeeds.
     */
    private ImmediatelyChainListBean bean;
}
