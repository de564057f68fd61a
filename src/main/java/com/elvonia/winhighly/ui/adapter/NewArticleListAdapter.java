/*
 * Binds article rows for a RecyclerView: author avatar and name, a title with an optional featured
 * label, a three-line collapsible summary, a cover image and a horizontal strip of linked goods.
 * Each row also carries follow, delete, edit and avatar actions. A successful follow request posts
 * on the shared LiveDataBus and then calls follow(), which flips the button and rewrites is_follow
 * on every row by the same author before a full rebind. Delete asks for confirmation in a dialog,
 * calls the delete API and removes the row only after the server reports success.
 */
package com.elvonia.winhighly.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.listener.OnHttpListener;
import com.elvonia.widget.showfulltext.ShowFullTextView;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.ArticleInfoBean;
import com.elvonia.winhighly.bean.ArticleListBean;
import com.elvonia.winhighly.http.api.DeleteArticleApi;
import com.elvonia.winhighly.http.api.FollowsWhoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.PublishArticleActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

public class NewArticleListAdapter extends BaseQuickAdapter<ArticleListBean, BaseViewHolder> {

    /**
     * Rows inflate one fixed layout, and no data list is passed in at construction.
     */
    public NewArticleListAdapter() {
        super(R.layout.adapter_item_article_new);
    }

