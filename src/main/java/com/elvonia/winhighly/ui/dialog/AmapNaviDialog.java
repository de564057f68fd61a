/*
 * Builds a full-width action sheet anchored to the bottom of the screen, offering two option rows
 * and a cancel row. The constructor only reads the default display; builder() inflates the layout,
 * binds the rows and creates the Dialog, so it has to run before any setter or show(), which all
 * use fields it assigns. Click wrappers on the two options call the caller's listener and then
 * dismiss the sheet. The cancel row only dismisses it.
 */
package com.elvonia.winhighly.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvonia.winhighly.R;

public class AmapNaviDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Read once in the constructor; builder() uses its width as the sheet's minimum width so the
     * sheet spans the screen.
     */
    private Display display;

    TextView tvCancel;
    TextView tvWxchat;
    TextView tvPoster;
    View line;

    public AmapNaviDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    /**
     * Each call inflates a new view and creates a new Dialog, replacing the previous ones along
     * with any listeners or visibility already set on them.
     */
    public AmapNaviDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_intent_amap, null);

        // 获取自定义Dialog布局中的控件
        tvCancel =(TextView) view.findViewById(com.elvonia.dami.R.id.tv_cancel);
        tvWxchat =(TextView) view.findViewById(R.id.tv_wxchat);
        tvPoster =(TextView) view.findViewById(R.id.tv_poster);
        line = view.findViewById(R.id.line);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        // 定义Dialog布局和参数
        tvWxchat.setText("高德地图");
        tvPoster.setText("百度地图");
        // Cancel only dismisses; no caller callback runs.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with zero x and y offsets puts the window flush against the
        // bottom-left corner, and the minimum width above stretches it across the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public AmapNaviDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }


    /**
     * The caller's listener runs before dismiss(), so it sees the dialog still showing; the
     * listener must be non-null or the click throws.
     */
    public AmapNaviDialog setOnWxchatClickListener(final View.OnClickListener listener){
        tvWxchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return  this;
    }

    public AmapNaviDialog setOnPosterClickListener(final View.OnClickListener listener){
        tvPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AmapNaviDialog setCanceledOnTouchOutside(boolean cancelOutSide) {
        dialog.setCanceledOnTouchOutside(cancelOutSide);
        return this;
    }


    /**
     * The view with id line is shown and hidden together with the poster row, so both appear or
     * vanish as one unit.
     */
    public AmapNaviDialog setPosterVisibility(boolean isVisibility){
        if (isVisibility){
            tvPoster.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }else{
            tvPoster.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public static void init(Context context){

    }
}
