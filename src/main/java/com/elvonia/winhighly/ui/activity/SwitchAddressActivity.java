/*
 * Asks CityLinkageApi for the areas under parent id 0 and parses the reply by hand as a JSON
 * string. Each entry of data.list is kept as a JSONObject and bound directly, with city_name as
 * the label and icon as the image. Tapping a row copies city_id, city_name and icon into the
 * result and closes the screen.
 */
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
import com.elvonia.winhighly.http.api.CityLinkageApi;
import com.elvonia.winhighly.http.glide.GlideApp;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换地区 for the goods tab's header: lists the top-level areas (provinces, pid 0) that the
 * server knows. A tapped area goes back with result code 101 and the extras code (city_id), title
 * (city_name) and cityIcon (icon), which NewHomeFragment reads. The reply is read as raw JSON,
 * as NewHomeFragment reads Publicpart/head, because the area's icon is not part of
 * AddressServiceBean.
 */
public final class SwitchAddressActivity extends AppActivity implements OnItemClickListener {

    private static final int RESULT_AREA = 101;

    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_address;
    }

    @Override
    protected void initView() {
        setTitle(R.string.scr_switch_address_title);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_area) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, JSONObject item) {
                holder.setText(R.id.tv_area_name, item.optString("city_name"));
                // The placeholder image shows until the area's icon has loaded.
                GlideApp.with(SwitchAddressActivity.this)
                        .load(item.optString("icon"))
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
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        List<JSONObject> areas = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing code reads as 0 and counts as failure. The server message
                            // is toasted, and the list and empty view are left unset.
                            if (json.optInt("code") != 200) {
                                toast(json.optString("message"));
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            // A missing data object or list leaves areas empty, so only the empty
                            // view shows.
                            JSONArray list = data == null ? null : data.optJSONArray("list");
                            for (int i = 0; list != null && i < list.length(); i++) {
                                // getJSONObject throws if entry i is not an object, and the catch
                                // keeps the entries already read, so a bad fourth entry still
                                // shows the first three.
                                areas.add(list.getJSONObject(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.setNewInstance(areas);
                        adapter.setEmptyView(R.layout.item_empty_green_style_layout);
                    }
                });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // optString gives an empty string for a missing key, so the caller gets empty extras
        // rather than null.
        JSONObject area = (JSONObject) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("code", area.optString("city_id"));
        intent.putExtra("title", area.optString("city_name"));
        intent.putExtra("cityIcon", area.optString("icon"));
        // The code 101 marks a choice. Leaving with back returns the default cancelled result.
        setResult(RESULT_AREA, intent);
        finish();
    }
}