    @Override
    protected void convert(BaseViewHolder holder, ArticleListBean item) {
        // Keeps this holder out of the recycle pool, so each row's views, its nested goods adapter
        // and its click listeners stay with the item they were built for.
        holder.setIsRecyclable(false);
        //头像
        ImageView imageView = holder.getView(com.elvonia.dami.R.id.iv_avatar);
        // circleCrop crops the avatar to a circle before it is set on the view.
        GlideApp.with(getContext()).load(item.getHead()).circleCrop().into(imageView);
        //用户名称
        holder.setText(com.elvonia.dami.R.id.tv_name, item.getNickname());
        //title
        holder.setText(com.elvonia.dami.R.id.tv_title, item.getTitle());
        //发表时间
        holder.setText(com.elvonia.dami.R.id.tvPubTime, item.getCreate_time() + "发布");

        ShowFullTextView tvContent = holder.getView(com.elvonia.dami.R.id.tv_content);
        // The summary is capped at three lines by the full-text view.
        tvContent.setMaxShowLines(3);
        tvContent.setMyText(item.getBriefly_content());

        ImageView ivPicture = holder.getView(R.id.iv_picture);
        GlideApp.with(getContext()).load(item.getShow_img()).into(ivPicture);

        RecyclerView recyclerView = holder.getView(R.id.receclerView);
        // A new horizontal layout manager and goods adapter are created on every bind, so the
        // nested strip never shares an adapter with another row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        NewArticleGoodsListAdapter goodsListAdapter = new NewArticleGoodsListAdapter();
        recyclerView.setAdapter(goodsListAdapter);

        List<ArticleInfoBean.GoodsListDTO> goods_list = item.getGoods_list();
        // An empty goods list hides the strip entirely; otherwise the list becomes the nested
        // adapter's data.
        if (goods_list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            goodsListAdapter.setNewInstance(goods_list);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        goodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The clicked goods entry is cast from the nested adapter, and its gid opens the
                // goods detail screen.
                ArticleInfoBean.GoodsListDTO goodsListDTO =(ArticleInfoBean.GoodsListDTO) adapter.getItem(position);
                GoodsDetailActivity.Companion.start(getContext(),goodsListDTO.getGid());
            }
        });

        //关注
        TextView tvFollow = holder.getView(R.id.tv_follow_new);
        // The selected state is the inverse of the follow flag. When is_follow is 1, the button is
        // unselected and shows the followed text; any other value selects it and shows the follow
        // text. The click handler reads this selected state to choose the request type.
        if (item.getIs_follow() == 1) {
            //已关注
            tvFollow.setSelected(false);
            tvFollow.setText(getContext().getString(R.string.str_followed));
        } else {
            //未关注
            tvFollow.setSelected(true);
            tvFollow.setText(getContext().getString(R.string.str_follow));
        }
        // setGone hides the follow button when jurisdiction is 1 and shows it otherwise.
        holder.setGone(R.id.tv_follow_new, item.getJurisdiction() == 1);

        //精选文章
        int is_choicest = item.getIs_choicest();
        TextView tvLabel = holder.getView(R.id.tv_label);
        TextView tvTitle = holder.getView(com.elvonia.dami.R.id.tv_title);
        // When is_choicest is 1, the label shows the featured word with two spaces on each side.
        // The title set above is then replaced by blank padding from empty("精选"), which is eight
        // spaces for the two-character word, followed by the title.
        if (is_choicest == 1) {
            //是
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(empty() + "精选" + empty());
            tvTitle.setText(empty("精选") + item.getTitle());
        } else {
            //否
            tvLabel.setVisibility(View.GONE);
            tvTitle.setText(item.getTitle());
        }

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // op_type comes from the button state at click time: a selected button (not
                // followed) sends 1, an unselected one sends 0. Example: is_follow 0 gives a
                // selected button, so a tap sends op_type 1.
                EasyHttp.post(new ApplicationLifecycle())
                        .api(new FollowsWhoApi().setUser_id(item.getUser_id()).setOp_type(tvFollow.isSelected() ? 1 : 0))
                        .request(new HttpCallback<>(new OnHttpListener() {
                            @Override
                            public void onSucceed(Object result) {
                                if (result instanceof HttpData) {
                                    ToastUtils.show(((HttpData) result).getMessage());
                                }
                                // Observers of the refresh_list key are told a follow changed
                                // before this adapter updates its own rows.
                                LiveDataBus.getInstance().with("refresh_list", String.class).postValue("follow");//刷新列表
                                // The selected state is read again here, after the response, and
                                // follow() flips it and updates the list.
                                follow(item.getUser_id(), tvFollow.isSelected(), tvFollow);
                            }

                            @Override
                            public void onFail(Exception e) {
                                ToastUtils.show(e.getMessage());
                            }
                        }));
            }
        });

        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms; cancel only dismisses the dialog.
                new DaMiMessageDialog.Builder(getContext())
                        .setTitle(getContext().getString(R.string.str_delete_article))
                        .setListener(new DaMiMessageDialog.OnListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                // The dialog is dismissed before the request, so it closes whether
                                // the delete later succeeds or fails.
                                EasyHttp.post(new ApplicationLifecycle())
                                        .api(new DeleteArticleApi().setArticle_id(item.getArticle_id()))
                                        .request(new HttpCallback<>(new OnHttpListener() {
                                            @Override
                                            public void onSucceed(Object result) {
                                                if (result instanceof HttpData) {
                                                    ToastUtils.show(((HttpData<?>) result).getMessage());
                                                }
                                                // The position is looked up from the item when the
                                                // delete succeeds, so rows removed or rebound in
                                                // between do not shift the wrong item out.
                                                int position = getData().indexOf(item);
                                                // If the item is no longer in the list, indexOf
                                                // returns -1 and nothing is removed.
                                                if (position >= 0) {
                                                    delete(position);
                                                }
                                            }

                                            @Override
                                            public void onFail(Exception e) {
                                                ToastUtils.show(e.getMessage());
                                            }
                                        }));
                            }
                        }).show();
            }
        });

        holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit opens the publish screen with the article id, under the same article_id key
                // the details screen receives.
                ActivityUtils.startActivity(new Intent(getContext(), PublishArticleActivity.class).putExtra("article_id", item.getArticle_id()));
            }
        });

        holder.getView(com.elvonia.dami.R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An avatar tap opens the author's article homepage, keyed by user_id.
                getContext().startActivity(new Intent(getContext(), UserArticleHomepageActivity.class).putExtra("user_id", item.getUser_id()));
            }
        });

    }

    /**
     * Starts the article details screen with this item's article id as the article_id extra.
     */
    private void goDetailsActivity(ArticleListBean item) {
        ActivityUtils.startActivity(new Intent(getContext(), ArticleDetailsActivity.class).putExtra("article_id", item.getArticle_id()));
    }

    /**
     * Flips the follow button from its pre-request state and shows a matching toast. A selected
     * button (not followed) becomes unselected with the followed text; an unselected one becomes
     * selected with the follow text.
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

        // Every row by the same author gets the new flag, since one user can appear in many rows.
        // When isSelected is true the user just followed, so is_follow becomes 1. Example: if user
        // 7 fills rows 0 and 3, following from row 3 sets is_follow 1 on both.
        List<ArticleListBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser_id() == user_id) {
                getData().get(i).setIs_follow(isSelected ? 1 : 0);
            }
        }
        // A full rebind redraws all rows, so each follow button matches the updated flags.
        notifyDataSetChanged();
    }

    private void delete(int adapterPosition) {
        removeAt(adapterPosition);
    }

    /**
     * Doubles a two-space string once per character of s, giving 2 × 2^length spaces. For the
     * two-character "精选" that goes 2, 4, then 8 spaces; ten characters would give 2048.
     */
    private String empty(String s) {
        String str = "  ";
        for (int i = 0; i < s.length(); i++) {
            str = str + str;
        }
        return str;
    }

    /**
     * Fixed two-space padding placed on each side of the label text.
     */
    private String empty() {
        return "  ";
    }
}
