/*
 * Binds collected articles with the same follow flow as the article list. A tap posts a follow or
 * unfollow request; on success follow() updates every loaded item by that author, rebinds the list
 * and posts a "refresh_list" event. The avatar opens the author's homepage and the row opens
 * article details by any_id. There are no edit or delete actions. The follow button is hidden on
 * the current user's own articles, and request failures show a toast.
 */
package com.elvonia.winhighly.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.listener.OnHttpListener;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.CollectionArticleBean;
import com.elvonia.winhighly.http.api.FollowsWhoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

public class CollectionArticleListAdapter extends BaseQuickAdapter<CollectionArticleBean, BaseViewHolder> {


    /**
     * When true, each bound row makes view_lines visible; when false, convert leaves that view as
     * the layout declares it. Only the second constructor sets this flag.
     */
    private boolean isShowLines;

    public CollectionArticleListAdapter() {
        super(R.layout.adapter_item_recommend_article);
    }

    public CollectionArticleListAdapter(boolean isShowLines) {
        super(R.layout.adapter_item_recommend_article);
        this.isShowLines = isShowLines;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final CollectionArticleBean item) {
        List<String> details_img = item.getDetails_img();
        // The first detail image is the cover. With no images the cover is cleared.
        if (details_img.size() > 0) {
            GlideApp.with(getContext())
                    .load(details_img.get(0))
                    .into((ImageView) baseViewHolder.getView(R.id.iv_picture));
        } else {
            // Clearing matters on recycled rows, which would otherwise keep the previous article's
            // cover.
            GlideApp.with(getContext()).clear((ImageView) baseViewHolder.getView(R.id.iv_picture));
        }
        GlideApp.with(getContext())
                .load(item.getHead())
                .into((RoundedImageView) baseViewHolder.getView(com.elvonia.dami.R.id.iv_avatar));
        baseViewHolder.setText(com.elvonia.dami.R.id.tv_content, item.getBriefly_content());
        baseViewHolder.setText(com.elvonia.dami.R.id.tv_name, item.getNickname());

        // The author id is turned into a string and compared with the current user id from
        // AppEngine; on a match the follow button is hidden.
        baseViewHolder.setGone(com.elvonia.dami.R.id.tv_follow, AppEngine.getUserInfo().getUser_id().equals(item.getUser_id()+""));
        final TextView tvFollow = baseViewHolder.getView(com.elvonia.dami.R.id.tv_follow);
        // Selected means "not yet following": is_follow 1 leaves the button unselected with the
        // followed text, and any other value selects it.
        if (item.getIs_follow() == 1) {
            tvFollow.setSelected(false);
            tvFollow.setText(getContext().getString(R.string.str_followed));
        } else {
            tvFollow.setSelected(true);
            tvFollow.setText(getContext().getString(R.string.str_follow));
        }
        TextView tv_label = baseViewHolder.getView(R.id.tv_label);
        TextView tv_title = baseViewHolder.getView(com.elvonia.dami.R.id.tv_title);
        // Featured titles get eight leading spaces from empty("精选"), so the title is pushed right
        // while the label is shown.
        if (item.getIs_choicest() == 1) {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(empty() + "精选" + empty());
            tv_title.setText(empty("精选") + item.getTitle());
        } else {
            tv_label.setVisibility(View.GONE);
            tv_title.setText(item.getTitle());
        }
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected button at tap time sends op_type 1 (follow); an unselected one sends
                // 0.
                final boolean selected = tvFollow.isSelected();
                EasyHttp.post(new ApplicationLifecycle())
                        .api(new FollowsWhoApi()
                                .setUser_id(item.getUser_id())
                                .setOp_type(selected ? 1 : 0))
                        .request(new HttpCallback<>(new OnHttpListener() {

                            @Override
                            public void onSucceed(Object result) {
                                if (result instanceof HttpData) {
                                    ToastUtils.show(((HttpData) result).getMessage());
                                }

                                // Other observers of "refresh_list" receive "follow" before the
                                // rows here are updated.
                                LiveDataBus.getInstance().with("refresh_list", String.class).postValue("follow");

                                // selected is the pre-request state, taken at tap time, because
                                // follow() flips it.
                                follow(item.getUser_id(), selected, tvFollow);
                            }

                            @Override
                            public void onFail(Exception e) {
                                // On failure the exception message is shown, and the button and
                                // data stay unchanged.
                                ToastUtils.show(e.getMessage());
                            }
                        }));
            }
        });
        baseViewHolder.getView(com.elvonia.dami.R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(new Intent(getContext(), UserArticleHomepageActivity.class)
                        .putExtra("user_id", item.getUser_id()));
            }
        });
        // Visibility is only ever switched on here, never back off.
        if (isShowLines) {
            baseViewHolder.setVisible(R.id.view_lines, true);
        }
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen gets the item's any_id under the article_id key.
                ActivityUtils.startActivity(new Intent(getContext(), ArticleDetailsActivity.class)
                        .putExtra("article_id", item.getAny_id()));
            }
        });
    }

    /**
     * Applies a successful follow change. isFollowed true switches the tapped view to followed and
     * writes is_follow 1 into every loaded item by that user id; false writes 0 and restores the
     * follow text. notifyDataSetChanged then rebinds every row, so all of that author's articles
     * agree.
     */
    private void follow(int userId, boolean isFollowed, TextView tv) {
        if (isFollowed) {
            tv.setSelected(false);
            tv.setText(getContext().getString(R.string.str_followed));
            ToastUtils.show(getContext().getString(R.string.str_followed_toast));
        } else {
            tv.setSelected(true);
            tv.setText(getContext().getString(R.string.str_follow));
            ToastUtils.show(getContext().getString(R.string.str_followed_cancel_toast));
        }
        List<CollectionArticleBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser_id() == userId) {
                getData().get(i).setIs_follow(isFollowed ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    //添加空格
    private String empty(String ss) {
        // The count starts at two spaces and doubles for each character of ss, so "精选" yields 8
        // spaces; only the length of ss matters.
        String s = "  ";
        for (int i = 0; i < ss.length(); i++) {
            s = s + s;
        }
        return s;
    }

    /**
     * The two-space pad on each side of the label text.
     */
    private String empty() {
        return "  ";
    }
}
