package com.elvonia.winhighly.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.AddressServiceBean;
import com.elvonia.winhighly.http.api.CityLinkageApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;

import org.jetbrains.annotations.NotNull;

/**
 * 切换地区 for the goods tab's header: lists the top-level areas (provinces, pid 0) that the
 * server knows. A tapped area goes back with result code 101 and the extras code, title and
 * cityIcon, which NewHomeFragment reads.
 */
public final class SwitchAddressActivity extends AppActivity implements OnItemClickListener {

    private static final int RESULT_AREA = 101;

    private BaseQuickAdapter<AddressServiceBean.ListBean, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gap_switch_address;
    }

    @Override
    protected void initView() {
        setTitle(R.string.scr_switch_address_title);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<AddressServiceBean.ListBean, BaseViewHolder>(R.layout.item_gap_area) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, AddressServiceBean.ListBean item) {
                holder.setText(R.id.tv_area_name, item.getCity_name());
                GlideApp.with(SwitchAddressActivity.this)
                        .load(item.getIcon())
                        .placeholder(R.mipmap.img_select_area)
                        .into((ImageView) holder.getView(R.id.iv_area_icon));
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        EasyHttp.post(this)
                .api(new CityLinkageApi().setPid(0))
                .request(new HttpCallback<HttpData<AddressServiceBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AddressServiceBean> result) {
                        if (result.getData() != null) {
                            adapter.setNewInstance(result.getData().getList());
                        }
                        adapter.setEmptyView(R.layout.item_empty_green_style_layout);
                    }
                });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        AddressServiceBean.ListBean bean = (AddressServiceBean.ListBean) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("code", String.valueOf(bean.getCity_id()));
        intent.putExtra("title", bean.getCity_name());
        intent.putExtra("cityIcon", bean.getIcon() == null ? "" : bean.getIcon());
        setResult(RESULT_AREA, intent);
        finish();
    }
}
