/*
 * Drives a company certification form. The user picks a business licence photo, which is sent as
 * base64 for recognition that fills the name, address, legal person and date boxes. The user also
 * picks a company type from a list loaded from the server and adds up to nine attachment photos.
 * On submit, the licence is compressed and uploaded to OSS first; commitApply then uploads the
 * attachments one at a time through the recursive upLoadPic(), collecting their URLs, and
 * applyXMessage finally posts the form. Opened with a non-zero type extra, the screen instead
 * loads a stored application: a rejected one (status 2) stays editable and keeps its uploaded
 * URLs, any other status is shown locked.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.google.android.material.imageview.ShapeableImageView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.EnterpriseTypeBean;
import com.elvonia.winhighly.bean.OPenApplyResultBean;
import com.elvonia.winhighly.http.api.ApplyXMessageApi;
import com.elvonia.winhighly.http.api.BusinessApi;
import com.elvonia.winhighly.http.api.TypeListApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.other.StringUtils;
import com.elvonia.winhighly.ui.dialog.BusinessInfoEditTypeDialog;
import com.elvonia.winhighly.ui.dialog.TipsSureDialog;
import com.elvonia.winhighly.utils.ImageUtils;
import com.elvonia.winhighly.utils.PreviewPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EngineeringOpenActivity extends AppActivity {
    
    private ImageView ivTakePhoto,ivTakePhoto2;
    private LinearLayout llRemove;
    private Button btnApply;
    /**
     * Read from the type extra in initView; any non-zero value means the stored record passed as
     * oPenApplyResultBean is displayed instead of an empty form.
     */
    private int state = 0;//0代表申请 否则展示已有申请
    /**
     * Holds the licence photo picked in selector1Photo; only element 0 is ever previewed, and
     * tapping llRemove empties it.
     */
    private List<Photo> selectList;
    private CardView cardViewReason;
    private TextView tvFailReason;
    /**
     * Four-column grid showing picList; a null entry renders as the add tile and opens the picker
     * instead of a preview.
     */
    private RecyclerView mRecyclerView;

    private BaseQuickAdapter<Photo, BaseViewHolder> mAdapter;
    private EditText etCompanyTitle, etCompanyAddress, etCompanyCeo, etCompanyCreateDate, etCompanyLimit, etCompanyLimitEnd;

    private ConstraintLayout clCompanyType;
    private TextView tvCompanyType;
    private ShapeableImageView ivShowPic;
    private TextView tvNotice;
    private EnterpriseTypeBean enterpriseTypeBean;
    /**
     * Id of the chosen company type; submit is refused while it is empty, and it is handed to the
     * type dialog as the current choice.
     */
    private String type_ids;

    /**
     * Collects attachment URLs, each followed by a comma, during the upload chain; commitApply
     * creates a fresh one for every submit.
     */
    private StringBuilder stringBuilder;

    /**
     * Attachment list backing mAdapter: real photos, then one null placeholder at the end while
     * fewer than nine are held, e.g. three photos give four entries and nine give nine.
     */
    private List<Photo> picList = new ArrayList<>();
    /**
     * Stored URLs from the loaded record that the user has not removed; in rejected mode they
     * count against the nine-photo limit and are put back first whenever the picker returns.
     */
    private List<String> applyPic = new ArrayList<>();//申请的图片
    /**
     * Attachment paths split from getPicPath, processed in order with count as the index.
     */
    private List<String> uploadPics = new ArrayList<>();

    /**
     * Index into uploadPics of the attachment being processed; reset to 0 by commitApply and by
     * the failure handlers.
     */
    private int count = 0;
    /**
     * name through term are filled by business() or initRecode alongside the matching boxes, and
     * are read back here only to fill boxes.
     */
    private String name = "";
    /**
     * type and type_ids are always assigned together; type is the value applyXMessage sends.
     */
    private String type = "";
    private String type_name = "";
    private String address = "";
    private String legal = "";
    private String establish = "";
    private String term = "";
    /**
     * Licence URL sent to the server: the stored one from initRecode, or the OSS object key
     * prefixed with the image host after a fresh upload.
     */
    private String business_pic = "";
    /**
     * Comma-joined attachment URLs without a trailing comma, empty when there are none.
     */
    private String other_pic = "";
    /**
     * Local path of a newly picked licence or the stored licence URL; empty means no licence,
     * which blocks submit.
     */
    private String businessPath = "";

    /**
     * Set only by initRecode; the value 2 makes a stored record editable and keeps its remote
     * pictures.
     */
    private int applyState = 0 ;//申请的状态 2:审核未通过

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_engineering;
    }

    @Override
    protected void initView() {

        setTitle(R.string.str_company_auth);

        // A missing extra defaults to 0, which gives the empty new-application form.
        state = getIntent().getIntExtra("type", 0);

        ivTakePhoto = findViewById(R.id.iv_take_photo);
        llRemove = findViewById(R.id.ll_remove);
        btnApply = findViewById(R.id.btn_apply);
        selectList = new ArrayList<>();
        cardViewReason = findViewById(R.id.card_view_reason);
        tvFailReason = findViewById(R.id.tv_fail_reason);
        ivTakePhoto2 = findViewById(R.id.iv_take_photo2);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        etCompanyTitle = findViewById(com.elvonia.dami.R.id.et_company_title);
        etCompanyAddress = findViewById(com.elvonia.dami.R.id.et_company_address);
        etCompanyCeo = findViewById(com.elvonia.dami.R.id.et_company_ceo);
        etCompanyCreateDate = findViewById(com.elvonia.dami.R.id.et_company_create_date);
        etCompanyLimit = findViewById(com.elvonia.dami.R.id.et_company_limit);
        etCompanyLimitEnd = findViewById(com.elvonia.dami.R.id.et_company_limit_end);
        tvNotice = findViewById(R.id.tv_notice);
        clCompanyType = findViewById(R.id.cl_company_type);
        tvCompanyType = findViewById(com.elvonia.dami.R.id.tv_company_type);
        ivShowPic = findViewById(com.elvonia.dami.R.id.iv_show_pic);

        setOnClickListener(ivTakePhoto);
        setOnClickListener(ivShowPic);
        setOnClickListener(llRemove);
        setOnClickListener(ivTakePhoto2);
        setOnClickListener(btnApply);
        setOnClickListener(clCompanyType);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        // An optional tips_text extra replaces the notice text; without it the layout's own text
        // stays.
        String tipsText = getIntent().getStringExtra("tips_text");
        if(!TextUtils.isEmpty(tipsText)){
            tvNotice.setText(tipsText);
        }

        // The adapter must exist before initRecode runs, because initRecode hands picList to it.
        initAdapter();

        // Viewing a stored record hides the notice and fills the form from that record.
        if (state != 0) {
            tvNotice.setVisibility(View.GONE);
            initRecode();
        }
    }

    @Override
    protected void initData() {
        // Company types are only loaded when the form can be edited; applyState can only be 2
        // after initRecode has run on a rejected record.
        if (state == 0 || applyState == 2) {
            typeList();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ivTakePhoto) {
            selector1Photo();
        } else if (view == ivShowPic) {
            // With a stored record the licence is previewed from businessPath, which may be a URL;
            // in a new application it comes from the picked photo, if there is one.
            if (state != 0) {
                if (!TextUtils.isEmpty(businessPath)) {
                    PreviewPhoto.get().previewPhoto(this, businessPath);
                }
            } else {
                if (selectList.size() > 0) {
                    PreviewPhoto.get().previewPhoto(this, selectList.get(0).path);
                }
            }
        } else if (view == llRemove) {
            // Dropping the licence clears businessPath, so submit is refused until another licence
            // is picked.
            selectList.clear();
            llRemove.setVisibility(View.GONE);
            businessPath = "";
            ivTakePhoto.setVisibility(View.VISIBLE);
            ivTakePhoto.setBackgroundResource( R.mipmap.img_take_photo);
            ivShowPic.setVisibility(View.GONE);
        } else if (view == ivTakePhoto2) {
            selector9Photo();
        } else if (view == btnApply) {
            // Checks run in this order and stop at the first gap, toasting that field's hint as
            // the prompt; the licence is checked first.
            if (TextUtils.isEmpty(businessPath)) {
                toast(R.string.str_upload_business_license_1);
                return;
            }
            if (TextUtils.isEmpty(etCompanyTitle.getText().toString())) {
                toast(etCompanyTitle.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(type_ids)) {
                toast(tvCompanyType.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(etCompanyAddress.getText().toString())) {
                toast(etCompanyAddress.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(etCompanyCeo.getText().toString())) {
                toast(etCompanyCeo.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(etCompanyCreateDate.getText().toString())) {
                toast(etCompanyCreateDate.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(etCompanyLimit.getText().toString())) {
                toast(etCompanyLimit.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(etCompanyLimitEnd.getText().toString())) {
                toast(etCompanyLimitEnd.getHint().toString());
                return;
            }
            //上传营业执照 正本 跟 附件
            upLoadPic(businessPath);
        } else if (clCompanyType == view) {
            // Opens the type dialog only if the type list has already arrived.
            showCompanyType();
        }
    }

    /**
     * Builds mAdapter over Photo items; convert shows a remove button on real photos only while
     * the form is editable, and the upload icon for the null placeholder.
     */
    private void initAdapter() {
        (mAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.item_add_pic2) {
            @Override
            protected void convert(BaseViewHolder holder, Photo item) {
                ImageView ivRemove = holder.getView(R.id.iv_remove);
                ImageView ivAdd = holder.getView(R.id.iv_add);
                if (null != item) {
                    // Remove buttons appear only for a new application or a rejected one, so
                    // pending records are read-only.
                    if (state == 0 || applyState == 2) {
                        ivRemove.setVisibility(View.VISIBLE);
                    } else {
                        ivRemove.setVisibility(View.GONE);
                    }
                    String path = item.path;
                    Glide.with(EngineeringOpenActivity.this).load(path).into(ivAdd);
                } else {
                    ivRemove.setVisibility(View.GONE);
                    ivAdd.setImageResource(R.mipmap.img_selector_upload_photo);
                }
            }
        }).addChildClickViewIds(R.id.iv_remove, R.id.iv_add);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_remove) {
                    // In rejected mode, removing a photo also drops its URL from applyPic, so
                    // selector9Photo will neither restore it nor count it against the limit.
                    if(applyState == 2 && mAdapter.getItem(position) != null){
                       String path =   mAdapter.getItem(position).path;
                       for (int i = 0; i < applyPic.size(); i++) {
                           if(applyPic.get(i).equals(path)){
                               applyPic.remove(i);
                           }
                       }
                    }
                    // After a removal the placeholder is re-appended when the list now ends with a
                    // photo, e.g. nine photos with no placeholder, minus one, give eight photos
                    // plus a placeholder.
                    picList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    if (picList.size() > 0) {
                        if(picList.get(picList.size() - 1) != null){
                            picList.add(null);
                            mAdapter.notifyItemInserted(picList.size() - 1);
                        }
                    }

                    // The separate ivTakePhoto2 tile shows only when picList is completely empty;
                    // while it holds anything, the grid's placeholder acts as the add button.
                    if(picList.size() == 0 ){
                        ivTakePhoto2.setVisibility(View.VISIBLE);
                    }else {
                        ivTakePhoto2.setVisibility(View.GONE);
                    }
                }
                // Tapping a tile opens the multi-photo picker on the placeholder and a full
                // preview on a real photo.
                if (view.getId() == R.id.iv_add) {
                    if (mAdapter.getItem(position) == null){//add 选择图片
                        selector9Photo();
                    }else {
                        PreviewPhoto.get().previewPhoto(EngineeringOpenActivity.this,mAdapter.getItem(position).path);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fills the form from the serialized oPenApplyResultBean extra; without it the screen stays an
     * empty form apart from the hidden notice.
     */
    private void initRecode() {
        OPenApplyResultBean oPenApplyResultBean = (OPenApplyResultBean) getIntent().getSerializableExtra("oPenApplyResultBean");
        if (null == oPenApplyResultBean) return;
        applyState = oPenApplyResultBean.getStatus();//状态 2:审核未通过

        // Each stored URL becomes a Photo whose Uri and path are both that URL, so the upload
        // chain can recognise it later by its http prefix.
        List<String> pics = oPenApplyResultBean.getOther_pic();
        applyPic.addAll(pics);
        for (int i = 0; i < pics.size(); i++) {
            String item  = pics.get(i);
            Photo photo = new Photo(null,Uri.parse(item),item,System.currentTimeMillis(),0,0,0,0,0,null);
            picList.add(photo);
        }
        // A rejected record gets the add placeholder unless all nine slots are taken; pending
        // records get none.
        if(applyState == 2 && picList.size() != 9 ){
            picList.add(null);
        }
        mAdapter.setNewInstance(picList);

        //营业执照
        businessPath = oPenApplyResultBean.getBusiness_pic();//营业执照还是原图使用
        Glide.with(this).load(oPenApplyResultBean.getBusiness_pic()).into(ivShowPic);
        etCompanyTitle.setText(name = oPenApplyResultBean.getName());
        etCompanyAddress.setText(address = oPenApplyResultBean.getAddress());
        etCompanyAddress.setSingleLine(false);
        etCompanyCeo.setText(legal = oPenApplyResultBean.getLegal());
        etCompanyCreateDate.setText(establish = oPenApplyResultBean.getEstablish());
        // The validity start box is filled with the same establish value as the creation date, as
        // business() also does.
        etCompanyLimit.setText(establish);
        etCompanyLimitEnd.setText(term = oPenApplyResultBean.getTerm());
        tvCompanyType.setText(type_name = oPenApplyResultBean.getType_name());
        // type_ids is set here because the submit check requires it even if the user never reopens
        // the type dialog.
        type = type_ids = oPenApplyResultBean.getType();
        businessPath = business_pic = oPenApplyResultBean.getBusiness_pic();
        // other_pic is prefilled with the stored URLs joined by commas, e.g. a and b become a,b;
        // commitApply rebuilds it on submit.
        if (pics.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String pic : pics) {
                sb.append(pic + ",");
            }
            String path = sb.toString();
            if (null != path) {
                other_pic = path.substring(0, path.lastIndexOf(","));
            }
        }

        ivShowPic.setVisibility(View.VISIBLE);
        // Rejected: the form stays editable, the licence can be removed, the rejection reason is
        // shown and the button reads as a resubmit.
        if(applyState == 2){
            llRemove.setVisibility(View.VISIBLE);
            cardViewReason.setVisibility(View.VISIBLE);
            ivTakePhoto2.setVisibility(View.GONE);
            //驳回原因展示
            tvFailReason.setText("未通过审核\n原因："+oPenApplyResultBean.getWhy());
            btnApply.setText("重新提交");
            // The standalone add tile is shown only when the rejected record has no attachments,
            // since the grid placeholder covers every other case.
            if( pics.size()  == 0 ){
                ivTakePhoto2.setVisibility(View.VISIBLE);
            }
        }else {
            // Any other status is read-only: the pickers are hidden, the button is grayed out and
            // disabled, and the text inputs are disabled.
            ivTakePhoto2.setVisibility(View.GONE);
            ivTakePhoto.setVisibility(View.GONE);
            btnApply.setBackgroundResource(R.drawable.shape_button_apply_gray);
            btnApply.setText("审核中");
            btnApply.setEnabled(false);

            etCompanyTitle.setEnabled(false);
            etCompanyAddress.setEnabled(false);
            etCompanyCeo.setEnabled(false);
            etCompanyCreateDate.setEnabled(false);
            etCompanyLimit.setEnabled(false);
            tvCompanyType.setEnabled(false);
            // With no attachments the add tile stays visible but disabled, showing an empty
            // attachment slot.
            if(pics.size()  == 0){
                ivTakePhoto2.setVisibility(View.VISIBLE);
                ivTakePhoto2.setEnabled(false);
            }
        }
    }

    /**
     * Confirmation shown after a successful submission; its OK button closes the screen, and
     * tapping outside the dialog does not dismiss it.
     */
    private void showTipDialog() {
        TipsSureDialog tipsSureDialog = new TipsSureDialog(EngineeringOpenActivity.this,"提交成功等待后台审核",true);
        tipsSureDialog.setCanceledOnTouchOutside(false);
        tipsSureDialog.show();
        tipsSureDialog.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    //类型列表
    private void  typeList(){
    
        // Loads the company type list into enterpriseTypeBean; until that succeeds,
        // showCompanyType does nothing.
        EasyHttp.post(this)
                .api(new TypeListApi())
                .request(new HttpCallback<HttpData<EnterpriseTypeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<EnterpriseTypeBean> data) {
                        super.onSucceed(data);
                        enterpriseTypeBean = data.getData();
                    }
                });
    }

    //申请
    private void applyXMessage(){
        // Sends what the edit boxes show (licence recognition and the loaded record fill them);
        // type and type_name come from the type dialog or the loaded record.
        EasyHttp.post(this)
                .api(new ApplyXMessageApi()
                .setName(etCompanyTitle.getText().toString()).setType(type).setType_name(type_name).setAddress(etCompanyAddress.getText().toString()).setLegal(etCompanyCeo.getText().toString()).setEstablish(etCompanyCreateDate.getText().toString())
                .setTerm(etCompanyLimitEnd.getText().toString()).setBusiness_pic(business_pic).setOther_pic(other_pic)
                )
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        showTipDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();

                        if("您持有的WIN数值不足".equals(e.getMessage().trim())){
                            TipsSureDialog tipsSureDialog = new TipsSureDialog(EngineeringOpenActivity.this,e.getMessage(),true);
                            tipsSureDialog.setCanceledOnTouchOutside(false);
                            tipsSureDialog.show();
                            tipsSureDialog.tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipsSureDialog.dismiss();
                                }
                            });
                        }

                    }
                });
    }

    //营业执照 识别
    private void business(String string){
        // Sends the base64 licence image for recognition; the response's data object must contain
        // name, address, legal, establish and term.
        EasyHttp.post(this)
                .api(new BusinessApi().setImage(string))
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            // A missing key makes getString throw before any box is set, so the
                            // boxes stay untouched, though the fields parsed before that key are
                            // already overwritten.
                            JSONObject object = new JSONObject(result);
                            JSONObject jsonObject = object.getJSONObject("data");
                            name = jsonObject.getString("name");
                            address = jsonObject.getString("address");
                            legal = jsonObject.getString("legal");
                            establish = jsonObject.getString("establish");
                            term = jsonObject.getString("term");

                            etCompanyTitle.setText(name);
                            etCompanyAddress.setText(address);
                            etCompanyCeo.setText(legal);
                            etCompanyCreateDate.setText(establish);
                            etCompanyLimitEnd.setText(term);
                            etCompanyLimit.setText(establish);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //展示 公司类型
    private  void showCompanyType(){

        // Nothing opens until typeList has stored the type list.
        if(StringUtils.isNotEmpty(enterpriseTypeBean)){

            new BusinessInfoEditTypeDialog.Builder(this)
                    .setData(enterpriseTypeBean.getList())
                    .selectSingle(true)
                    .setSelectSize(type_ids)
                    .setListener(new BusinessInfoEditTypeDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, List<EnterpriseTypeBean> list) {
                            dialog.dismiss();

                            // A selection is applied only when exactly one type is confirmed; an
                            // empty result leaves the previous type in place.
                            if(StringUtils.isNotEmpty(list) && list.size() == 1){
                                EnterpriseTypeBean data = list.get(0);
                                type = type_ids = data.getType_id();
                                type_name = data.getName();
                                tvCompanyType.setText(type_name);
                            }
                        }
                    }).show();
        }
    }

    //选择一张图片
    private void selector1Photo() {
        // Single-photo picker for the licence; the first returned photo replaces any earlier
        // licence, is shown, and is then sent for recognition.
        EasyPhotos.createAlbum(this, true,false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName+".provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos,boolean isOriginal) {
                        Photo photo = photos.get(0);
                        selectList.clear();
                        selectList.addAll(photos);
                        if(selectList.size() > 0 ){
                            llRemove.setVisibility(View.VISIBLE);
                            businessPath = photo.path;
                            ivTakePhoto.setVisibility(View.GONE);
                            ivShowPic.setVisibility(View.VISIBLE);
                            Glide.with(EngineeringOpenActivity.this).load(businessPath).into(ivShowPic);
                            //进行营业执照识别
                            business(ImageUtils.imageToBase64(businessPath));
                        }

                    }
                    @Override
                    public void onCancel() {

                    }
                });
    }

    //选择九张图片
    private void selector9Photo() {
       // The picker limit is nine, minus the stored URLs still kept when editing a rejected
       // record, e.g. three kept URLs allow six picks.
       int count = 9;
        if(applyState == 2){
            count =9 - applyPic.size();
        }
        ArrayList<Photo> list = new ArrayList<>();
        // The current photos, without the trailing placeholder, are passed in as already selected,
        // so the picker opens with them ticked.
        if(picList.size() > 0 ){
            list.addAll(picList);
            if(picList.get(picList.size() - 1) == null){
                list.remove(list.size() - 1);
            }
        }
        EasyPhotos.createAlbum(this, true,false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName+".provider")
                .setCount(count)//个数
                .setSelectedPhotos(list)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos,boolean isOriginal) {
                        // The result replaces picList: kept stored URLs first, rebuilt as Photo
                        // objects, then everything the picker returned, then a placeholder when
                        // the total is one to eight.
                        picList.clear();
                        if(applyState == 2 && applyPic.size() > 0){
                            for (int i = 0; i < applyPic.size(); i++) {
                                String item  = applyPic.get(i);
                                Photo photo = new Photo(null,Uri.parse(item),item,System.currentTimeMillis(),0,0,0,0,0,null);
                                picList.add(photo);
                            }

                        }

                        picList.addAll(photos);
                        if(picList.size() > 0 && picList.size() < 9 ){
                            picList.add(null);//添加一个占位图
                        }
                        
                        mAdapter.setNewInstance(picList);
                        mAdapter.notifyDataSetChanged();
                        if (picList.size() > 0) {
                            ivTakePhoto2.setVisibility(View.GONE);
                        } else {
                            ivTakePhoto2.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
    }
    
    //提交申请
    public void commitApply(){
        // Runs once the licence is uploaded or kept; a picList holding only the placeholder means
        // no attachments, so the form is posted with other_pic empty.
        if(null != picList && picList.size() == 1 && picList.get(0) == null){
            other_pic = "";
            applyXMessage();
        }else {
            // Resets the shared accumulator and index before the recursive upload chain starts,
            // since both would otherwise carry over from an earlier attempt.
            stringBuilder = new StringBuilder();
            count = 0;
            String path = getPicPath();//所有附件照片地址
            if(TextUtils.isEmpty(path)){
                other_pic = "";
                applyXMessage();
            }else {
                // The joined paths are split back into a list, e.g. a,b,c gives three entries; the
                // split result is wrapped in an ArrayList so that clear() on failure works on it.
                if (path.contains(",")) {
                    uploadPics =  new ArrayList<>(Arrays.asList(path.split(",")));
                } else {
                    uploadPics.clear();
                    uploadPics.add(path);
                }
                upLoadPic();
            }
        }
    }

    //上传营业执照
    private void upLoadPic(String path){
        // In rejected mode a licence path starting with http is the stored URL, already held in
        // business_pic by initRecode, so it is not uploaded again.
        if(applyState == 2 && (path.startsWith("http")  || path.startsWith("https"))){
            commitApply();
        }else {
            // Compresses the local licence with Luban; the filter returns false for empty paths
            // and GIF files, so those are not compressed, and ignoreBy sets the size in KB below
            // which files are left as they are.
            Luban.with(this)
                    .load(new File(path))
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
                            // The loading dialog opened here is hidden by the failure handlers
                            // below and in the attachment upload steps.
                            showDialog();
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The OSS key is a fixed folder plus a generated file name; on success
                            // it is prefixed with the image host to form the URL stored in
                            // business_pic.
                            business_pic = "android/dami/"+OssImageUtil.getUUIDFileName();
                            OssImageUtil.uploadPic(business_pic, file.getPath(), new OSSCompletedCallback() {
                                @Override
                                public void onSuccess(OSSRequest request, OSSResult result) {
                                    business_pic = "https://images.example/"+business_pic;
                                    // commitApply starts the attachments only after the licence
                                    // URL exists.
                                    commitApply();
                                }

                                @Override
                                public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                    hideDialog();
                                    toast(getString(R.string.str_commit_fail2));
                                }
                            },null);

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideDialog();
                            toast(getString(R.string.str_commit_fail2));
                        }
                    }).launch();

        }

    }

    /**
     * Uploads uploadPics[count], then calls itself for the next index, so attachments go up
     * strictly one after another; the last one, at index size minus one, triggers applyXMessage
     * with the collected URLs.
     */
    private void upLoadPic() {
        Log.i("tag1234df",uploadPics.size()+"");

        String path = uploadPics.get(count);
        // A stored URL in rejected mode is reused as it is, with no upload.
        if(applyState == 2 && (path.startsWith("http")  || path.startsWith("https"))){
            //申请过的图片,
            stringBuilder.append(path + ",");
            if(uploadPics.size() - 1 == count) {
                String others =stringBuilder.toString();
                // Trims the trailing comma, e.g. x,y, becomes x,y.
                other_pic = others.substring(0,others.lastIndexOf(","));
                applyXMessage();
            }else {
                count ++;
                upLoadPic();
            }
        }else {

            //新增的图片需要压缩上传
            Luban.with(this)
                    .load(new File(path))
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
                            String temp = "android/dami/" + OssImageUtil.getUUIDFileName();
                            // The URL is appended before the upload finishes, so stringBuilder
                            // keeps the same order as uploadPics.
                            stringBuilder.append("https://images.example/" + temp + ",");
                            OssImageUtil.uploadPic(temp, file.getPath(), new OSSCompletedCallback() {
                                @Override
                                public void onSuccess(OSSRequest request, OSSResult result) {
                                    // After the last index the form is posted; otherwise count
                                    // advances and the next path is processed.
                                    if (uploadPics.size() - 1 == count) {
                                        String others =stringBuilder.toString();
                                        other_pic = others.substring(0,others.lastIndexOf(","));
                                        applyXMessage();
                                    } else {
                                        count ++;
                                        upLoadPic();
                                    }
                                }

                                @Override
                                public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                    // A failed upload resets count and empties uploadPics; the
                                    // next submit rebuilds both in commitApply.
                                    hideDialog();
                                    count = 0;
                                    uploadPics.clear();
                                    toast(getString(R.string.str_commit_fail2));
                                }
                            }, null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure resets count, while uploadPics and
                            // stringBuilder are left for commitApply to rebuild on the next
                            // submit.
                            hideDialog();
                            toast(getString(R.string.str_commit_fail2));
                            count = 0;
                        }
                    }).launch();
        }
    }

    //组合地址
    private String  getPicPath(){
       // Joins attachment paths with commas, ignoring the trailing placeholder; e.g. [a, b, null]
       // gives a,b, [a, null] gives a, and [null] alone or an empty list gives an empty string.
       if(picList.size() == 0) return "";
        List<Photo> list = new ArrayList<>();
        list.addAll(picList);
        if(picList.get(picList.size()-1) == null){
            list.remove(list.size() - 1 );
        }
       if(list.size() == 1){
           return list.get(0).path;
       }
        StringBuilder sb = new StringBuilder();
        for (Photo item : list) {
            sb.append(item.path+",");
        }
        String path = sb.toString();
        if(null != path && path.length() != 0 ){
            return path.substring(0,path.lastIndexOf(","));
        }else {
            return "";
        }
    }
}
