/*
 * Shows an authentication code for the id and type passed to the screen. initData requests the
 * code from the server and fills in the code, the goods title, the finish time and a QR image.
 * Tapping the copy text puts the code on the clipboard. A long press on the QR image saves what it
 * currently displays to the gallery. For type "1", a chainNow event is posted once the code
 * arrives.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.http.api.GenerateCodeApi;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.utils.ViewHelper;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public final class ZxAuthCodeActivity extends AppActivity implements View.OnLongClickListener {

    private String xgId;
    private String type;

    private TextView tvCode;
    private TextView tvCopy;
    private TextView tvTime;
    private TextView tvName;
    private ImageView imgQr;

    @Override
    protected int getLayoutId() {

        return com.elvonia.winhighly.R.layout.activity_zx_auth_code;
    }

    @Override
    protected void initView() {
        xgId = getString("id");
        type = getString("type");
        setTitle("智信认证编号");
        tvCode = findViewById(R.id.tv_code);
        tvCopy = findViewById(com.elvonia.winhighly.R.id.tv_copy);
        tvTime = findViewById(com.elvonia.winhighly.R.id.tv_time);
        tvName = findViewById(R.id.tv_name);
        imgQr = findViewById(R.id.img_qr);
        setOnClickListener(tvCopy);
        imgQr.setOnLongClickListener(this);
    }

    @Override
    protected void initData() {
        generateCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.elvonia.winhighly.R.id.tv_copy) {

            //copy
            if (TextUtils.isEmpty(tvCode.getText().toString())) return;

            // Reached only when tvCode has text, so nothing is copied before the request has
            // returned.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", tvCode.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
            toast("复制成功");
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Renders the QR view itself to a bitmap, so whatever it shows is saved, whether the drawn
        // QR or the image loaded from img. Returning true consumes the long press.
        ViewHelper.saveImageToGallery(this, ViewHelper.makeViewToBitmap(imgQr));
        return true;
    }

    private void generateCode() {
        EasyHttp.post(this)
                .api(new GenerateCodeApi().setType(type).setXg_id(xgId))
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        // The result is the raw response body, and every field is read from its
                        // data object.
                        JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                        String xg_id = data.getString("xg_id");
                        String goodsTitle = data.getString("goods_title");
                        String finishTime = data.getString("finish_time");
                        String img = data.getString("img");
                        String code = data.getString("code");
                        // No image host here: without an img the QR of the code is drawn with CodeUtils.
                        if (TextUtils.isEmpty(img)) imgQr.setImageBitmap(CodeUtils.createImage(code, 400, 400, null));
                        else Glide.with(ZxAuthCodeActivity.this).load(img).into(imgQr);
                        tvCode.setText(code);
                        tvName.setText(goodsTitle);
                        tvTime.setText(finishTime);

                        // Only type "1" notifies chainNow listeners, and only after a successful
                        // response.
                        if ("1".equals(type)) {
                            LiveDataBus.getInstance().with("chainNow", String.class).postValue("chainNow");

                        }
                    }
                });
    }


}
