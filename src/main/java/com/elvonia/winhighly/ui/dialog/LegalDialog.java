/*
 * Shows a dialog with a caller-supplied title and body text, plus a close image that dismisses it.
 * The views are looked up in the constructor, so the two setters can be chained right after
 * construction; each one replaces the text of its own view.
 */
package com.elvonia.winhighly.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * @ClassName LegalDialog
 * @Description 法律申明
 */
public class LegalDialog {
    /**
     * 法律申明
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * 标题
         */
        private final TextView tvContentTitle;

        /**
         * 内容
         */
        private final TextView tvContent;

        public Builder(Activity activity) {
            super(activity);

            setContentView(R.layout.dialog_legal_show);

            tvContentTitle = findViewById(R.id.tvContentTitle);
            tvContent = findViewById(R.id.tvContent);
            // The close image is wired directly here instead of going through the builder's
            // onClick.
            findViewById(R.id.img_close).setOnClickListener(v -> getDialog().dismiss());

        }

        public Builder setContentTitle(String contentTitle){
            tvContentTitle.setText(contentTitle);
            return this;
        }

        public Builder setContentDes(String cent){
            tvContent.setText(cent);
            return this;
        }
    }
}
