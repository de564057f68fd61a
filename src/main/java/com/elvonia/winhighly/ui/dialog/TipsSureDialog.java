/*
 * Shows a centered single-button tip dialog whose message is fixed at construction. All view
 * lookup and text setup happen in onCreate, so the public TextView fields stay null until the
 * dialog is first created. The window is sized to three quarters of the screen width.
 */
package com.elvonia.winhighly.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.elvonia.winhighly.R;

public class TipsSureDialog extends Dialog {

    private Context context;
    private String message;
    private String textOk;
    private boolean isBlue;

    public TextView tvMessage;
    public TextView tvOk;
    public TextView tvTitle;

    public TipsSureDialog(Context context, String message, boolean isBlue) {
        super(context, R.style.messageDialog);
        this.context = context;
        this.message = message;
        this.isBlue = isBlue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_sure);

        Window window = getWindow();
        //设置居中显示
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.75);
        window.setAttributes(lp);
        //内容
        tvMessage = findViewById(R.id.tvMessage);
        tvOk = findViewById(R.id.tvOk);
        tvMessage.setText(message);
        // A null or empty textOk keeps the button label from the layout.
        if (!TextUtils.isEmpty(textOk))
            tvOk.setText(textOk);
        // The isBlue color is applied last, after the text, and replaces the layout's color for
        // tvOk.
        if (isBlue) {
            tvOk.setTextColor(0xff1560ad);
        }
    }

    /**
     * tvOk is only assigned in onCreate, so this must be called after the dialog has been created.
     */
    public void setTextOK(String text) {
        tvOk.setText(text);
    }

}
