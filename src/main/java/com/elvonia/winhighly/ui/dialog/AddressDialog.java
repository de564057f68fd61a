/*
 * Builds a bottom-sheet picker that walks the user through three region levels, each list fetched
 * over HTTP with the parent's id. The Builder keeps the chosen name and code for each level in
 * parallel arrays indexed by level, and mLevel marks the level being chosen. Picking a row stores
 * it and either opens the next level or, at the last level, reports all three to the listener.
 * Tapping an earlier tab rewinds to it. Every step runs through showLevel, which resets the later
 * choices, redraws the tabs and starts the load.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.AddressServiceBean;
import com.elvonia.winhighly.http.api.CityLinkageApi;
import com.elvonia.winhighly.http.model.HttpData;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 省市区选择. Each level is loaded from Publicpart/cityLinkage (CityLinkageApi) with the
 * parent's city_id as pid (0 for the provinces); the codes reported are the city_ids as text.
 */
public final class AddressDialog {

    /**
     * Levels: 0 province, 1 city, 2 area.
     */
    private static final int LEVEL_COUNT = 3;

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mCloseView;
        /**
         * One tab per level, indexed like mNames and mCodes.
         */
        private final TextView[] mTabViews = new TextView[LEVEL_COUNT];
        private final BaseQuickAdapter<AddressServiceBean.ListBean, BaseViewHolder> mAdapter;

        /**
         * The level whose list is showing; names and codes below it are chosen.
         */
        private int mLevel = 0;
        /**
         * Chosen city_name and city_id per level; "" marks a level not chosen yet.
         */
        private final String[] mNames = {"", "", ""};
        private final String[] mCodes = {"", "", ""};
        /**
         * Bumped on every load, so a reply for a level the user has left is ignored.
         */
        private int mRequestSerial = 0;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_address);
            // Two thirds of the screen height.
            setHeight(getResources().getDisplayMetrics().heightPixels * 2 / 3);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            mCloseView = findViewById(R.id.tv_address_close);
            mTabViews[0] = findViewById(R.id.tv_address_province);
            mTabViews[1] = findViewById(R.id.tv_address_city);
            mTabViews[2] = findViewById(R.id.tv_address_area);
            setOnClickListener(mCloseView, mTabViews[0], mTabViews[1], mTabViews[2]);

            RecyclerView recyclerView = findViewById(R.id.rv_address_choice);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new BaseQuickAdapter<AddressServiceBean.ListBean, BaseViewHolder>(R.layout.item_address) {
                @Override
                protected void convert(@NotNull BaseViewHolder helper, AddressServiceBean.ListBean item) {
                    helper.setText(R.id.tv_address_choice, item.getCity_name());
                }
            };
            mAdapter.setOnItemClickListener((adapter, view, position) ->
                    onItemPicked(mAdapter.getItem(position)));
            recyclerView.setAdapter(mAdapter);

            // The first load, for the provinces, starts as soon as the builder is created.
            showLevel(0);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
                return;
            }
            // A tab of an already chosen level reopens that level (and forgets what follows).
            for (int i = 0; i < mLevel; i++) {
                // Only levels below mLevel are looped, so the current tab does nothing. For
                // example, at the area level a tap on the province tab runs showLevel(0), which
                // wipes all three choices and reloads the provinces.
                if (view == mTabViews[i]) {
                    showLevel(i);
                    return;
                }
            }
        }

        private void onItemPicked(AddressServiceBean.ListBean item) {
            // A null name is stored as "", so the tab text and the reported name are never null.
            mNames[mLevel] = item.getCity_name() == null ? "" : item.getCity_name();
            // The id is kept as text, and showLevel parses it back as the next level's pid:
            // picking a city with id 12 loads its areas with pid 12.
            mCodes[mLevel] = String.valueOf(item.getCity_id());
            // At the area level the pick is complete; the dialog stays open until the listener
            // dismisses it.
            if (mLevel == LEVEL_COUNT - 1) {
                complete();
            } else {
                showLevel(mLevel + 1);
            }
        }

        /**
         * Clears the choices from level on, shows the tabs up to it and loads its list.
         */
        private void showLevel(int level) {
            mLevel = level;
            // Choices at and after this level are dropped, so a rewind never reports a stale city
            // or area.
            for (int i = level; i < LEVEL_COUNT; i++) {
                mNames[i] = "";
                mCodes[i] = "";
            }
            // Chosen levels show their names, the current one shows the choose prompt, and later
            // ones are hidden.
            for (int i = 0; i < LEVEL_COUNT; i++) {
                TextView tab = mTabViews[i];
                if (i < level) {
                    tab.setVisibility(View.VISIBLE);
                    tab.setText(mNames[i]);
                    tab.setTextColor(0xFF333333);
                } else if (i == level) {
                    tab.setVisibility(View.VISIBLE);
                    tab.setText(R.string.dlg_address_choose);
                    tab.setTextColor(0xFFE53935);
                } else {
                    tab.setVisibility(View.GONE);
                }
            }
            // The old rows are emptied before the load, so the previous level's entries can't be
            // picked as this level's while the request runs.
            mAdapter.setList(new ArrayList<>());
            // mCodes[level - 1] is still set here because the reset above starts at level.
            loadList(level, level == 0 ? 0 : Integer.parseInt(mCodes[level - 1]));
        }

        /**
         * The listener gets the dialog and dismisses it itself.
         */
        private void complete() {
            if (mListener != null) {
                mListener.onSelected(getDialog(), mNames[0], mNames[1], mNames[2],
                        mCodes[0], mCodes[1], mCodes[2]);
            }
        }

        private void loadList(int level, int pid) {
            // The serial is captured per request; only the reply to the latest load passes the
            // check in onSucceed.
            final int serial = ++mRequestSerial;
            EasyHttp.post(new ApplicationLifecycle())
                    .api(new CityLinkageApi().setPid(pid))
                    .request(new HttpCallback<HttpData<AddressServiceBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<AddressServiceBean> data) {
                            super.onSucceed(data);
                            // A reply to an older load, such as provinces arriving after the user
                            // has moved on to cities, is dropped here.
                            if (serial != mRequestSerial) {
                                return;
                            }
                            List<AddressServiceBean.ListBean> list = null;
                            if (data.getData() != null) {
                                list = data.getData().getList();
                            }
                            if (list == null || list.isEmpty()) {
                                // A city without areas (or a province without cities) ends the
                                // pick here, the missing levels staying "".
                                if (level > 0) {
                                    complete();
                                }
                                // At level 0 an empty reply only leaves the list empty, and
                                // nothing is reported.
                                return;
                            }
                            mAdapter.setList(list);
                        }
                    });
        }
    }

    public interface OnListener {

        /**
         * 选择完成 (codes are the regions' city_id as text; the listener dismisses)
         */
        void onSelected(BaseDialog dialog, String province, String city, String area,
                        String provinceCode, String cityCode, String areaCode);
    }
}
