/*
 * Shows a bottom sheet for picking an address in three levels, loading each level's entries from
 * the city linkage API by parent id. A horizontal tab strip holds the levels already picked,
 * followed by a placeholder tab, and a vertical list shows the entries of the next level. Picking
 * an entry inserts it as a tab before the placeholder and loads its children. After the third pick
 * the placeholder is removed, the sheet closes and the listener receives the three tabs.
 * currentCityLevel is shared by both adapters' click handlers and decides where tabs go.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.AddressServiceBean;
import com.elvonia.winhighly.bean.AddressTabBean;
import com.elvonia.winhighly.http.api.CityLinkageApi;
import com.elvonia.winhighly.http.model.HttpData;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class SelectServiceAddressDialog {
    public static final class Builder extends BaseDialog.Builder<Builder> {
        /**
         * Text of the placeholder tab. Tab names are compared against it to tell the placeholder
         * apart from a picked level.
         */
        private String defaultTitle = "请选择";
        private int defaultCityId = 0;
        /**
         * Number of levels picked so far, from 0 to 3. It is also the index where the next picked
         * tab is inserted, just before the placeholder.
         */
        private int currentCityLevel = 0;
        private TextView mTitleView;
        private ImageView mCloseView;
        private RecyclerView mTabView;
        private RecyclerView mAddressView;
        private BaseQuickAdapter<AddressServiceBean.ListBean, BaseViewHolder> mAddressAdapter;
        private BaseQuickAdapter<AddressTabBean, BaseViewHolder> mTabViewAdapter;

        private OnAddressSelectResultListener onAddressSelectResultListener;

        public Builder setOnAddressSelectResultListener(OnAddressSelectResultListener onAddressSelectResultListener) {
            this.onAddressSelectResultListener = onAddressSelectResultListener;
            return this;
        }

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_service_address);
            // The sheet takes half the screen height and slides in from the bottom.
            setHeight(getResources().getDisplayMetrics().heightPixels / 2);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            mTitleView = (TextView) findViewById(R.id.tv_address_title);
            mCloseView = (ImageView) findViewById(R.id.iv_address_closer);
            mTabView = (RecyclerView) findViewById(R.id.rv_address_tab);
            mAddressView = (RecyclerView) findViewById(R.id.rv_address);

            mTabView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            mTabView.setAdapter(initTabViewAdapter());
            // The strip starts as only the placeholder, and the list is loaded with the top level,
            // using parent id 0.
            mTabViewAdapter.addData(new AddressTabBean(0, defaultTitle));

            mAddressView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAddressView.setAdapter(initAddressViewAdapter());
            getProvinceList(0);

            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Called with the tab adapter's own data list, in pick order, after the third pick.
         */
        public interface OnAddressSelectResultListener {
            void onResult(List<AddressTabBean> list);
        }

        private BaseQuickAdapter<AddressTabBean, BaseViewHolder> initTabViewAdapter() {
            (mTabViewAdapter = new BaseQuickAdapter<AddressTabBean, BaseViewHolder>(R.layout.adapter_item_address_tab) {
                @Override
                protected void convert(@NotNull BaseViewHolder helper, AddressTabBean item) {
                    // The placeholder is drawn grey and picked levels are drawn black.
                    if (item.getCity_name().equals(defaultTitle)) {
                        helper.setTextColor(R.id.tv_address, 0xff999999);
                    } else {
                        helper.setTextColor(R.id.tv_address, 0xff000000);
                    }
                    helper.setText(R.id.tv_address, item.getCity_name());
                }
            })
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Tapping the first tab restarts from scratch. The strip goes back to
                            // the single placeholder and the top level is reloaded, discarding
                            // everything picked below it.
                            if (position == 0) {
                                currentCityLevel = 0;
                                //更改地址方向后点击省清空缓存地址信息
                                mTabViewAdapter.getData().clear();
                                mTabViewAdapter.notifyDataSetChanged();
                                mTabViewAdapter.addData(new AddressTabBean(defaultCityId, defaultTitle));
                                getProvinceList(0);
                                return;
                            }
                            // Tapping the second tab when it holds a picked entry steps back one
                            // level. The children of tab 0 are reloaded and the tab at
                            // currentCityLevel - 1 is removed; for example, tabs [P, C,
                            // placeholder] at level 2 become [P, placeholder] at level 1. If the
                            // second tab is the placeholder, or a later tab is tapped, nothing
                            // happens.
                            if (position == 1) {
                                if (!mTabViewAdapter.getItem(position).getCity_name().equals(defaultTitle)) {
                                    getProvinceList(mTabViewAdapter.getItem(position - 1).getCity_id());
                                    mTabViewAdapter.remove(mTabViewAdapter.getItem(currentCityLevel - 1));
                                    mTabViewAdapter.notifyDataSetChanged();
                                    currentCityLevel = 1;
                                    return;
                                }
                                return;
                            }
                        }
                    });

            return mTabViewAdapter;

        }

        private BaseQuickAdapter<AddressServiceBean.ListBean, BaseViewHolder> initAddressViewAdapter() {
            (mAddressAdapter = new BaseQuickAdapter<AddressServiceBean.ListBean, BaseViewHolder>(R.layout.adapter_item_address_tab) {
                @Override
                protected void convert(@NotNull BaseViewHolder helper, AddressServiceBean.ListBean item) {
                    helper.setText(R.id.tv_address, item.getCity_name());
                }
            })
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Trace from level 0: picking P gives [P, placeholder] at level 1, and
                            // picking C gives [P, C, placeholder] at level 2. Picking D then gives
                            // [P, C, D, placeholder] at level 3, and the placeholder at index 3 is
                            // removed.
                            AddressServiceBean.ListBean item = (AddressServiceBean.ListBean) adapter.getItem(position);
                            AddressTabBean tabBean = new AddressTabBean(item.getCity_id(), item.getCity_name());

                            // Post-increment: the tab is inserted at the old level, and only then
                            // does the level count it.
                            mTabViewAdapter.addData((currentCityLevel++), tabBean);
                            if (currentCityLevel == 3) {
                                mTabViewAdapter.remove(mTabViewAdapter.getItem(currentCityLevel));
                                mTabViewAdapter.notifyDataSetChanged();
                            }
                            if (currentCityLevel == 3) {
                                // The sheet closes after a 200 ms delay, and the listener is
                                // called right after dismiss.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                        if (onAddressSelectResultListener != null) {
                                            onAddressSelectResultListener.onResult(mTabViewAdapter.getData());
                                        }
                                    }
                                }, 200);
                            } else {
                                // Below the third level, the list is refilled with the children of
                                // the entry just picked.
                                getProvinceList(item.getCity_id());
                            }
                        }
                    });

            return mAddressAdapter;

        }

        /**
         * Requests the entries whose parent id is pid, where 0 means the top level. On success it
         * replaces the whole list with them, and on failure the list is left as it was.
         */
        private void getProvinceList(int pid) {
            EasyHttp.post(new ApplicationLifecycle())
                    .api(new CityLinkageApi().setPid(pid))
                    .request(new HttpCallback<HttpData<AddressServiceBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<AddressServiceBean> data) {
                            super.onSucceed(data);

                            List<AddressServiceBean.ListBean> list = data.getData().getList();
                            mAddressAdapter.setNewInstance(list);

                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
    }
}
