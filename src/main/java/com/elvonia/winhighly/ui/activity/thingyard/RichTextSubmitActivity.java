/*
 * Lets the user build a mixed text-and-image description in a RichTextEditor, optionally prefilled
 * from a "richText" JSON extra, and returns it to the caller. getRichTextGson turns the editor
 * content into a {"list":[{type,name}]} JSON, where type "1" is text and type "2" is an image
 * path. On submit (right title) or on confirming the save dialog (left title), those entries are
 * copied into mList. upLoadOss then walks them one at a time through postion, compressing and
 * uploading each local image and replacing its name with a remote URL. After the last entry, the
 * rewritten JSON goes back as "richText" and the editor's raw JSON as "richText_temp" with
 * RESULT_OK, and the activity finishes.
 */
package com.elvonia.winhighly.ui.activity.thingyard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.blankj.utilcode.util.ToastUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.luck.picture.lib.entity.LocalMedia;
import com.elvonia.http.GsonUtil;
import com.elvonia.widget.richtext.RichTextEditor;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.TextMixingResponse;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.other.KeyboardStatusDetector;
import com.elvonia.winhighly.ui.dialog.TipsTitleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RichTextSubmitActivity extends AppActivity {

    private LinearLayout llGOodsdetails;
    private RichTextEditor richTextEditor;
    private LinearLayout tvAddImg;
    private TextView      tvAddPhoto;
    private LinearLayout tvAddText;
    private LinearLayout llPhoto;
    private LinearLayout llBottomPhoto;
    private NestedScrollView mNestedScrollView;
    /**
     * Raw editor JSON captured by onLeftClick or onRightClick; it is returned unchanged as
     * "richText_temp" next to the uploaded version.
     */
    private String mRichJson;
    private List<LocalMedia> richTextImgList = new ArrayList<>();
    /**
     * Working copy of the entries being submitted; upLoadOss rewrites image names in place and
     * switchToGson serializes the result from it.
     */
    private List<TextMixingResponse.ListBean> mList = new ArrayList<>();
    private TextView        tvDescr;
    /**
     * Index of the next mList entry for upLoadOss to process. It is reset to 0 only when an OSS
     * upload or an image compression fails.
     */
    private int             postion=0;
    /**
     * Held in a field so onDestroy can dismiss it if it is still showing when the activity goes
     * away.
     */
    private TipsTitleDialog mTipsTitleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rich_text_submit;
    }

    @Override
    protected void initView() {
        setRightTitle("提交");
        llGOodsdetails = findViewById(R.id.llGOodsdetails);
        llPhoto = findViewById(R.id.llPhoto);
        llBottomPhoto = findViewById(R.id.llBottomPhoto);
        richTextEditor = findViewById(R.id.rich_text_editor);
        mNestedScrollView = findViewById(R.id.mNestedScrollView);
        tvAddImg = findViewById(R.id.tv_addImg);
        tvAddPhoto = findViewById(R.id.tvAddPhoto);
        tvAddText = findViewById(R.id.tv_addText);
        tvDescr = findViewById(R.id.tv_descr);
        // tvAddImg and tvAddPhoto both lead to the image picker; tvAddText appends an empty text
        // block.
        tvAddImg.setOnClickListener(this);
        tvAddPhoto.setOnClickListener(this);
        tvAddText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // While the soft keyboard is visible, the llPhoto toolbar replaces the bottom bar
        // llBottomPhoto, and the reverse happens when the keyboard hides.
        new KeyboardStatusDetector().registerView(llGOodsdetails).setmVisibilityListener(visible -> {
            if (visible) {
                llBottomPhoto.setVisibility(View.GONE);
                llPhoto.setVisibility(View.VISIBLE);
            } else {
                llPhoto.setVisibility(View.GONE);
                llBottomPhoto.setVisibility(View.VISIBLE);
            }
        }).registerActivity(this);

        // Without an "introduce_type" extra, the title, hints and prefill are all skipped; "0"
        // selects the goods wording and any other value the enterprise wording.
        if (getIntent().hasExtra("introduce_type")) {
            if ("0".equals(getIntent().getStringExtra("introduce_type"))) {
                setTitle("商品介绍");
                tvDescr.setText("商品描述");
                richTextEditor.setRtTextInitHint(this,"请输入商品描述");
            } else {
                setTitle("企业介绍");
                tvDescr.setText("企业描述");
                richTextEditor.setRtTextInitHint(this,"请输入企业描述");
            }
            // Each type "1" entry is appended as a text block at the editor's last index and each
            // type "2" entry is inserted as an image, in list order; entries with empty names or
            // other types are dropped. For example,
            // {"list":[{"type":"1","name":"a"},{"type":"2","name":"x.jpg"}]} yields a text block
            // followed by one image.
            String richText = getIntent().getStringExtra("richText");
            if (!TextUtils.isEmpty(richText)) {
                TextMixingResponse textMixingResponse = GsonUtil.fromJson(richText, TextMixingResponse.class);
                for (TextMixingResponse.ListBean listBean : textMixingResponse.getList()) {
                    if (listBean.getType().equals("1")) {
                        if (!TextUtils.isEmpty(listBean.getName())) {
                            richTextEditor.addEditTextAtIndex(this,richTextEditor.getLastIndex(), listBean.getName());
                        }
                    } else if (listBean.getType().equals("2")) {
                        if (!TextUtils.isEmpty(listBean.getName())) {
                            richTextEditor.insertImage(this,listBean.getName(), richTextEditor.getWidth(), true);
                        }
                    }
                }
            }
        }
        // After 500 ms the handler stops any fling and scrolls to the top, so the page opens at
        // the first block after prefilling.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Ignores the message contents; any message delivered here stops scrolling and returns to the
     * top.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mNestedScrollView.fling(0);
            mNestedScrollView.smoothScrollTo(0, 0);
        }
    };

    /**
     * The back key is consumed, so the screen is left through the title-bar actions, which run the
     * save check first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Images are counted as blocks with a non-empty imagePath, and the picker opens only while
        // there are fewer than 9; with 8 images one more can be added, and with 9 a toast is shown
        // instead.
        if (view == tvAddImg || view == tvAddPhoto) {
            int photoCount = 0;
            List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
            for (int i = 0; i < editList.size(); i++) {
                if (!TextUtils.isEmpty(editList.get(i).imagePath)) {
                    photoCount++;
                }
            }
            if (photoCount < 9) {
                selectorSinglePhoto();
            } else {
                toast("最多上传9张图片");
            }
        } else if (view == tvAddText) {
            richTextEditor.addEditTextAtIndex(this,richTextEditor.getLastIndex(), "");
        }
    }

    /**
     * Each returned photo with a non-empty path is inserted at the editor's width. The
     * FileProvider authority is the process name plus ".provider", and cancelling changes nothing.
     */
    private void selectorSinglePhoto() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        for (Photo photo : photos) {
                            if (!TextUtils.isEmpty(photo.path)) {
                                richTextEditor.insertImage(RichTextSubmitActivity.this,photo.path, richTextEditor.getWidth(),false);
                            } else {
                                if (!TextUtils.isEmpty(photo.path)) {
                                    richTextEditor.insertImage(RichTextSubmitActivity.this,photo.path, richTextEditor.getWidth(),false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * getRichTextGson yields a {"list":[...]} object even when nothing was entered, so the list
     * size decides: an empty list finishes at once, and otherwise the user is asked whether to
     * save.
     */
    @Override
    public void onLeftClick(View view) {
        mRichJson = getRichTextGson();
        if (TextUtils.isEmpty(mRichJson)) {
            finish();
        } else {
            TextMixingResponse textMixingResponse = GsonUtil.fromJson(mRichJson, TextMixingResponse.class);
            if (textMixingResponse.getList().size() <= 0) {
                finish();
            } else {
                showIsSaveDialog(mRichJson);
            }
        }
    }

    /**
     * Cancel discards the content and finishes. OK re-parses the JSON and runs the same upload
     * path as submit, or shows a toast if the list is empty.
     */
    private void showIsSaveDialog(String mRichJson) {
        mTipsTitleDialog = new TipsTitleDialog(this, R.style.messageDialog, "是否保存当前信息", "");
        mTipsTitleDialog.show();
        mTipsTitleDialog.tvOk.setText("确定");
        mTipsTitleDialog.tvCancel.setText("取消");
        mTipsTitleDialog.tvMessage.setTextColor(Color.parseColor("#24324A"));
        mTipsTitleDialog.tvOk.setTextColor(Color.parseColor("#24324A"));
        mTipsTitleDialog.tvCancel.setTextColor(Color.parseColor("#C7C7C7"));

        mTipsTitleDialog.tvCancel.setOnClickListener(view -> {
            mTipsTitleDialog.dismiss();
            finish();
        });

        mTipsTitleDialog.tvOk.setOnClickListener(view -> {
            TextMixingResponse textMixingResponse = GsonUtil.fromJson(mRichJson, TextMixingResponse.class);
            if (textMixingResponse.getList().size() <= 0) {
                ToastUtils.showShort("未填写信息");
            } else {
                List<TextMixingResponse.ListBean> list = textMixingResponse.getList();
                // Clearing first keeps entries from an earlier attempt out of the new run.
                if (mList.size() > 0) {
                    mList.clear();
                }
                mList.addAll(list);
                upLoadOss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTipsTitleDialog != null && mTipsTitleDialog.isShowing()) {
            mTipsTitleDialog.dismiss();
            mTipsTitleDialog = null;
        }
    }

    /**
     * Submits the current editor content: an empty list only shows a toast; otherwise it is copied
     * into mList and uploaded.
     */
    @Override
    public void onRightClick(View view) {
        mRichJson = getRichTextGson();
        if (TextUtils.isEmpty(mRichJson)) {
            ToastUtils.showShort("未填写信息");
        } else {
            TextMixingResponse textMixingResponse = GsonUtil.fromJson(mRichJson, TextMixingResponse.class);
            if (textMixingResponse.getList().size() <= 0) {
                ToastUtils.showShort("未填写信息");
            } else {
                List<TextMixingResponse.ListBean> list = textMixingResponse.getList();
                if (mList.size() > 0) {
                    mList.clear();
                }
                mList.addAll(list);
                upLoadOss();
            }
        }
    }

    /**
     * Handles mList at index postion. A type "2" entry whose name lacks "http" is treated as a
     * local file: it is compressed with Luban, uploaded to OSS under "android/dami/" plus a UUID
     * file name, and renamed to the image host prefix plus that key. Text entries and
     * already-remote images pass through unchanged. Each step either recurses with postion + 1 or,
     * at the last index, returns the result. Because the next step starts only inside the
     * callbacks, one upload runs at a time and list order is kept.
     */
    private void upLoadOss() {
        TextMixingResponse.ListBean listBean = mList.get(postion);
        String type = listBean.getType();
        String name = listBean.getName();
        if ("2".equals(type) && !name.contains("http")) {
            showDialog();
            Luban.with(this)
                    .load(new File(name))
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The object key doubles as the path part of the final image URL
                            // stored back into the entry.
                            String qrPath = "android/dami/" + OssImageUtil.getUUIDFileName();
                            OssImageUtil.uploadPic(qrPath, file.getPath(), new OSSCompletedCallback() {
                                @Override
                                public void onSuccess(OSSRequest request, OSSResult result) {
                                    // With 3 entries, an upload at postion 2 is the last, so the
                                    // result is built and the activity finishes; at postion 0 or 1
                                    // the entry is renamed and the next one is processed.
                                    if (mList.size() - 1 == postion) {
                                        listBean.setName("https://pic.example/" + qrPath);
                                        mList.set(postion,listBean);
                                        hideDialog();
                                        String s = switchToGson(mList);
                                        Intent intent = new Intent();
                                        intent.putExtra("richText", s);
                                        intent.putExtra("richText_temp", mRichJson);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        listBean.setName("https://pic.example/" + qrPath);
                                        mList.set(postion,listBean);
                                        if (mList.size() - 1 == postion) {
                                            hideDialog();
                                            String s = switchToGson(mList);
                                            Intent intent = new Intent();
                                            intent.putExtra("richText", s);
                                            intent.putExtra("richText_temp", mRichJson);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }else {
                                            postion ++;
                                            upLoadOss();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                    // postion returns to 0 so a new submit starts from the first
                                    // entry; the progress dialog closes and the error message is
                                    // shown.
                                    postion = 0;
                                    hideDialog();
                                    // only one of the two exceptions is set
                                    ToastUtils.showShort(clientException != null ? clientException.getMessage()
                                            : serviceException != null ? serviceException.getMessage() : null);
                                }
                            },null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error ends the run the same way as an upload failure:
                            // postion goes back to 0, the dialog hides and the message is toasted.
                            postion = 0;
                            hideDialog();
                            ToastUtils.showShort(e.getMessage());
                        }
                    }).launch();
        } else {
            // Example: for [text, remote image], postion 0 advances to 1, which is the last index,
            // so the result is returned without any upload.
            if (mList.size() - 1 ==postion) {
                hideDialog();
                String s = switchToGson(mList);
                Intent intent = new Intent();
                intent.putExtra("richText", s);
                intent.putExtra("richText_temp", mRichJson);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                postion ++;
                upLoadOss();
            }
        }
    }

    /**
     * A block with input text becomes a type "1" entry; otherwise a block with an image path
     * becomes type "2". Text wins if both are set, and blocks with neither are dropped.
     */
    public String getRichTextGson() {
        List<RichTextEditor.EditData> result = richTextEditor.buildEditData();
        JSONObject likeJson = null;
        JSONArray jsonArray = new JSONArray();
        for (RichTextEditor.EditData richText : result) {
            likeJson = new JSONObject();
            try {
                if (!TextUtils.isEmpty(richText.inputStr)) {
                    likeJson.put("type", "1");
                    likeJson.put("name", richText.inputStr);
                    jsonArray.put(likeJson);
                } else if (!TextUtils.isEmpty(richText.imagePath)) {
                    likeJson.put("type", "2");
                    likeJson.put("name", richText.imagePath);
                    jsonArray.put(likeJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject http = new JSONObject();
        try {
            http.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return http.toString();
    }

    /**
     * Writes each entry's type and name as they are, in the same {"list":[...]} shape as
     * getRichTextGson, so the caller can parse either one with TextMixingResponse.
     */
    public String switchToGson(List<TextMixingResponse.ListBean> list) {
        JSONArray jsonArray = new JSONArray();
        for (TextMixingResponse.ListBean listBean : list) {
            JSONObject likeJson = new JSONObject();
            try {
                likeJson.put("type", listBean.getType());
                likeJson.put("name", listBean.getName());
                jsonArray.put(likeJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject http = new JSONObject();
        try {
            http.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return http.toString();
    }
}
