/*
 * Binds recommended article rows from search results: cover image, avatar, summary, author name, a
 * follow button and a title with an optional featured label. A follow tap sends a request whose
 * type comes from the button's selected state. On success it posts on the shared LiveDataBus, then
 * follow() flips the button and rewrites is_follow on every row by the same author before a full
 * rebind. Taps on the avatar and on the row open the author homepage and the article details, and
 * a constructor flag can turn on each row's divider.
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
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.FollowsWhoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

public class RecommendArticleListAdapter extends BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder> {

    /**
     * When true, each bound row shows its divider view; the no-argument constructor leaves it
     * false.
     */
    private boolean isShowLines;

    public RecommendArticleListAdapter() {
        super(R.layout.adapter_item_recommend_article);
    }

    public RecommendArticleListAdapter(boolean isShowLines) {
        super(R.layout.adapter_item_recommend_article);
        this.isShowLines = isShowLines;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchComprehensiveBean.SearchListBean item) {
        ImageView ivPicture = holder.getView(R.id.iv_picture);
        GlideApp.with(getContext()).load(item.getShow_img()).into(ivPicture);
        RoundedImageView ivAvatar = holder.getView(com.elvonia.dami.R.id.iv_avatar);
        // The avatar goes into a rounded image view with no crop transform applied by Glide.
        GlideApp.with(getContext()).load(item.getHead()).into(ivAvatar);
        holder.setText(com.elvonia.dami.R.id.tv_content, item.getBriefly_content());
        holder.setText(com.elvonia.dami.R.id.tv_name, item.getNickname());
        //关注
        holder.setGone(com.elvonia.dami.R.id.tv_follow, item.getJurisdiction() == 1);
        TextView tvFollow = holder.getView(com.elvonia.dami.R.id.tv_follow);
        // The selected state is the inverse of the follow flag: is_follow 1 leaves the button
        // unselected with the followed text, and anything else selects it with the follow text.
        if (item.getIs_follow() == 1) {
            //已关注
            tvFollow.setSelected(false);

            tvFollow.setText(getContext().getString(R.string.str_followed));
        } else {
            //未关注
            tvFollow.setSelected(true);
            tvFollow.setText(getContext().getString(R.string.str_follow));
        }

        TextView tvLabel = holder.getView(R.id.tv_label);
        TextView tvTitle = holder.getView(com.elvonia.dami.R.id.tv_title);

        // When is_choicest is 1, the label shows the featured word padded with two spaces on each
        // side, and the title starts with eight spaces from empty("精选").
        if (item.getIs_choicest() == 1) {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(empty() + "精选" + empty());
            tvTitle.setText(empty("精选") + item.getTitle());
        } else {
            tvLabel.setVisibility(View.GONE);
            tvTitle.setText(item.getTitle());
        }

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyHttp.post(new ApplicationLifecycle())
                        .api(new FollowsWhoApi().setUser_id(item.getUser_id()).setOp_type(tvFollow.isSelected() ? 1 : 0))
                        .request(new HttpCallback<>(new OnHttpListener() {
                            @Override
                            public void onSucceed(Object result) {
                                if (result instanceof HttpData) {
                                    ToastUtils.show(((HttpData) result).getMessage());
                                }
                                // Observers of refresh_list are notified before this adapter flips
                                // its own button and rows.
                                LiveDataBus.getInstance().with("refresh_list", String.class).postValue("follow");//刷新列表
                                follow(item.getUser_id(), tvFollow.isSelected(), tvFollow);
                            }

                            @Override
                            public void onFail(Exception e) {
                                ToastUtils.show(e.getMessage());
                            }
                        }));
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(new Intent(getContext(), UserArticleHomepageActivity.class).putExtra("user_id", item.getUser_id()));
            }
        });

        // The divider is only ever made visible here; when the flag is false, it keeps the
        // layout's own visibility.
        if (isShowLines) {
            View viewLines = holder.getView(R.id.view_lines);
            viewLines.setVisibility(View.VISIBLE);
        }


        // A tap anywhere on the row opens the article details with the article id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(new Intent(getContext(), ArticleDetailsActivity.class).putExtra("article_id", item.getArticle_id()));
            }
        });

    }

    /**
     * Flips the button from its pre-request state and shows a matching toast. A selected button
     * becomes unselected with the followed text, and the reverse gives the follow text.
     */
    private void follow(int user_id, boolean isSelected, TextView tvFollow) {
        //判断是否是已关注状态
        if (isSelected) {
            //已关注
            tvFollow.setSelected(false);
            tvFollow.setText(getContext().getString(R.string.str_followed));
            ToastUtils.show(getContext().getString(R.string.str_followed_toast));
        } else {
            //未关注
            tvFollow.setSelected(true);
            tvFollow.setText(getContext().getString(R.string.str_follow));
            ToastUtils.show(getContext().getString(R.string.str_followed_cancel_toast));
        }

        // Every row by the same author receives the new flag, 1 after a follow and 0 after an
        // unfollow, and the full rebind redraws each button.
        List<SearchComprehensiveBean.SearchListBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser_id() == user_id) {
                getData().get(i).setIs_follow(isSelected ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Doubles a two-space string once per character of s; for "精选" the result goes 2, 4, then 8
     * spaces.
     */
    private String empty(String s) {
        String str = "  ";
        for (int i = 0; i < s.length(); i++) {
            str = str + str;
        }
        return str;
    }

    private String empty() {
        return "  ";
    }
}
