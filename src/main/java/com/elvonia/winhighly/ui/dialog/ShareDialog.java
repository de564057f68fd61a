package com.elvonia.winhighly.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * desc   : 分享对话框 (WeChat friends, moments, copy link)
 * <p>
 * Sharing into another app has no host here (no social SDK is linked): the WeChat friends and
 * moments targets hand the content on as an ACTION_SEND text Intent through the system chooser
 * (title, description and URL in the text; the logo only shows in this dialog). Copy link puts
 * the URL on the clipboard and toasts "复制成功".
 */
public final class ShareDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final ImageView mLogoView;
        private final TextView mTitleView;
        private final TextView mDescriptionView;
        private final TextView mWechatView;
        private final TextView mMomentsView;
        private final TextView mCopyView;
        private final TextView mCancelView;

        private String mShareTitle = "";
        private String mShareDescription = "";
        private String mShareUrl = "";

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_share);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            mLogoView = findViewById(R.id.iv_share_logo);
            mTitleView = findViewById(R.id.tv_share_title);
            mDescriptionView = findViewById(R.id.tv_share_description);
            mWechatView = findViewById(R.id.tv_share_wechat);
            mMomentsView = findViewById(R.id.tv_share_moments);
            mCopyView = findViewById(R.id.tv_share_copy);
            mCancelView = findViewById(R.id.tv_share_cancel);
            setOnClickListener(mWechatView, mMomentsView, mCopyView, mCancelView);
        }

        public Builder setShareTitle(String title) {
            mShareTitle = title == null ? "" : title;
            mTitleView.setText(mShareTitle);
            return this;
        }

        public Builder setShareDescription(String description) {
            mShareDescription = description == null ? "" : description;
            mDescriptionView.setText(mShareDescription);
            return this;
        }

        /**
         * A picture URL.
         */
        public Builder setShareLogo(String url) {
            Glide.with(getContext()).load(url).into(mLogoView);
            return this;
        }

        /**
         * A picture of the app.
         */
        public Builder setShareLogo(@DrawableRes int id) {
            mLogoView.setImageResource(id);
            return this;
        }

        public Builder setShareUrl(String url) {
            mShareUrl = url == null ? "" : url;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mWechatView) {
                dismiss();
                sendTo(getString(R.string.dlg_share_wechat));
            } else if (view == mMomentsView) {
                dismiss();
                sendTo(getString(R.string.dlg_share_moments));
            } else if (view == mCopyView) {
                dismiss();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(mShareTitle, mShareUrl));
                }
                Toast.makeText(getContext(), R.string.dlg_share_copied, Toast.LENGTH_SHORT).show();
            } else if (view == mCancelView) {
                dismiss();
            }
        }

        /**
         * Stand-in for the social SDK's share: a text ACTION_SEND in the system chooser, titled
         * with the chosen target.
         */
        private void sendTo(String target) {
            StringBuilder text = new StringBuilder(mShareTitle);
            if (!mShareDescription.isEmpty()) {
                text.append('\n').append(mShareDescription);
            }
            if (!mShareUrl.isEmpty()) {
                text.append('\n').append(mShareUrl);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mShareTitle);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            Intent chooser = Intent.createChooser(intent, target);
            if (!(getContext() instanceof android.app.Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(chooser);
        }
    }
}
