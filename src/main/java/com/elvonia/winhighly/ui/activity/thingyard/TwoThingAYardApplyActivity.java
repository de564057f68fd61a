/*
 * Second step of an application form: it loads the introduction records for an omoc_id, fills the
 * title, rich-text content, link, contact and image fields, and posts them back to the server.
 * initData, onNewIntent and the title selector each call getXmessageIntroduce, which fills the
 * form from the server's default record and may open a selector of existing records whose choice
 * fills the form the same way. Text watchers and every fill call isCommit, which enables commit
 * only when four fields hold text. Commit goes through upLoadPic when an image is set (compressing
 * and uploading a local file, or passing a remote one through), then addXmessageIntroduce, which
 * opens the result screen on success.
 */
package com.elvonia.winhighly.ui.activity.thingyard;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.request.PostRequest;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.CompanyListBean;
import com.elvonia.winhighly.bean.IntroduceInfoBean;
import com.elvonia.winhighly.http.api.AddXmessageIntroduceApi;
import com.elvonia.winhighly.http.api.GetXmessageIntroduceApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.other.StringUtils;
import com.elvonia.winhighly.ui.dialog.SwitchBussinessDialog;
import com.elvonia.winhighly.utils.MultiClickUtils;
import com.elvonia.winhighly.widget.FrameLayoutApplyStateProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TwoThingAYardApplyActivity extends AppActivity {

    private ConstraintLayout clCompanyIntro;
    private TextView tvCompanyIntro;
    private FrameLayoutApplyStateProgressView myFrameLayoutApplyStateProgressView;
    private EditText etCompanyLink, editOnclick, et_company_title;
    private ImageView ivUploadVideo, ivDeleteVideo;
    private Button btnReBack, btnCommit;
    private TextView kong, kongLimit;
    /**
     * Holds a local picker path, a remote address from the server or an upload, or empty for no
     * image; upLoadPic tells local from remote by its prefix.
     */
    private String qrPath = "";
    /**
     * Id of the record being edited, kept as a string; it stays empty until a default record is
     * loaded or an entry is chosen, and it is sent as-is on submit.
     */
    private String xmessage_introduce_id = "";
    /**
     * Read from the launching intent and replaced in onNewIntent; getStringExtra gives null when
     * the extra is absent.
     */
    private String omoc_id = "";
    /**
     * Rich-text content as a string, set from the editor's result or from server JSON; isCommit
     * requires it to be non-empty.
     */
    private String content = "";
    /**
     * Cache of the list from the last fetch, which showSelectCompany searches by id to fill the
     * form from the chosen entry.
     */
    private List<IntroduceInfoBean.ListBean> IntroduceInfoBeans;
    private LinearLayout ll_select_company_title;
    private ConstraintLayout clCompanyTitle;
    /**
     * One-shot flag: when true, the next fetch that returns a non-empty list opens the selector
     * and clears it; set by the title selector click or when the server has no default record.
     */
    private boolean isSelectCompanyTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_two_thing_a_yard;
    }

    @Override
    protected void initView() {
        myFrameLayoutApplyStateProgressView = findViewById(R.id.myFrameLayoutApplyStateProgressView);
        clCompanyIntro = findViewById(R.id.cl_company_intro);
        tvCompanyIntro = findViewById(R.id.tv_company_intro);
        etCompanyLink = findViewById(R.id.et_company_link);
        ivUploadVideo = findViewById(R.id.iv_upload_video);
        ivDeleteVideo = findViewById(R.id.iv_delete_video);
        editOnclick = findViewById(R.id.edit_onclick);
        kong = findViewById(R.id.kong);

        kongLimit = findViewById(R.id.kong_limit);
        btnReBack = findViewById(R.id.btn_re_back);
        btnCommit = findViewById(R.id.btn_commit);
        clCompanyTitle = findViewById(R.id.cl_company_title);
        // The title field's id comes from a different R class than the other views.
        et_company_title = findViewById(com.elvonia.dami.R.id.et_company_title);
        ll_select_company_title = findViewById(R.id.ll_select_company_title);


        //给当前的EditText添加一个TextChangedListener监听事件
        editOnclick.addTextChangedListener(new MyTextWatch(1));
        // Only the type 1 watcher updates the character counter, but all three re-run isCommit
        // after each change.
        et_company_title.addTextChangedListener(new MyTextWatch(2));
        etCompanyLink.addTextChangedListener(new MyTextWatch(3));

        setOnClickListener(clCompanyIntro, ivUploadVideo, ivDeleteVideo, btnReBack, btnCommit, ll_select_company_title);
        // May be null here, and that value is passed on to the first fetch in initData.
        omoc_id = getIntent().getStringExtra("omoc_id");
        // Created before initData runs, so the fetch callback can clear and refill it.
        IntroduceInfoBeans = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // Sets the step indicator to status 1 before loading the record.
        myFrameLayoutApplyStateProgressView.setStatus(1);
        getXmessageIntroduce(omoc_id);
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    public void onRightClick(View view) {
        // The right title button opens the product list with request code 110; when it returns
        // RESULT_OK, onActivityResult finishes this screen with RESULT_OK too.
        Intent intent = new Intent(this, ProductListActivity.class);
        startActivityForResult(intent, 110);
    }

    @Override
    public void onClick(View view) {
        //连续点击
        if (!MultiClickUtils.isFastClick()) {
            return;
        }
        if (view == clCompanyIntro) {
            // Opens the rich-text editor with type "1", passing the current content for editing
            // when there is some; request code 10002 is matched in onActivityResult.
            Intent intent = new Intent(this, RichTextSubmitActivity.class);
            intent.putExtra("introduce_type", "1");
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra("richText", content);
            }
            ActivityUtils.startActivityForResult(this, intent, 10002);
        } else if (view == ivUploadVideo) {
            //上传照片
            selectorSinglePhoto();
        } else if (view == ivDeleteVideo) {
            // Clearing qrPath makes commit skip the upload, and addXmessageIntroduce then sends no
            // code; the upload view goes back to its placeholder.
            qrPath = "";
            ivDeleteVideo.setVisibility(View.GONE);
            ivUploadVideo.setBackground(null);
            ivUploadVideo.setImageResource(R.mipmap.img_upload);
        } else if (view == btnReBack) {
            //返回上一步
            Intent intent1 = new Intent(TwoThingAYardApplyActivity.this, OneThingAYardApplyActivity.class);
            // Reopens step one with the same omoc_id and sets RESULT_OK, but this activity is not
            // finished here.
            intent1.putExtra("omoc_id", omoc_id);
            setResult(RESULT_OK);
            startActivity(intent1);
        } else if (view == btnCommit) {
            // With an image, the upload path runs first and ends by calling addXmessageIntroduce;
            // without one the form is submitted directly.
            if (isNotEmpty(qrPath)) {
                upLoadPic(qrPath);
            } else {
                addXmessageIntroduce();
            }
        } else if (view == ll_select_company_title) {
            // Forces the selector to open after the fetch even when the server has a default
            // record.
            isSelectCompanyTitle = true;
            getXmessageIntroduce(omoc_id);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (10002 == requestCode) {
                // Content is overwritten even when the editor returns no text, and the label is
                // then cleared to match.
                content = data.getStringExtra("richText");

                if (!TextUtils.isEmpty(data.getStringExtra("richText"))) {
                    tvCompanyIntro.setText(getString(R.string.str_filled_in));
                } else {
                    tvCompanyIntro.setText("");
                }

            }else if(requestCode == 110){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an existing instance receives a new intent, so the form is reloaded for the
        // new omoc_id.
        omoc_id = intent.getStringExtra("omoc_id");
        getXmessageIntroduce(omoc_id);

    }

    /**
     * 添加图文介绍
     */
    private void addXmessageIntroduce() {

        AddXmessageIntroduceApi addXmessageIntroduceApi = new AddXmessageIntroduceApi();
        // Every value is read from the views at submit time, so edits made after loading are what
        // the server receives.
        addXmessageIntroduceApi.setOmoc_id(omoc_id).setTitle(et_company_title.getText().toString()).setContent(content).setLink(etCompanyLink.getText().toString()).setContact_us(editOnclick.getText().toString()).setXmessage_introduce_id(xmessage_introduce_id);
        // On the upload path qrPath has already been replaced with the remote address by the time
        // this runs.
        if (!TextUtils.isEmpty(qrPath)) {
            addXmessageIntroduceApi.setCode(qrPath);
        }
        // The response is taken as a raw string and parsed by hand with org.json.
        EasyHttp.post(this).api(addXmessageIntroduceApi).request(new HttpCallback<String>(this) {
            @Override
            public void onSucceed(String result) {
                super.onSucceed(result);
                // Closes the progress dialog that upLoadPic may have shown.
                hideDialog();
                JSONObject jsonObject;
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    jsonObject = jsonObject1.optJSONObject("data");
                    // Code 200 counts as success: the data object's omoc_id and web_url go to the
                    // result screen and this one finishes; a missing key throws JSONException,
                    // which is only printed, leaving the screen open.
                    if (jsonObject1.getInt("code") == 200) {
                        String omoc_id = jsonObject.getString("omoc_id");
                        String web_url = jsonObject.getString("web_url");
                        Intent intent = new Intent(TwoThingAYardApplyActivity.this, ThingAYardApplyResultActivity.class);
                        intent.putExtra("omoc_id", omoc_id);
                        intent.putExtra("web_url", web_url);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        // Any other code shows the server's message.
                        toast(jsonObject1.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取图文介绍信息
     */
    private void getXmessageIntroduce(String omoc_id) {
        EasyHttp.post(this).api(new GetXmessageIntroduceApi().setOmoc_id(omoc_id)).request(new HttpCallback<HttpData<IntroduceInfoBean>>(this) {
            @Override
            public void onSucceed(HttpData<IntroduceInfoBean> result) {
                super.onSucceed(result);
                IntroduceInfoBean introduceInfoBean = result.getData();
                // Clearing before addAll keeps the cache equal to the latest list, with no
                // duplicates across repeated fetches.
                TwoThingAYardApplyActivity.this.IntroduceInfoBeans.clear();
                List<IntroduceInfoBean.ListBean> list = introduceInfoBean.getList();
                TwoThingAYardApplyActivity.this.IntroduceInfoBeans.addAll(list);
                Log.i("addadada", "---->>     " + JSON.toJSONString(introduceInfoBean.getDefaults()));
                // A missing default or one with id 0 counts as no saved record, so the flag is set
                // and the selector opens if the list has entries.
                if (introduceInfoBean.getDefaults() == null || introduceInfoBean.getDefaults().getXmessage_introduce_id() == 0) {
                    TwoThingAYardApplyActivity.this.isSelectCompanyTitle = true;
                } else {
                    IntroduceInfoBean.DefaultBean defaults = introduceInfoBean.getDefaults();
                    TwoThingAYardApplyActivity.this.xmessage_introduce_id = defaults.getXmessage_introduce_id() + "";
                    // The content object is serialized with fastjson, and that JSON string is both
                    // the emptiness test and the stored value.
                    if (defaults.getContent() != null && TwoThingAYardApplyActivity.this.isNotEmpty(JSON.toJSONString(defaults.getContent()))) {
                        TwoThingAYardApplyActivity.this.tvCompanyIntro.setText(getString(R.string.str_filled_in));
                        content = JSON.toJSONString(defaults.getContent());
                    }
                    // A stored code is shown through Glide and kept in qrPath; upLoadPic submits
                    // it without re-uploading when it starts with "http".
                    if (TwoThingAYardApplyActivity.this.isNotEmpty(defaults.getCode())) {
                        ivDeleteVideo.setVisibility(View.VISIBLE);
                        TwoThingAYardApplyActivity.this.qrPath = defaults.getCode();
                        ivUploadVideo.setImageResource(0);
                        Glide.with(TwoThingAYardApplyActivity.this).load(qrPath).into(ivUploadVideo);
                    }
                    // The link is always overwritten, but contact only when the record has one, so
                    // text already typed there is not wiped by an empty value.
                    etCompanyLink.setText(defaults.getLink());
                    if (isNotEmpty(defaults.getContact_us())) {
                        editOnclick.setText(defaults.getContact_us());
                    }
                    TwoThingAYardApplyActivity.this.et_company_title.setText(defaults.getTitle());
                    // Re-checks the commit button once all fields are filled.
                    TwoThingAYardApplyActivity.this.isCommit();
                }

                // Each list entry becomes a CompanyListBean with its id as a string and its title
                // as the name. The flag is cleared only inside this branch, so with an empty list
                // it stays set for the next fetch. Example: no default and two entries gives a
                // two-row selector with the current id preselected.
                if (list.size() > 0) {
                    List<CompanyListBean> companyListBeans = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        IntroduceInfoBean.ListBean listBean = list.get(i);
                        CompanyListBean companyListBean = new CompanyListBean();
                        companyListBean.setXm_id(listBean.getXmessage_introduce_id() + "");
                        companyListBean.setName(listBean.getTitle());
                        companyListBeans.add(companyListBean);
                    }
                    if (isSelectCompanyTitle) {
                        isSelectCompanyTitle = false;
                        showSelectCompany(companyListBeans, TwoThingAYardApplyActivity.this.xmessage_introduce_id);
                    }

                }

            }
        });
    }


    /**
     * 选择上传的图片
     */
    private void selectorSinglePhoto() {
        // The FileProvider authority is built from the process name plus ".provider".
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Only the first selected photo is used.
                        Photo photo = photos.get(0);
                        // A new local path replaces any previous image, so the next commit
                        // compresses and uploads it.
                        qrPath = photo.path;
                        ivDeleteVideo.setVisibility(View.VISIBLE);
                        // Clears the placeholder before Glide loads the chosen file into the view.
                        ivUploadVideo.setImageResource(0);
                        Glide.with(TwoThingAYardApplyActivity.this).load(qrPath).into(ivUploadVideo);
                    }

                    @Override
                    public void onCancel() {
                        //取消
                    }
                });
    }

    /**
     * 上传单张图片
     */
    private void upLoadPic(String picPath) {
        // A remote image is already uploaded, so the form is submitted at once with no progress
        // dialog.
        if (picPath.startsWith("http") || picPath.startsWith("https")) {
            //已经是网络图片
            addXmessageIntroduce();
        } else {
            // The dialog stays up until a failure callback or addXmessageIntroduce hides it.
            showDialog();
            Luban.with(TwoThingAYardApplyActivity.this)
                    .load(new File(picPath))
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIFs fail the predicate, so Luban does not compress
                            // them.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // During the upload the object key is kept apart from qrPath. qrPath
                            // becomes a full URL only in the success callback, right before submitting.
                            final String key = "android/dami/" + OssImageUtil.getUUIDFileName();
                            OssImageUtil.uploadPic(key, file.getPath(), new OSSCompletedCallback() {
                                @Override
                                public void onSuccess(OSSRequest request, OSSResult result) {
                                    qrPath = "https://pic.images-cdn.example/" + key;
                                    addXmessageIntroduce();
                                }

                                @Override
                                public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // qrPath still holds the local path here, so the next commit
                                    // tries the whole upload again.
                                    hideDialog();
                                    toast(getString(R.string.str_commit_fail2));
                                }
                            }, null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression failure ends the same way as an upload failure, with
                            // nothing submitted.
                            hideDialog();
                            toast(getString(R.string.str_commit_fail2));
                        }
                    }).launch();
        }
    }

    /**
     * Text watcher shared by the three inputs; type picks the input it is attached to.
     */
    private class MyTextWatch implements TextWatcher {

        private int type;

        public MyTextWatch(int type) {
            this.type = type;
        }

        //输入文本之后调用
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit so the commit button follows the current field contents.
            isCommit();
        }

        //输入文本前调用
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        //输入文本中调用
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only the contact field updates the counter, which shows the character count: "abc"
            // shows "3" and empty shows "0".
            if (type == 1) {
                if (TextUtils.isEmpty(charSequence)) {
                    kong.setText("0");
                } else {
                    kong.setText(charSequence.toString().length() + "");
                }
            }


        }


    }

    /**
     * Shows the single-choice selector with xm_id preselected and fills the form from the chosen
     * entry's cached record.
     */
    private void showSelectCompany(List<CompanyListBean> companyListBeans, String xm_id) {
        new SwitchBussinessDialog.Builder(this)
                .selectSingle(true)
                .setDialogTitle("您是否选择已有企业")
                .setData(companyListBeans, xm_id)
                .setListener(new SwitchBussinessDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, List<CompanyListBean> data) {
                        dialog.dismiss();
                        // Confirming with nothing selected leaves the form unchanged.
                        if (!StringUtils.isNotEmpty(data)) {
                            return;
                        }

                        // Single-choice mode, so the first element is the chosen entry.
                        CompanyListBean companyListBean = data.get(0);
                        TwoThingAYardApplyActivity.this.et_company_title.setText(companyListBean.getName());
                        TwoThingAYardApplyActivity.this.xmessage_introduce_id = companyListBean.getXm_id();
                        for (int i = 0; i < TwoThingAYardApplyActivity.this.IntroduceInfoBeans.size(); i++) {
                            IntroduceInfoBean.ListBean listBean = TwoThingAYardApplyActivity.this.IntroduceInfoBeans.get(i);
                            // Ids are compared as strings: an entry with id 15 matches the chosen
                            // "15".
                            if (TwoThingAYardApplyActivity.this.xmessage_introduce_id.equals(String.valueOf(listBean.getXmessage_introduce_id()))) {
                                // Content and code are replaced only when the chosen entry has
                                // them; otherwise the earlier values stay.
                                if (listBean.getContent() != null && isNotEmpty(JSON.toJSONString(listBean.getContent()))) {
                                    TwoThingAYardApplyActivity.this.tvCompanyIntro.setText(getString(R.string.str_filled_in));
                                    content = JSON.toJSONString(listBean.getContent());
                                }
                                if (isNotEmpty(listBean.getCode())) {
                                    ivDeleteVideo.setVisibility(View.VISIBLE);
                                    TwoThingAYardApplyActivity.this.qrPath = listBean.getCode();
                                    ivUploadVideo.setImageResource(0);
                                    Glide.with(TwoThingAYardApplyActivity.this).load(qrPath).into(ivUploadVideo);
                                }
                                // As with the default record, the link is always set and contact
                                // only when present.
                                etCompanyLink.setText(listBean.getLink());
                                if (isNotEmpty(listBean.getContact_us())) {
                                    editOnclick.setText(listBean.getContact_us());
                                }

                                isCommit();
                            }
                        }

                    }

                }).show();

    }


    /**
     * Title, content, link and contact must all be non-empty; the image is optional.
     */
    private void isCommit() {
        if (isNotEmpty(et_company_title.getText().toString()) && isNotEmpty(content) && isNotEmpty(etCompanyLink.getText().toString()) && isNotEmpty(editOnclick.getText().toString())) {
            btnCommit.setEnabled(true);
        } else {
            btnCommit.setEnabled(false);
        }


    }


    /**
     * Null and "" both count as empty.
     */
    private boolean isNotEmpty(String str) {
        return ! TextUtils.isEmpty(str);
    }
}
