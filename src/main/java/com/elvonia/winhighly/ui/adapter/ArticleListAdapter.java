/*
 * Binds article rows for a list and wires each row's actions. Tapping the follow button posts a
 * follow or unfollow request. The delete button asks for confirmation before it posts a delete
 * request. Edit, avatar and row taps open other screens, passing the article or user id as an
 * extra. A successful follow goes through follow(), which updates every loaded article by the same
 * author and rebinds the list, and also posts a "refresh_list" event on LiveDataBus; a successful
 * delete removes the article at its current index.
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
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.listener.OnHttpListener;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.ArticleListBean;
import com.elvonia.winhighly.http.api.DeleteArticleApi;
import com.elvonia.winhighly.http.api.FollowsWhoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.PublishArticleActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

/**
 * The follow and delete callbacks change the adapter's data list in place, so they act on whatever
 * the list holds when the response arrives, not on what it held at bind time.
 */
public class ArticleListAdapter extends BaseQuickAdapter<ArticleListBean, BaseViewHolder> {

    public ArticleListAdapter() {
        // Every row inflates this one layout, so the view ids used in convert, including those
        // from the com.elvonia.dami R class, are looked up in adapter_item_article.
        super(R.layout.adapter_item_article);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ArticleListBean item) {
        GlideApp.with(getContext())
                .load(item.getHead())
                .circleCrop()
                .into((ImageView) baseViewHolder.getView(com.elvonia.dami.R.id.iv_avatar));
        baseViewHolder.setText(com.elvonia.dami.R.id.tv_name, item.getNickname());
        baseViewHolder.setText(R.id.tv_time, item.getCreate_time());
        baseViewHolder.setText(com.elvonia.dami.R.id.tv_address, item.getPlace_str());
        baseViewHolder.setText(com.elvonia.dami.R.id.tv_title, item.getTitle());
        baseViewHolder.setText(com.elvonia.dami.R.id.tv_content, item.getBriefly_content());
        GlideApp.with(getContext())
                .load(item.getShow_img())
                .into((ImageView) baseViewHolder.getView(R.id.iv_picture));

        // jurisdiction switches between owner and visitor controls. A value of 0 hides the ll_edit
        // block, and a value of 1 hides tv_follow below, so 1 shows only the edit block and 0
        // shows only the follow button. Any other value shows both.
        baseViewHolder.setGone(R.id.ll_edit, item.getJurisdiction() == 0);
        final TextView tvFollow = baseViewHolder.getView(com.elvonia.dami.R.id.tv_follow);
        // The selected flag carries the follow state into the click handler. is_follow 1 leaves
        // the button unselected with the followed text; any other value selects it with the follow
        // text. So selected means "not yet following".
        if (item.getIs_follow() == 1) {
            tvFollow.setSelected(false);
            tvFollow.setText(getContext().getString(R.string.str_followed));
        } else {
            tvFollow.setSelected(true);
            tvFollow.setText(getContext().getString(R.string.str_follow));
        }
        baseViewHolder.setGone(com.elvonia.dami.R.id.tv_follow, item.getJurisdiction() == 1);
        int is_choicest = item.getIs_choicest();
        TextView tv_label = baseViewHolder.getView(R.id.tv_label);
        TextView tv_title = baseViewHolder.getView(com.elvonia.dami.R.id.tv_title);
        // A featured article shows the label, and its title gets a leading run of spaces from
        // empty("精选"). The two-character tag doubles the two-space seed twice (2 → 4 → 8), so the
        // title is pushed right by eight spaces.
        if (is_choicest == 1) {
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
                // The tap-time state picks the request: a selected button (not following) sends
                // op_type 1, an unselected one sends 0.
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

                                // Observers of the "refresh_list" key get the value "follow" and
                                // can reload. The event is posted before the tapped row and the
                                // other rows are updated.
                                LiveDataBus.getInstance().with("refresh_list", String.class).postValue("follow");

                                // selected holds the state from before the request, taken at
                                // tap time, because follow() is what flips it.
                                follow(item.getUser_id(), selected, tvFollow);
                            }

                            @Override
                            public void onFail(Exception e) {

                            }
                        }));
            }
        });
        baseViewHolder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent only from onConfirm; cancelling just dismisses the
                // dialog and leaves the list untouched.
                new DaMiMessageDialog.Builder(getContext()).setTitle(getContext().getString(R.string.str_delete_article)).setListener(new DaMiMessageDialog.OnListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        EasyHttp.post(new ApplicationLifecycle())
                                .api(new DeleteArticleApi().setArticle_id(item.getArticle_id()))
                                .request(new HttpCallback<>(new OnHttpListener() {

                                    @Override
                                    public void onSucceed(Object result) {
                                        if (result instanceof HttpData) {
                                            ToastUtils.show(((HttpData) result).getMessage());
                                        }
                                        // The position is looked up from the item when the response
                                        // arrives, not at bind time, so rows removed or recycled
                                        // meanwhile do not shift the wrong item out.
                                        int position = getData().indexOf(item);
                                        // indexOf returns -1 once the item is gone from the list,
                                        // for example after the data was replaced, and this check
                                        // then skips the removal.
                                        if (position >= 0) {
                                            delete(position);
                                        }
                                    }

                                    @Override
                                    public void onFail(Exception e) {

                                    }
                                }));
                    }
                }).show();
            }
        });
        baseViewHolder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing passes the same article_id extra key that the row tap passes to the
                // details screen.
                ActivityUtils.startActivity(new Intent(getContext(), PublishArticleActivity.class)
                        .putExtra("article_id", item.getArticle_id()));
            }
        });
        baseViewHolder.getView(com.elvonia.dami.R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext()
                        .startActivity(new Intent(getContext(), UserArticleHomepageActivity.class)
                                .putExtra("user_id", item.getUser_id()));
            }
        });
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(new Intent(getContext(), ArticleDetailsActivity.class)
                        .putExtra("article_id", item.getArticle_id()));
            }
        });
    }

    /**
     * Applies a successful follow change. With isFollowed true (the button was in the follow
     * state), the tapped view switches to followed and every loaded item with the same user id
     * gets is_follow 1; false reverses both. notifyDataSetChanged then rebinds all rows. Example:
     * with three rows by user 7, following on one row turns all three to followed.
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
        List<ArticleListBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser_id() == userId) {
                getData().get(i).setIs_follow(isFollowed ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the item at that position from the adapter's data and from the displayed list,
     * through BaseQuickAdapter.removeAt.
     */
    private void delete(int adapterPosition) {
        removeAt(adapterPosition);
    }


    /**
     * Returns spaces whose count doubles once per character of ss, starting from two: 2 × 2^n for
     * n characters. Only the length of ss is used, so "精选" gives 8 spaces and an empty string
     * gives 2.
     */
    private String empty(String ss) {
        String s = "  ";
        for (int i = 0; i < ss.length(); i++) {
            s = s + s;
        }
        return s;
    }

    /**
     * The fixed two-space pad placed on each side of the label text.
     */
    private String empty() {
        return "  ";
    }

}
