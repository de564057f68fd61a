/*
 * Shows a centered dialog with a title and a link text, and copies that link to the clipboard when
 * the copy view is tapped, then closes itself. The constructor inflates the layout and looks up
 * the views before any setter runs, so setLink and setTitle can be chained right after
 * construction.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.utils.Tools;

/**
 * @ClassName DownloadCodeDialog
 * @Description 下载链接复制
 */
public final class DownloadCodeDialog {

    public static final class Builder
            extends BaseDialog.Builder<DownloadCodeDialog.Builder> {

        /**
         * 提示文本
         */
        private AppCompatTextView tvTitle;

        private AppCompatTextView tvLink;

        /**
         *  复制
         */
        private TextView tvCopy;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_download_code);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.CENTER);
            initView();
            initData();
        }

        public Builder setLink(String message){
            tvLink.setText(message);
            return this;
        }

        /**
         * A null or empty message is ignored, leaving whatever title the layout already shows.
         */
        public Builder setTitle(String message) {
            if(tvTitle != null && !TextUtils.isEmpty(message)){
                tvTitle.setText(message);
            }
            return this;
        }

        private void initView(){
            tvTitle = findViewById(com.elvonia.dami.R.id.tv_title);
            tvLink = findViewById(R.id.tv_link);
            tvCopy = findViewById(R.id.tv_copy);
            setOnClickListener(tvCopy);
        }

        private void initData(){
        }

        /**
         * Only the copy view is registered in initView, so it is the only tap handled here; the
         * link is read from the view at tap time, so the latest setLink value is what gets copied.
         */
        @Override
        public void onClick(View view) {
            if(view == tvCopy) {
                Tools.copy(getContext(), tvLink.getText().toString());
                dismiss();
            }
        }
    }
}
