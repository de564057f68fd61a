/*
 * Shows a QR code for an address passed in the launching intent, in one of two modes chosen by the
 * "type" extra. initView reads the mode and switches which views are visible; initData runs after
 * it, because it reads the same field, and builds the bitmap with WalletUtil.createImage. Mode 1
 * encodes the "wallet_address" string and labels it with that string's last four characters. Any
 * other mode encodes the address of a serialized AllWalletIndexBean, shows the coin icon and name,
 * and lets onClick save the code image or copy the address.
 */
package com.elvonia.winhighly.ui.activity.common_center;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.AllWalletIndexBean;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.utils.ViewHelper;
import com.elvonia.winhighly.utils.WalletUtil;

import java.io.ByteArrayOutputStream;

/**
 * 二维码页面
 */
public final class QrCodeActivity extends AppActivity {
    private ImageView imgQrCode;
    private TextView tvCode;
    private ImageView imgIcon;
    private TextView tvSaveQrCode;
    private TextView tvCopyAddress;
    private TextView tvTransferInCode;
    private TextView tvTitle;
    private AllWalletIndexBean item;
    /**
     * Defaults to 1 when the extra is absent; every visibility and data branch tests only for 1
     * versus anything else.
     */
    private int type;//1:钱包地址,其他:转入地址

    @Override
    protected int getLayoutId() {
        return R.layout.qr_code_activity;
    }

    @Override
    protected void initView() {
        type = getInt("type", 1);
        setTitle(type == 1 ? "二维码" : "转入二维码");
        imgQrCode = (ImageView) findViewById(R.id.img_qr_code);
        tvCode = (TextView) findViewById(com.elvonia.dami.R.id.tv_code);
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        tvSaveQrCode = (TextView) findViewById(R.id.tv_save_qr_code);
        tvCopyAddress = (TextView) findViewById(com.elvonia.dami.R.id.tv_copy_address);
        tvTransferInCode = (TextView) findViewById(R.id.tv_transfer_in_code);
        tvTitle = (TextView) findViewById(com.elvonia.dami.R.id.tv_title);
        setOnClickListener(tvSaveQrCode);
        setOnClickListener(tvCopyAddress);
        //二维码进来隐藏
        tvCopyAddress.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        tvTransferInCode.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        tvCode.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // Save is visible only in transfer-in mode, like the copy button, so both onClick branches
        // can only fire there.
        tvSaveQrCode.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        // In wallet mode the icon is the fixed app logo; in transfer-in mode initData loads the
        // coin icon into the same view instead.
        if (type == 1)
            imgIcon.setImageResource(R.drawable.icon_app_login_logo);
    }

    @Override
    protected void initData() {
        if (type == 1) {
            //钱包地址,wallet_address
            String wallet_address = getString("wallet_address");
            // The label uses the last four characters, e.g. an address ending in "9f3a" gives
            // "尾号9f3a二维码"; the extra must be non-null and at least four characters long, or
            // substring throws.
            tvCode.setText("尾号" + wallet_address.substring(wallet_address.length() - 4, wallet_address.length()) + "二维码");
            // The size is 250dp square converted to pixels; a null bitmap leaves the image view as
            // the layout set it.
            Bitmap qrBitmap = WalletUtil.createImage(wallet_address, SizeUtils.dp2px(250), SizeUtils.dp2px(250), null);
            if (qrBitmap != null) {
                WalletUtil.loadImg(this, qrBitmap, imgQrCode);
            }
        } else {
            //币种信息
            item = (AllWalletIndexBean) getSerializable("coin_item");
            if (item != null) {
                if (type != 1) {
                    GlideApp.with(getActivity())
                            .load(item.getIcon())
                            .circleCrop()
                            .into(imgIcon);
                }
                tvTransferInCode.setText(item.getAddress());
                tvTitle.setText(item.getAsset_name() + "转入地址");
                // Transfer-in codes are drawn slightly smaller, at 220dp square.
                Bitmap qrBitmap = WalletUtil.createImage(item.getAddress(), SizeUtils.dp2px(220), SizeUtils.dp2px(220), null);
                if (qrBitmap != null) {
                    loadImg(this, qrBitmap, imgQrCode);
                }
            }
        }
    }

    /**
     * Encodes the bitmap to PNG bytes in memory and hands the byte array to Glide, which decodes
     * and displays it asynchronously. PNG is lossless, so the quality argument of 100 has no
     * effect.
     */
    private void loadImg(Context con, Bitmap bitmap, ImageView imageView) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        Glide.with(con).load(baos.toByteArray()).into(imageView);
    }

    @Override
    public void onClick(View view) {
        if (view == tvSaveQrCode) {
            //保存二维码
            Bitmap bitmap = ViewHelper.makeViewToBitmap(imgQrCode);
            ViewHelper.saveImageToGallery(this, bitmap);
        } else if (view == tvCopyAddress) {
            if (item != null)
                ViewHelper.copy(this, item.getAddress());
        }
    }

}
