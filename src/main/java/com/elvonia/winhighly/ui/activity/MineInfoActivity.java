/*
 * Loads the current profile with MyUserInfoApi into the avatar and three text fields, and keeps
 * the stored avatar URL in head. Tapping the avatar row opens an EasyPhotos album for one picture,
 * which is then uploaded through OssImageUtil. Only a successful upload replaces head. Saving
 * sends head and the trimmed field texts with EditSelfInfoApi, so the server receives whatever
 * head holds at that moment.
 */
package com.elvonia.winhighly.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.UserInfoBean;
import com.elvonia.winhighly.http.api.EditSelfInfoApi;
import com.elvonia.winhighly.http.api.MyUserInfoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.ArrayList;

/**
 * 个人信息, opened from MineFragment's avatar: shows my avatar, nickname, contact phone and Alipay
 * account, lets me change them (a new avatar is uploaded to OSS at once) and saves them. After a
 * save MineFragment is told to reload ("refreshLevel") and the screen closes.
 */
public final class MineInfoActivity extends AppActivity {

    private ImageView ivAvatar;
    private EditText etNickname;
    private EditText etRelationPhone;
    private EditText etAlipayAccount;
    private View llAvatar;
    private Button btnSave;
    /**
     * The avatar URL to save: the stored one, or the uploaded one after a new pick.
     */
    private String head;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_info;
    }

    @Override
    protected void initView() {
        setTitle(R.string.scr_mine_info_title);
        ivAvatar = findViewById(R.id.iv_avatar);
        llAvatar = findViewById(R.id.ll_avatar);
        etNickname = findViewById(R.id.et_nickname);
        etRelationPhone = findViewById(R.id.et_relation_phone);
        etAlipayAccount = findViewById(R.id.et_alipay_account);
        btnSave = findViewById(R.id.btn_save);
        setOnClickListener(llAvatar, btnSave);
    }

    @Override
    protected void initData() {
        EasyHttp.post(this)
                .api(new MyUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> result) {
                        UserInfoBean info = result.getData();
                        // A reply without data leaves the fields empty and head null, so a later
                        // save passes null to setHead.
                        if (info == null) {
                            return;
                        }
                        head = info.getHead();
                        showAvatar(head);
                        etNickname.setText(info.getNickname());
                        etRelationPhone.setText(info.getRelation_phone());
                        etAlipayAccount.setText(info.getAlipay_acount());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == llAvatar) {
            selectAvatar();
        } else if (view == btnSave) {
            save();
        }
    }

    /**
     * Loads either a remote URL (the stored avatar) or a local file path (a fresh pick), and
     * circleCrop makes it round.
     */
    private void showAvatar(String url) {
        GlideApp.with(this)
                .load(url)
                .circleCrop()
                .into(ivAvatar);
    }

    private void selectAvatar() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Only the first photo is used, in line with setCount(1). A null or empty
                        // pick does nothing and keeps the current head.
                        if (photos == null || photos.isEmpty()) {
                            return;
                        }
                        uploadAvatar(photos.get(0).path);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void uploadAvatar(String path) {
        showDialog();
        // The object key is the fixed folder android/dami/ plus the name from
        // OssImageUtil.getUUIDFileName(), and the same key later forms head.
        String fileName = "android/dami/" + OssImageUtil.getUUIDFileName();
        OssImageUtil.uploadPic(fileName, path, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Both upload callbacks go through post before they touch the dialog, head or the
                // views.
                post(() -> {
                    hideDialog();
                    head = "https://pic.images.example/" + fileName;
                    showAvatar(path);
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                post(() -> {
                    // head is left unchanged on failure, so a later save keeps the previous
                    // avatar.
                    hideDialog();
                    toast(R.string.scr_upload_fail);
                });
            }
        }, null);
    }

    private void save() {
        String nickname = etNickname.getText().toString().trim();
        // Nickname is the only required field, and the toast shows the field's hint text as the
        // prompt. Phone and account may be saved empty.
        if (TextUtils.isEmpty(nickname)) {
            toast(etNickname.getHint());
            return;
        }
        EasyHttp.post(this)
                .api(new EditSelfInfoApi()
                        .setHead(head)
                        .setNickname(nickname)
                        .setRelation_phone(etRelationPhone.getText().toString().trim())
                        .setAlipay_acount(etAlipayAccount.getText().toString().trim()))
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        toast(R.string.scr_mine_info_saved);
                        // Posted before finish. Any observer of refreshLevel receives the value
                        // mine_info, which only names the sender.
                        LiveDataBus.getInstance().with("refreshLevel", String.class).postValue("mine_info");
                        finish();
                    }
                });
    }
}
