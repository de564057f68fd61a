/*
 * A bottom sheet that lists the user's red-envelope assets so one can be picked. The builder
 * starts the asset request in its constructor; on success the rows go into a BaseQuickAdapter, and
 * an empty-state view shows when the list is empty. Tapping a row passes its id, count and name to
 * OnListener.onConfirm, with a null id or count turned into an empty string. The close view
 * dismisses.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.http.api.UserAssetListApi;
import com.elvonia.winhighly.http.model.HttpData;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 红包类型 (asset) 选择. Loads red_packet/userAssetList, whose data is a list of
 * {asset_id, asset_name, asset_num}; tapping a row reports it (asset_name is the title).
 */
public final class RedEnvelopeClassifyDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mCloseView;
        private final TextView mEmptyView;
        /**
         * Holds AssetBean rows; each successful load replaces the whole list through setList.
         */
        private final BaseQuickAdapter<AssetBean, BaseViewHolder> mAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_red_envelope_classify);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            mCloseView = findViewById(R.id.tv_red_classify_close);
            mEmptyView = findViewById(R.id.tv_red_classify_empty);
            setOnClickListener(mCloseView);

            RecyclerView recyclerView = findViewById(R.id.rv_red_classify);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Each row shows asset_name and, through a format string, asset_num; a null count is
            // shown as "".
            mAdapter = new BaseQuickAdapter<AssetBean, BaseViewHolder>(R.layout.item_red_envelope_classify) {
                @Override
                protected void convert(@NotNull BaseViewHolder helper, AssetBean item) {
                    helper.setText(R.id.tv_red_classify_name, item.asset_name);
                    helper.setText(R.id.tv_red_classify_num,
                            getContext().getString(R.string.dlg_red_envelope_classify_num, nonNull(item.asset_num)));
                }
            };
            // The click position indexes the adapter's current list.
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                AssetBean item = mAdapter.getItem(position);
                if (mListener != null) {
                    // nonNull keeps the @NonNull contract of onConfirm for id and count, while
                    // title is passed as is and may be null; nothing here dismisses the dialog.
                    mListener.onConfirm(getDialog(), nonNull(item.asset_id), nonNull(item.asset_num), item.asset_name);
                }
            });
            recyclerView.setAdapter(mAdapter);

            // Loading starts before setListener or show are called; the rows land in the adapter
            // whenever the response arrives.
            getAssetList();
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            }
        }

        /**
         * On failure the list stays empty and the default listener shows the server's message.
         */
        private void getAssetList() {
            EasyHttp.post(new ApplicationLifecycle())
                    .api(new UserAssetListApi())
                    .request(new HttpCallback<HttpData<List<AssetBean>>>(this) {

                        @Override
                        public void onSucceed(HttpData<List<AssetBean>> data) {
                            // The base callback handling runs before the list is applied.
                            super.onSucceed(data);
                            // Null data is treated as an empty list, so the empty view shows
                            // instead of a null list reaching the adapter.
                            List<AssetBean> list = data.getData() == null ? new ArrayList<>() : data.getData();
                            mAdapter.setList(list);
                            // The empty view is toggled only here, so before a response or after a
                            // failure it keeps whatever visibility the layout gives it.
                            mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    });
        }

        /**
         * Maps null to "", e.g. a null asset_num shows an empty count and is reported as "".
         */
        private static String nonNull(String text) {
            return text == null ? "" : text;
        }
    }

    /**
     * One row of red_packet/userAssetList (Gson reads the JSON keys into these fields).
     */
    private static final class AssetBean {
        /**
         * Field names match the JSON keys exactly, since the fields are read by those names.
         */
        private String asset_id;
        private String asset_name;
        private String asset_num;
    }

    public interface OnListener {

        /**
         * A row was tapped; the listener dismisses.
         */
        void onConfirm(@NonNull BaseDialog dialog, @NonNull String asset_id, @NonNull String asset_num, String title);
    }
}
