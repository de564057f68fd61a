/*
 * Shows AMap POI results from the GDMapSearch instance in a list and returns the tapped one to the
 * caller. The city name read from the extras goes with every query: the empty-keyword query in
 * initData and each one fired as the search text changes. Results arrive through the callback set
 * in initData, which replaces the adapter's contents. onDestroy releases the search.
 */
package com.elvonia.winhighly.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapSearch;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * 选择地点 for an article: a POI search limited to the city that PublishArticleActivity passes
 * as the extra "city" (a CityModel). The tapped place goes back with result code 120 and the
 * extras content (the place's name), lat and lng.
 */
public final class SelectAddressActivity extends AppActivity implements OnItemClickListener {

    private static final int RESULT_PLACE = 120;

    private BaseQuickAdapter<PoiItem, BaseViewHolder> adapter;
    /**
     * Stays empty when the extra is missing, is not a CityModel or has no name, and the empty
     * string is then passed as the city.
     */
    private String cityName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_place;
    }

    @Override
    protected void initView() {
        setTitle(R.string.scr_select_address_title);
        Bundle extras = getIntent().getExtras();
        // extras.get returns the stored object whatever its type, so the instanceof check below
        // keeps a wrong or absent extra from throwing.
        Object city = extras == null ? null : extras.get("city");
        if (city instanceof CityModel && ((CityModel) city).getName() != null) {
            cityName = ((CityModel) city).getName();
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_place) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, PoiItem item) {
                holder.setText(R.id.tv_place_title, item.getTitle());
                holder.setText(R.id.tv_place_address, item.getSnippet());
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        EditText etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit fires a new query with the trimmed text, including deleting back to
                // nothing. The list changes only when the callback delivers.
                GDMapSearch.get().queryKey(s.toString().trim(), cityName);
            }
        });
    }

    @Override
    protected void initData() {
        // init comes before the callback and the first query, and it is paired with release in
        // onDestroy.
        GDMapSearch.get().init(this);
        // rCode is ignored. A null list shows an empty list, and a non-null one is copied so the
        // adapter holds its own list.
        GDMapSearch.get().setOnQueryCallback((poiItemList, rCode) -> post(() ->
                adapter.setNewInstance(poiItemList == null ? new ArrayList<>() : new ArrayList<>(poiItemList))));
        // The places around before anything is typed.
        GDMapSearch.get().queryKey("", cityName);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        PoiItem poiItem = (PoiItem) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("content", poiItem.getTitle());
        // The coordinates go back as Strings, not doubles, so the caller has to read them with
        // getStringExtra.
        intent.putExtra("lat", String.valueOf(poiItem.getLatLonPoint().getLatitude()));
        intent.putExtra("lng", String.valueOf(poiItem.getLatLonPoint().getLongitude()));
        // The custom code 120 tells the caller a place was chosen. Leaving with back gives the
        // default cancelled result with no extras.
        setResult(RESULT_PLACE, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GDMapSearch.get().release();
    }
}
