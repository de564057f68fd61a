/*
 * Lists a user's articles with date, place, summary, picture and title, plus edit and delete
 * actions when allowed. A tap on delete opens a confirm dialog. On confirm the adapter posts a
 * delete request, and on success it removes the row found by article id, shows the empty layout
 * when nothing is left and calls the registered OnDeleteListener. Edit opens the publish screen
 * and a tap on the row opens the details screen, each with the article id.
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
import com.elvonia.winhighly.bean.UserHomePageBean;
import com.elvonia.winhighly.http.api.DeleteArticleApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.PublishArticleActivity;
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserArticleListAdapter extends BaseQuickAdapter<UserHomePageBean.ListBean, BaseViewHolder> {

    /**
     * Optional; while it is null, a deletion is not reported to anyone.
     */
    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public UserArticleListAdapter() {
        super(R.layout.adapter_item_user_article);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserHomePageBean.ListBean item) {
        // create_time is in seconds; multiplying by 1000L in long arithmetic gives milliseconds
        // without int overflow. The pattern puts month/day on one line and the year below it, in
        // the device's default time zone.
        holder.setText(R.id.tv_time, new SimpleDateFormat("MM/dd\nyyyy").format(new Date(item.getCreate_time() * 1000L)));
        holder.setText(R.id.tv_address, item.getPlace_str());
        holder.setText(R.id.tv_content, item.getBriefly_content());
        GlideApp.with(getContext()).load(item.getShow_img()).into((ImageView) holder.getView(R.id.iv_picture));
        // The ll_edit block is hidden when jurisdiction is 0.
        holder.setGone(R.id.ll_edit, item.getJurisdiction() == 0);
        if (item.getIs_choicest() == 1) {
            holder.getView(R.id.tv_label).setVisibility(View.VISIBLE);
            TextView tv_label = holder.getView(R.id.tv_label);
            TextView tv_title = holder.getView(R.id.tv_title);
            // The label reads the word with two spaces on each side, and the title is prefixed
            // with the spaces from empty("精选"), which is eight spaces for this two-character word.
            tv_label.setText(empty() + "精选" + empty());
            tv_title.setText(empty("精选") + item.getTitle());
        } else {
            holder.getView(R.id.tv_label).setVisibility(View.GONE);
            TextView tv_title = holder.getView(R.id.tv_title);
            tv_title.setText(item.getTitle());
        }
        holder.getView(R.id.tv_delete).setOnClickListener(view -> {
            // The position is read at tap time, not at bind time. The row is looked up again by
            // article id when the request succeeds, before removeAt.
            delete(item.getArticle_id(), holder.getAdapterPosition());
        });
        holder.getView(R.id.tv_edit).setOnClickListener(view -> {
            ActivityUtils.startActivity(new Intent(getContext(), PublishArticleActivity.class)
                    .putExtra("article_id", item.getArticle_id()));
        });
        holder.itemView.setOnClickListener(view -> {
            ActivityUtils.startActivity(new Intent(getContext(), ArticleDetailsActivity.class)
                    .putExtra("article_id", item.getArticle_id()));
        });
    }

    /**
     * Deletion only happens through the dialog; cancel just dismisses it. The dialog is dismissed
     * before the request is sent, so it does not stay open while the request is pending.
     */
    private void delete(int article_id, int pos) {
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
                        EasyHttp.post(new ApplicationLifecycle())
                                .api(new DeleteArticleApi()
                                        .setArticle_id(article_id))
                                .request(new HttpCallback<>(new OnHttpListener() {
                                    @Override
                                    public void onSucceed(Object data) {
                                        if (data instanceof HttpData) {
                                            ToastUtils.show(((HttpData<?>) data).getMessage());
                                        }
                                        // A result of -1 means the row is already gone, and
                                        // nothing is removed.
                                        int index = indexOfArticle(article_id);
                                        if (index != -1) {
                                            removeAt(index);
                                        }
                                        // Once the last row has been removed, the empty layout is
                                        // shown in place of the list.
                                        if (getItemCount() == 0) {
                                            setEmptyView(R.layout.item_empty_layout);
                                        }
                                        if (onDeleteListener != null) {
                                            onDeleteListener.onDeleteSuccess();
                                        }
                                    }

                                    // On failure the row stays in place and the error message is shown.
                                    @Override
                                    public void onFail(Exception e) {
                                        ToastUtils.show(e.getMessage());
                                    }
                                }));
                    }
                })
                .show();
    }

    /**
     * Two spaces, placed on each side of the label text.
     */
    private String empty() {
        return "  ";
    }

    /**
     * Linear search over the loaded data. It returns the first index whose article id matches, or
     * -1 when none does.
     */
    private int indexOfArticle(int article_id) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getArticle_id() == article_id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The string doubles once per character of text, so its length is 2 × 2^n spaces. "精选" has 2
     * characters, giving 2 → 4 → 8 spaces, and each extra character doubles the result again.
     */
    private String empty(String text) {
        String str = "  ";
        for (int i = 0; i < text.length(); i++) {
            str += str;
        }
        return str;
    }

    /**
     * Called after a successful delete, once any matching row has been removed.
     */
    public interface OnDeleteListener {
        void onDeleteSuccess();
    }
}
