/*
 * Edits a project's company profile. It loads the saved logo, phone, address, description and up
 * to four product pictures for the id passed in, and lets the user replace the logo and pick
 * product pictures. Submitting runs a chain of callbacks: the logo is compressed and uploaded to
 * OSS if it is a local file, then commitApply splits the product paths and upLoadPic handles them
 * one at a time using the shared count index. Only after the last picture is xmOtherInfoDeal sent.
 * picList backs the grid and may end with a null add tile, and picListRecode holds the pictures
 * that came from the server.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.http.api.XmOtherInfoApi;
import com.elvonia.winhighly.http.api.XmOtherInfoDealApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.utils.MultiClickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UploadCompanyInfoActivity extends AppActivity {


    private ImageView ivUploadLogo, ivTakePhoto2;
    private EditText etContactNumber, etCompanyAddress, editCompanyInfo;
    private RecyclerView mRecyclerView;
    private TextView kong, kongLimit;
    private Button btnSure;

    /**
     * logoPath is either a local file path picked from the album or the URL loaded from the
     * server. company_logo is what gets sent as logo, and it becomes the uploaded URL once a local
     * logo has been uploaded.
     */
    private String logoPath = "", company_logo = "", phone, details_address, details_des, xm_id;
    private BaseQuickAdapter<Photo, BaseViewHolder> mAdapter;
    /**
     * Grid data in display order, with remote pictures first. While fewer than four pictures are
     * shown it ends with a null, which renders as the add tile.
     */
    private List<Photo> picList = new ArrayList<>();

    /**
     * Pictures loaded from the server. A new album pick is put after them, and they count against
     * the four-picture limit.
     */
    private List<Photo> picListRecode = new ArrayList<>();

    private List<String> uploadPics = new ArrayList<>();
    /**
     * Index into uploadPics of the picture being processed. stringBuilder collects each final URL
     * followed by a comma.
     */
    private int count = 0;
    private StringBuilder stringBuilder;
    private String other_pic = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uplaod_company_info;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.str_company_auth));
        // Project id sent with both the load request and the submit request.
        xm_id = getIntent().getStringExtra("id");
        ivUploadLogo = findViewById(R.id.iv_upload_logo);
        etContactNumber = findViewById(R.id.et_contact_number);
        etCompanyAddress = findViewById(com.elvonia.dami.R.id.et_company_address);
        editCompanyInfo = findViewById(R.id.edit_onclick);
        kong = findViewById(R.id.kong);
        kongLimit = findViewById(R.id.kong_limit);
        ivTakePhoto2 = findViewById(R.id.iv_take_photo2);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        ivUploadLogo.setOnClickListener(this);
        ivTakePhoto2.setOnClickListener(this);
        editCompanyInfo.addTextChangedListener(new MyTextWatch());
        //RecyclerView相关
        initAdapter();
    }

    @Override
    protected void initData() {
        xmOtherInfo();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever MultiClickUtils.isFastClick returns false.
        if (!MultiClickUtils.isFastClick()) {
            return;
        }
        if (v == btnSure) {
            //公司logo
            if (TextUtils.isEmpty(logoPath)) {
                toast("请上传企业LOGO（1张）");
                return;
            }
            //联系电话
            phone = etContactNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast(etContactNumber.getHint().toString());
                return;
            }
            details_address = etCompanyAddress.getText().toString().trim();
            if (TextUtils.isEmpty(details_address)) {
                toast(etCompanyAddress.getHint().toString());
                return;
            }
            details_des = editCompanyInfo.getText().toString().trim();
            if (TextUtils.isEmpty(details_des)) {
                toast(editCompanyInfo.getHint().toString());
                return;
            }
            // The item count includes the null add tile, so one picture plus the tile (2) passes,
            // while an empty grid (0) does not.
            if (mAdapter.getItemCount() < 2) {
                toast("请上传产品展示");
                return;
            }

            // Starts the upload chain. The dialog shown there is hidden only by a failure callback
            // or when the final submit returns.
            upLoadLogo(logoPath);


        } else if (v == ivUploadLogo) {
            selector1Photo();
        } else if (v == ivTakePhoto2) {
            selectorPhoto(4);
        }
    }


    private void initAdapter() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        (mAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.item_add_pic3) {
            @Override
            protected void convert(BaseViewHolder helper, Photo item) {
                ImageView ivAdd = helper.getView(R.id.iv_add);
                ImageView ivRemove = helper.getView(R.id.iv_remove);
                if (item != null) {
                    ivRemove.setVisibility(View.VISIBLE);

                    String imgUrl = item.path;
                    Glide.with(UploadCompanyInfoActivity.this).load(imgUrl).into(ivAdd);
                } else {
                    ivRemove.setVisibility(View.GONE);
                    ivAdd.setImageResource(R.mipmap.img_upload_product);
                }
            }
        }).addChildClickViewIds(R.id.iv_add, R.id.iv_remove);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add tile opens the picker; tapping an existing picture does nothing.
                if (view.getId() == R.id.iv_add && mAdapter.getItem(position) == null) {
                    selectorPhoto(4);
                } else if (view.getId() == R.id.iv_remove) {
                    // Remote pictures sit at the front of picList, so a position below
                    // picListRecode's size points at a remote picture, which is dropped there too.
                    if (picListRecode.size() > position) {
                        picListRecode.remove(position);
                    }

                    picList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // Removing from a full list of four leaves no add tile, so one is appended
                    // again. If the tile is already last, it is not duplicated.
                    if (picList.size() > 0 && picList.get(picList.size() - 1) != null) {
                        picList.add(null);
                        mAdapter.notifyItemInserted(picList.size() - 1);
                    }
                    // The standalone add button appears only when the grid has no items at all.
                    if (picList.size() == 0) {
                        ivTakePhoto2.setVisibility(View.VISIBLE);
                    } else {
                        ivTakePhoto2.setVisibility(View.GONE);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void selector1Photo() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The album is opened without setCount, and only the first returned photo
                        // is used as the logo.
                        Photo photo = photos.get(0);
                        logoPath = photo.path;
                        Glide.with(UploadCompanyInfoActivity.this).load(logoPath).into(ivUploadLogo);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void selectorPhoto(int maxCount) {
        ArrayList<Photo> ps = new ArrayList<>();
        if (picList.size() > 0) {
            // Remote pictures use up slots: with two loaded from the server, maxCount 4 becomes 2.
            maxCount -= picListRecode.size();
            for (Photo photo : picList) {
                if (photo!=null){
                    // Only local photos are preselected in the album. Remote ones contain http in
                    // their path and are re-added from picListRecode in onResult.
                    if (!photo.path.contains("http")) {
                        ps.add(photo);
                    }
                }


            }
        }
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .setCount(maxCount)
                .setSelectedPhotos(ps)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Rebuilds the list as remote pictures followed by the album result, which
                        // holds the whole selection including preselected photos.
                        picList.clear();
                        if (picListRecode.size() > 0) {
                            picList.addAll(picListRecode);
                        }
                        picList.addAll(photos);
                        mAdapter.setNewInstance(picList);
                        // For example, 2 remote plus 1 picked makes 3 items, so the add tile is
                        // appended; with 4 items no tile is added.
                        if (picList.size() < 4) {
                            picList.add(null);
                        }
                        if (picList.size() > 0) {
                            ivTakePhoto2.setVisibility(View.GONE);
                        } else {
                            ivTakePhoto2.setVisibility(View.VISIBLE);
                        }

                        // Refreshes the grid after the placeholder was appended.
                        mAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onCancel() {

                    }
                });


    }

    private void upLoadLogo(String logoPath) {
        showDialog();
        // A path starting with http is the logo already on the server. It stays in company_logo
        // and the upload is skipped.
        if (!logoPath.startsWith("http") && !logoPath.startsWith("https")) {
            // Luban leaves files under 100 KB uncompressed, and the filter also leaves GIFs
            // uncompressed. onSuccess then receives the file to upload.
            Luban.with(this).load(new File(logoPath)).ignoreBy(100).filter(new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                }
            }).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    // The OSS object key is a fresh UUID name under android/dami/. After a
                    // successful upload the public host is prepended to form the URL sent as logo.
                    company_logo = "android/dami/" + OssImageUtil.getUUIDFileName();
                    OssImageUtil.uploadPic(company_logo, file.getPath(), new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest oSSRequest, OSSResult oSSResult) {
                            company_logo = "https://pic.example/" + company_logo;
                            commitApply();
                        }

                        @Override
                        public void onFailure(OSSRequest oSSRequest, ClientException e, ServiceException e1) {
                            // On any compression or upload failure the chain stops here with a
                            // toast, and nothing is submitted.
                            hideDialog();
                            toast(getString(R.string.str_commit_fail2));
                        }
                    }, null);
                }

                @Override
                public void onError(Throwable e) {
                    hideDialog();
                    toast(getString(R.string.str_commit_fail2));
                }
            }).launch();
        } else {
            commitApply();
        }
    }

    private void upLoadPic() {
        // Handles one entry per call and recurses from the upload callback, so pictures are sent
        // strictly one after another.
        String s = uploadPics.get(count);

        if (!s.startsWith("http") && !s.startsWith("https")) {
            Luban.with(this).load(new File(s)).ignoreBy(100).filter(new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                }
            }).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    String filePath = "android/dami/" + OssImageUtil.getUUIDFileName();
                    // The URL is appended before the upload runs, so the order in other_pic
                    // follows uploadPics.
                    stringBuilder.append("https://pic.example/" + filePath + ",");
                    OssImageUtil.uploadPic(filePath, file.getPath(), new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest oSSRequest, OSSResult oSSResult) {
                            // After the last index the trailing comma is cut off: for two
                            // pictures, a,b, becomes a,b.
                            if (uploadPics.size() - 1 == count) {
                                String s1 = stringBuilder.toString();
                                other_pic = s1.substring(0, s1.lastIndexOf(","));
                                xmOtherInfoDeal();
                            } else {
                                count++;
                                upLoadPic();
                            }
                        }

                        @Override
                        public void onFailure(OSSRequest oSSRequest, ClientException e, ServiceException e1) {
                            hideDialog();
                            // Resetting here means a retry starts from the first picture;
                            // commitApply rebuilds both values anyway.
                            count = 0;
                            uploadPics.clear();
                            toast(getString(R.string.str_commit_fail2));
                        }
                    }, null);
                }

                @Override
                public void onError(Throwable e) {
                    hideDialog();
                    toast(getString(R.string.str_commit_fail2));
                    count = 0;
                }
            }).launch();
        } else {
            // A remote URL is kept as it is, and the chain moves straight on without uploading.
            stringBuilder.append(s + ",");

            if (uploadPics.size() - 1 == count) {
                String s1 = stringBuilder.toString();
                other_pic = s1.substring(0, s1.lastIndexOf(","));
                xmOtherInfoDeal();
            } else {
                count++;
                upLoadPic();
            }
        }


    }

    /**
     * Resets the per-submit state, so each submit rebuilds the picture list and the URL builder
     * from scratch.
     */
    public void commitApply() {
        count = 0;
        stringBuilder = new StringBuilder();
        String picPath = getPicPath();
        // A single path has no comma and becomes a one-element list.
        if (picPath.contains(",")) {
            uploadPics = new ArrayList<>(Arrays.asList(picPath.split(",")));
        } else {
            uploadPics.clear();
            uploadPics.add(picPath);
        }
        upLoadPic();

    }


    /**
     * Joins the paths in picList without the trailing add tile. For example, [a, b, null] gives
     * a,b, and an empty list gives an empty string.
     */
    private String getPicPath() {
        if (picList.size() == 0) {
            return "";
        }
        List<Photo> picUploadList = new ArrayList<>();
        picUploadList.addAll(picList);
        if (picList.get(picList.size() - 1) == null) {
            picUploadList.remove(picUploadList.size() - 1);
        }
        if (picUploadList.size() == 1) {
            return picUploadList.get(0).path;
        } else {
            StringBuilder builder = new StringBuilder();
            for (Photo photo : picUploadList) {
                builder.append(photo.path + ",");
            }
            String s = builder.toString();
            if (s != null) {
                if (s.length() == 0) {
                    return "";
                }
                int i = s.lastIndexOf(",");
                return s.substring(0, i);
            }
            return "";
        }
    }

    private void xmOtherInfo() {
        // Fills the form from the saved profile. data.getString and getJSONArray throw when a key
        // is missing, which skips the remaining fields; the exception is only printed.
        EasyHttp.post(this)
                .api(new XmOtherInfoApi().setXm_id(xm_id))
                .request(new HttpCallback<String>(this) {

                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            JSONObject data = object.getJSONObject("data");

                            company_logo = data.getString("logo");
                            if (!TextUtils.isEmpty(company_logo)) {
                                // A non-empty saved logo also becomes logoPath, so submit passes
                                // validation and upLoadLogo skips the upload.
                                logoPath = company_logo;
                                Glide.with(UploadCompanyInfoActivity.this).load(company_logo).into(ivUploadLogo);
                            }
                            phone = data.getString("phone");
                            if (!TextUtils.isEmpty(phone)) {

                                etContactNumber.setText(phone);
                            }
                            details_address =  data.getString("details_address");

                            if (!TextUtils.isEmpty(details_address)) {

                                etCompanyAddress .setText(details_address);
                            }
                            details_des =  data.getString("details_des");

                            if (!TextUtils.isEmpty(details_des)) {

                                editCompanyInfo.setText(details_des);
                            }

                            JSONArray pics = data.getJSONArray("pro_pics");

                            if (pics.length() > 0) {
                                for (int i = 0; i < pics.length(); i++) {
                                    String url = pics.getString(i);
                                    // Wraps each saved URL in a Photo whose path is the URL
                                    // itself, which is how later code recognises it as remote.
                                    Photo photo = new Photo(null, Uri.parse(url), url, System.currentTimeMillis(), 0, 0, 0, 0L, 0L, null);

                                    picListRecode.add(photo);
                                    picList.add(photo);

                                }

                                // No add tile is appended when four or more pictures were saved.
                                if (picList.size() < 4)
                                    picList.add(null);

                                mAdapter.setNewInstance(picList);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Shows the description's current character count in kong.
     */
    private class MyTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                kong.setText("0");
            } else {
                kong.setText(s.toString().length() + "");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    private void xmOtherInfoDeal() {
        EasyHttp.post(this)
                .api(new XmOtherInfoDealApi()
                        .setXm_id(xm_id)
                        .setLogo(company_logo)
                        .setPhone(phone)
                        .setDetails_address(details_address)
                        .setDetails_des(details_des)
                        .setPro_pics(other_pic)
                )
                .request(new HttpCallback<HttpData>(this) {


                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        // On success the server message is shown and the screen closes. On failure
                        // only the dialog is hidden, so the user can submit again.
                        hideDialog();
                        toast(result.getMessage());
                        finish();

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();

                    }
                });
    }

}
