/*
 * Shows search results for users as rows with a name, an avatar and a follow button, and lets the
 * user follow or unfollow from the row. A tap on the button sends a follow request. On success the
 * adapter posts a refresh event on the shared LiveDataBus, switches the button state and writes
 * the new follow flag into the loaded rows of that user before redrawing the list. A tap on the
 * avatar opens that user's article homepage with the user id.
 */
package com.elvonia.winhighly.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.listener.OnHttpListener;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.FollowsWhoApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

public class SearchUserListAdapter extends BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder> {
    public SearchUserListAdapter() {
        super(R.layout.adapter_item_search_user);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchComprehensiveBean.SearchListBean item) {
        TextView tv_follow = holder.getView(R.id.tv_follow);
        // The selected state of the button means "not yet followed": is_follow 1 shows the
        // followed text unselected, and any other value shows the follow text selected.
        if (item.getIs_follow() == 1) {
            tv_follow.setSelected(false);
            tv_follow.setText(getContext().getString(R.string.str_followed));
        } else {
            tv_follow.setSelected(true);
            tv_follow.setText(getContext().getString(R.string.str_follow));
        }
        holder.setText(R.id.tv_name, item.getNickname());
        // The button is hidden when jurisdiction is 1, so that row offers no follow action.
        holder.setGone(R.id.tv_follow, item.getJurisdiction() == 1);
        tv_follow.setOnClickListener(view -> {
            // The request type comes from the button's current look, not from the bean: a selected
            // button sends 1, which on success leads to the followed state, and an unselected one
            // sends 0.
            int opType = tv_follow.isSelected() ? 1 : 0;
            EasyHttp.post(new ApplicationLifecycle())
                    .api(new FollowsWhoApi()
                            .setUser_id(item.getUser_id())
                            .setOp_type(opType))
                    .request(new HttpCallback<>(new OnHttpListener() {
                        @Override
                        public void onSucceed(Object data) {
                            if (data instanceof HttpData) {
                                ToastUtils.show(((HttpData<?>) data).getMessage());
                            }
                            // Listeners on "refresh_list" receive the value "follow" before this
                            // row's own state is updated.
                            LiveDataBus.getInstance().with("refresh_list", String.class).postValue("follow");
                            // opType was taken when the request was sent, so it still
                            // tells which request succeeded.
                            follow(item.getUser_id(), opType == 1, tv_follow);
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtils.show(e.getMessage());
                        }
                    }));
        });
        holder.getView(R.id.iv_avatar).setOnClickListener(view -> {
            ActivityUtils.startActivity(new Intent(getContext(), UserArticleHomepageActivity.class)
                    .putExtra("user_id", item.getUser_id()));
        });
    }

    /**
     * Applies the result of a successful request. True shows the followed state and toast, and
     * false shows the follow state and the cancel toast. The loop matches by user id, not by row,
     * so if the same user appears in two rows, for example rows 0 and 3, both get is_follow set.
     * notifyDataSetChanged then rebinds them so that convert shows the new state.
     */
    private void follow(int uid, boolean youFllow, TextView tv_follow) {
        if (youFllow) {
            tv_follow.setSelected(false);
            tv_follow.setText(getContext().getString(R.string.str_followed));
            ToastUtils.show(getContext().getString(R.string.str_followed_toast));
        } else {
            tv_follow.setSelected(true);
            tv_follow.setText(getContext().getString(R.string.str_follow));
            ToastUtils.show(getContext().getString(R.string.str_followed_cancel_toast));
        }
        List<SearchComprehensiveBean.SearchListBean> datas = getData();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getUser_id() == uid) {
                getData().get(i).setIs_follow(youFllow ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }
}
