/*
 * Shows a centered confirm-style dialog with a title, a message and two buttons, sized to three
 * quarters of the screen width. The constructors only store the text, colors and flag; onCreate
 * reads them once to fill the views, so the public view fields are null until the dialog is first
 * created. The cancel button dismisses the dialog, while this class sets no listener on the ok
 * button.
 */
package com.elvonia.winhighly.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.elvonia.winhighly.R;

public class TipsTitleDialog extends Dialog {

    private Context context;
    private String message;
    private String textCancel;
    private String textOk;
    private String title;
    /**
     * Zero means keep the layout's color, so a color value of 0 can never be chosen for either
     * button.
     */
    private int okColor = 0, cancelColor = 0;
    private boolean isBlue;

    public TextView tvMessage;
    public TextView tvTitle;
    public TextView tvCancel;
    public TextView tvOk;
    public View dialog_line;


    /**
     * Like the other constructors, this touches no views; whatever fields it leaves unset fall
     * back to the layout defaults in onCreate.
     */
    public TipsTitleDialog(Context context) {
        super(context);
    }

    public TipsTitleDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected TipsTitleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TipsTitleDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
    }

    public TipsTitleDialog(Context context, int themeResId, String message, boolean isBlue) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.isBlue = isBlue;
    }

    public TipsTitleDialog(Context context, int themeResId, String message, String title) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.title = title;
    }

    public TipsTitleDialog(Context context, int themeResId, String message, String title, String textOk, String textCancel) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.title = title;
        this.textCancel = textCancel;
        this.textOk = textOk;
    }

    public TipsTitleDialog(Context context, int themeResId, String message, String title, String textOk, String textCancel,
                           int okColor, int cancelColor) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.title = title;
        this.textCancel = textCancel;
        this.textOk = textOk;
        this.cancelColor = cancelColor;
        this.okColor = okColor;
    }

    public TipsTitleDialog(Context context, int themeResId, String message, String title, String textOk, String textCancel,
                           boolean isBlue) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.title = title;
        this.textCancel = textCancel;
        this.textOk = textOk;
        this.isBlue = isBlue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_title);

        Window window = getWindow();
        //设置居中显示
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.75);
        window.setAttributes(lp);
        //内容
        tvMessage = findViewById(R.id.tvMessage);
        tvCancel = findViewById(R.id.tvCancel);
        dialog_line = findViewById(R.id.dialog_line);
        tvOk = findViewById(R.id.tvOk);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage.setText(message);
        // Only null keeps the layout title, so an empty string clears it, unlike textOk and
        // textCancel, where an empty string also keeps the layout label.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(textOk))
            tvOk.setText(textOk);
        if (!TextUtils.isEmpty(textCancel))
            tvCancel.setText(textCancel);

        // These colors are raw ARGB values, not resource ids, and are applied only when non-zero.
        if (okColor != 0) {
            tvOk.setTextColor(okColor);
        }
        if (cancelColor != 0) {
            tvCancel.setTextColor(cancelColor);
        }

        // Tapping cancel only dismisses; no callback is made from here.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This runs after the okColor check, so when isBlue is true its fixed color replaces any
        // okColor given.
        if (isBlue) {
            tvOk.setTextColor(0xff1560ad);
        }
    }

    /**
     * tvOk is assigned in onCreate, so this works only once the dialog has been created.
     */
    public void setTextOK(String text) {
        tvOk.setText(text);
    }
}
