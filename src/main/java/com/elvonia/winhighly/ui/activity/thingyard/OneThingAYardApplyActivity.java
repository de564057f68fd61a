/*
 * Drives a form screen that collects a video, a cover image, a display image, a chosen goods
 * entry, up to three parameters, a rich-text introduction, location and attribute pairs, and up to
 * nine certificate photos, then submits them. With an omoc_id extra the screen loads an existing
 * record and prefills every field; without it, it loads the list of selectable goods and fills in
 * the coordinates. Each edit calls isCommit, which enables the submit button only when all
 * required parts are present. Submitting runs a strict chain of callbacks: video upload, then
 * cover, then display image, then each certificate photo in turn, and finally the form request. On
 * success the chain opens the next step screen, and the result from that screen closes this one.
 */
package com.elvonia.winhighly.ui.activity.thingyard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.request.PostRequest;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ApplyOpenGoodsDetailsBean;
import com.elvonia.winhighly.bean.CompanyListBean;
import com.elvonia.winhighly.http.api.GetAllDoneListApi;
import com.elvonia.winhighly.http.api.GetOneMatterOneCodeInfoApi;
import com.elvonia.winhighly.http.api.SubmitMatterCApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.other.StringUtils;
import com.elvonia.winhighly.ui.dialog.SwitchBussinessDialog;
import com.elvonia.winhighly.utils.ToolsUtils;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;
import com.elvonia.winhighly.widget.FrameLayoutApplyStateProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 *  一物一码
 */
public class OneThingAYardApplyActivity extends AppActivity {
    private ImageView ivUploadVideo, ivDeleteVideo;
    private ImageView ivUploadVideoPic, ivDeleteVideoPic;
    private ImageView ivUploadShopCover, ivDeletePic;
    /**
     * Each path holds a local file, or a full URL once loaded from the server or after its
     * upload. An empty string means nothing is chosen.
     */
    private String videoPath="", videoPicPath="", goodsPicPath="";
    private ConstraintLayout clSelectGoods;
    private ConstraintLayout clGoodsIntro;
    private TextView tvSelectGoods;
    private EditText etGoodsParams1;
    private EditText etGoodsParams2;
    private EditText etGoodsParams3;
    private ImageView ivTakePhoto;

    /**
     * Grid adapter over picList; a null item in the list is drawn as the add-photo placeholder
     * tile.
     */
    private BaseQuickAdapter<Photo, BaseViewHolder> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Photos shown in the grid: server images first, then locally picked ones, plus a trailing
     * null placeholder while fewer than nine are present.
     */
    private  List<Photo>picList=new ArrayList<>();
    /**
     * Server-supplied certificate photos, kept in the same order as the head of picList so that a
     * grid position indexes both lists alike.
     */
    private  List<Photo>picListRecode=new ArrayList<>();
    /**
     * Paths or URLs to upload in order; built by commitApply and walked by upLoadPic() using count
     * as the cursor.
     */
    private List<String> uploadPics = new ArrayList<>();
    /**
     * Index into uploadPics of the photo currently being uploaded; reset to 0 by commitApply and
     * on upload failure.
     */
    private int count = 0;
    /**
     * Comma-joined URLs of all certificate photos, set once the last photo is handled and then
     * split again by getQualifications.
     */
    private String other_pic="";
    private Button btnSure;
    /**
     * Choices for the goods dialog, filled either from the done-list request or from the loaded
     * record; the bean's xm_id field carries the goods xg_id.
     */
    private List<CompanyListBean> companyListBeans;
    /**
     * Id of the chosen goods entry; an empty value keeps the submit button disabled.
     */
    private String selectedGoodsId = "";
    private String selectedGoodsName = "";
    /**
     * Non-empty when editing an existing record; it is then sent with the submission and switches
     * initData to the load path.
     */
    private String omoc_id = "";
    private TextView tvGoodsIntro;
    /**
     * Introduction returned by the rich-text editor; used only while goodsIntroduce_server is
     * empty.
     */
    private String goodsIntroduce = "";
    /**
     * Introduction from the loaded record as JSON text; it takes priority until the editor
     * returns, which clears it.
     */
    private String goodsIntroduce_server;
    /**
     * Draft text returned by the editor, passed back into it on reopen when no server introduction
     * exists.
     */
    private String goodsIntroduce_temp;
    private EditText etAttribute1Title;
    private EditText etAttribute1Value;
    private EditText etAttribute2Title;
    private EditText etAttribute2Value;
    private EditText etAttribute3Title;
    private EditText etAttribute3Value;
    private EditText etAttribute4Title;
    private EditText etAttribute4Value;
    private FrameLayoutApplyStateProgressView myFrameLayoutApplyStateProgressView;
    private EditText etLongitude;
    private EditText etLatitude;
    private TextView tvLongitude;
    private TextView tvLatitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_thing_a_yard;
    }

    @Override
    protected void initView() {
        // A missing extra leaves omoc_id null, which TextUtils.isEmpty treats like an empty string
        // in initData and submitMatter.
        omoc_id = getIntent().getStringExtra("omoc_id");
        myFrameLayoutApplyStateProgressView = findViewById(R.id.myFrameLayoutApplyStateProgressView);
        ivUploadVideo = findViewById(R.id.iv_upload_video);
        ivDeleteVideo = findViewById(R.id.iv_delete_video);
        ivUploadVideoPic = findViewById(R.id.iv_upload_video_pic);
        ivDeleteVideoPic = findViewById(R.id.iv_delete_video_pic);
        ivUploadShopCover = findViewById(R.id.iv_upload_shop_cover);
        ivDeletePic = findViewById(R.id.iv_delete_pic);
        clSelectGoods = findViewById(R.id.cl_select_goods);
        tvSelectGoods = findViewById(R.id.tv_select_goods);
        etGoodsParams1 = findViewById(R.id.et_goods_params1);
        etGoodsParams2 = findViewById(R.id.et_goods_params2);
        etGoodsParams3 = findViewById(R.id.et_goods_params3);
        clGoodsIntro = findViewById(R.id.cl_goods_intro);
        tvGoodsIntro = findViewById(R.id.tv_goods_intro);
        etLongitude = findViewById(R.id.et_longitude);
        etLatitude = findViewById(R.id.et_latitude);
        tvLongitude = findViewById(R.id.tv_longitude);
        tvLatitude = findViewById(R.id.tv_latitude);
        etAttribute1Title = findViewById(R.id.et_attribute1_title);
        etAttribute1Value = findViewById(R.id.et_attribute1_value);
        etAttribute2Title = findViewById(R.id.et_attribute2_title);
        etAttribute2Value = findViewById(R.id.et_attribute2_value);
        etAttribute3Title = findViewById(R.id.et_attribute3_title);
        etAttribute3Value = findViewById(R.id.et_attribute3_value);
        etAttribute4Title = findViewById(R.id.et_attribute4_title);
        etAttribute4Value = findViewById(R.id.et_attribute4_value);

        ivTakePhoto = findViewById(R.id.iv_take_photo);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        btnSure = findViewById(R.id.btn_sure);
        companyListBeans = new ArrayList<>();

        // Each watcher is built with type 1, so every keystroke in a parameter field re-evaluates
        // the submit button.
        etGoodsParams1.addTextChangedListener(new MyTextWatch(1));
        etGoodsParams2.addTextChangedListener(new MyTextWatch(1));
        etGoodsParams3.addTextChangedListener(new MyTextWatch(1));
        setOnClickListener(ivUploadVideo, ivDeleteVideo, ivUploadVideoPic, ivDeleteVideoPic, ivUploadShopCover, ivDeletePic, clSelectGoods, clGoodsIntro, ivTakePhoto, btnSure);
    }

    @Override
    protected void initData() {
        myFrameLayoutApplyStateProgressView.setStatus(0);
        initAdapter();

        // Edit mode: goods choices come from the loaded record itself, so getAllDoneList is
        // skipped on this branch.
        if(!TextUtils.isEmpty(omoc_id)){
            // The goods entry of an existing record cannot be changed, so its picker row stays
            // disabled.
            clSelectGoods.setEnabled(false);
            getOneMatterOneCodeInfo(omoc_id);
            setRightTitle("");
        } else {
            try{
                //2: 从定位的首页获取经纬度的话, 就不在获取定位信息
                if(CityModel.address != null){
                    // Coordinates already found by the home screen are reused through CityModel's
                    // static fields, which avoids a second location request.
                    try {
                        etLongitude.setText(CityModel.longitude); //经度
                        etLatitude.setText(CityModel.latitude); //纬度
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    //2: 首页没有定位的话, 再获取一次
                    getLocationCity();
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // New records only: loads the goods that can be selected; until it returns,
            // companyListBeans is empty and the picker shows a toast.
            getAllDoneList();
        }
    }

    @Override
    public void onRightClick(View v){
        // Request code 110 is shared with the next step screen; any OK result under it closes this
        // screen in onActivityResult.
        startActivityForResult(new Intent(this, ProductListActivity.class), 110);
    }

    @Override
    public void onClick(View view) {
        // Every upload tile has a matching delete icon; each delete branch restores the
        // placeholder image, empties its path and re-checks the button.
        if (view == ivUploadVideo) {
            // 上传视频
            selectorSinglePhoto();
        } else if (view == ivDeleteVideo) {
            ivDeleteVideo.setVisibility(View.GONE);
            ivUploadVideo.setBackground(null);
            ivUploadVideo.setImageResource(R.mipmap.img_upload);
            videoPath="";
            isCommit();
        } else if (view == ivUploadVideoPic) {
            // 上传封面
            selectorSinglePhoto(1);
        } else if (view == ivDeleteVideoPic) {
            ivDeleteVideoPic.setVisibility(View.GONE);
            ivUploadVideoPic.setBackground(null);
            ivUploadVideoPic.setImageResource(R.mipmap.img_upload_photo);
            videoPicPath="";
            isCommit();
        } else if (view == ivUploadShopCover) {
            selectorSinglePhoto(2);
        } else if (view == ivDeletePic) {
            ivDeletePic.setVisibility(View.GONE);
            ivUploadShopCover.setBackground(null);
            ivUploadShopCover.setImageResource(R.mipmap.img_upload_photo);
            goodsPicPath="";
            isCommit();
        } else if (view == clSelectGoods) {
            // With no selectable goods the dialog is not opened at all.
            if (companyListBeans.size() <= 0) {
                toast("您没有已上链的商品可选择");
                return;
            }
            // Single-select dialog preselected with the current id; only the first returned entry
            // is used.
            new SwitchBussinessDialog.Builder(this)
                    .selectSingle(true)
                    .setData(companyListBeans, selectedGoodsId)
                    .setListener(new SwitchBussinessDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, List<CompanyListBean> data) {
                            dialog.dismiss();

                            // An empty confirmation leaves the previous selection unchanged.
                            if (StringUtils.isNotEmpty(data)) {
                                selectedGoodsId = data.get(0).getXm_id();
                                tvSelectGoods.setText(selectedGoodsName = data.get(0).getName());

                                isCommit();
                            }
                        }
                    }).show();
        } else if (view == clGoodsIntro) {
            // 商品介绍
            Intent intent = new Intent(OneThingAYardApplyActivity.this, RichTextSubmitActivity.class);
            intent.putExtra("introduce_type", "0");
            // The server introduction wins over the local draft; with neither, the editor opens
            // without a richText extra.
            if(!TextUtils.isEmpty(goodsIntroduce_server)){
                intent.putExtra("richText", goodsIntroduce_server);
            } else {
                if(!TextUtils.isEmpty(goodsIntroduce_temp)){
                    intent.putExtra("richText", goodsIntroduce_temp);
                }
            }

            // The result under code 10001 is handled in onActivityResult, which stores the new
            // introduction.
            ActivityUtils.startActivityForResult(this, intent,10001);
        } else if (view == ivTakePhoto) {
            // 上传产品证书照片
            selectorPhotos(9);
        } else if (view == btnSure) {
             // Starts the submit chain with the video; the later steps are started from the upload
             // callbacks, not from here.
             uploadVideo(videoPath);
        }
    }

    private void initAdapter(){
        // Four photos per grid row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        (mAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.item_add_pic2) {
            @Override
            protected void convert(BaseViewHolder holder, Photo item) {
                ImageView ivAdd = holder.getView(R.id.iv_add);
                ImageView iv_remove = holder.getView(R.id.iv_remove);
                iv_remove.setImageResource(R.mipmap.icon_delete_sel_pic);
                // A null item is the placeholder tile: it has no delete icon and shows the upload
                // image.
                if (item != null) {
                    iv_remove.setVisibility(View.VISIBLE);
                    String path = item.path;
                    Glide.with(OneThingAYardApplyActivity.this).load(path).into(ivAdd);
                } else {
                    iv_remove.setVisibility(View.GONE);
                    ivAdd.setImageResource(R.mipmap.img_upload_photo);
                }
            }
        }).addChildClickViewIds(R.id.iv_add, R.id.iv_remove);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId()==R.id.iv_add){
                    // Only the placeholder opens the album; tapping a real photo does nothing.
                    if(mAdapter.getItem(position)==null){
                        selectorPhotos(9);
                    }
                }else if(view.getId()==R.id.iv_remove){
                    // Server photos sit at the head of picList, so a position below
                    // picListRecode's size refers to a server photo and must be dropped from both
                    // lists.
                    if(picListRecode.size()>position){
                        picListRecode.remove(position); // 将源服务器的图片删掉
                    }
                    picList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // Removing from a full list of nine leaves eight photos and no placeholder, so
                    // one is appended; example: nine photos, remove one, list becomes eight photos
                    // plus null.
                    if (picList.size()>0&&(picList.get(picList.size() - 1)) != null) {
                        picList.add(null);
                        mAdapter.notifyItemInserted(picList.size() - 1);
                    }
                    // The separate take-photo icon shows only when the grid list is completely
                    // empty.
                    if(picList.size() == 0){
                        ivTakePhoto.setVisibility(View.VISIBLE);
                    } else {
                        ivTakePhoto.setVisibility(View.GONE);
                    }
                    isCommit();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fills every field from a loaded record; the next submission re-sends these values, and
     * remote URLs are not uploaded again.
     */
    private void initRecodeDetails(ApplyOpenGoodsDetailsBean applyOpenGoodsDetailsBean) {
        if (applyOpenGoodsDetailsBean == null) return;

        // The video field holds the record's URL, so uploadVideo later skips its upload.
        videoPath=applyOpenGoodsDetailsBean.getCover_video();
        ivDeleteVideo.setVisibility(View.VISIBLE);
        ivUploadVideo.setImageResource(0);
        Glide.with(OneThingAYardApplyActivity.this).load(videoPath).into(ivUploadVideo);

        videoPicPath = applyOpenGoodsDetailsBean.getCover_img();
        ivDeleteVideoPic.setVisibility(View.VISIBLE);
        ivUploadVideoPic.setImageResource(0);
        Glide.with(OneThingAYardApplyActivity.this).load(videoPicPath).into(ivUploadVideoPic);

        goodsPicPath = applyOpenGoodsDetailsBean.getShow_img();
        ivDeletePic.setVisibility(View.VISIBLE);
        ivUploadShopCover.setImageResource(0);
        Glide.with(OneThingAYardApplyActivity.this).load(goodsPicPath).into(ivUploadShopCover);

        // Concatenating with an empty string turns the numeric id into a String for matching
        // against the list entries.
        selectedGoodsId = applyOpenGoodsDetailsBean.getXg_id()+"";
        List<ApplyOpenGoodsDetailsBean.AllDoneGoodsListBean> allDoneGoodsList = applyOpenGoodsDetailsBean.getAllDoneGoodsList();

        // Rebuilds the picker choices from the record and, while doing so, finds the title of the
        // current selection.
        for (int i = 0; i < allDoneGoodsList.size(); i++) {
            ApplyOpenGoodsDetailsBean.AllDoneGoodsListBean allDoneGoods = allDoneGoodsList.get(i);
            CompanyListBean company = new CompanyListBean();
            company.setXm_id(allDoneGoods.getXg_id()+"");
            company.setName(allDoneGoods.getGoods_title()+"");
            companyListBeans.add(company);

            if(selectedGoodsId.equals(allDoneGoods.getXg_id() + "")){
                tvSelectGoods.setText(selectedGoodsName = allDoneGoods.getGoods_title());
            }
        }

        List<String> parameterList = applyOpenGoodsDetailsBean.getParameter();
        // Only the first three parameters fill fields; any further entries are ignored.
        for (int i = 0; i < parameterList.size(); i++) {
            String parameter = parameterList.get(i);
            if (i == 0) {
                etGoodsParams1.setText(parameter);
            } else if (i == 1) {
                etGoodsParams2.setText(parameter);
            } else if (i == 2) {
                etGoodsParams3.setText(parameter);
            }
        }

        // The introduction object is stored as fastjson text so it can be passed to the editor and
        // sent back as-is.
        goodsIntroduce_server = applyOpenGoodsDetailsBean.getIntroduce() == null ? "" : JSON.toJSONString(applyOpenGoodsDetailsBean.getIntroduce());
        if(!TextUtils.isEmpty(goodsIntroduce_server)){
            tvGoodsIntro.setText(getString(R.string.str_filled_in));
        }

        List<ApplyOpenGoodsDetailsBean.OtherBean> otherBeans = applyOpenGoodsDetailsBean.getOther();
        // Position decides meaning: entries 0 and 1 are longitude and latitude (title label plus
        // value), 2 to 5 are the four editable attribute pairs, and later entries are dropped.
        if(otherBeans != null && otherBeans.size() > 0){
            for (int i = 0; i < otherBeans.size(); i++) {
                ApplyOpenGoodsDetailsBean.OtherBean otherBean =  otherBeans.get(i);
                if(i == 0){
                    tvLongitude.setText(otherBean.getTitle());
                    if(isNotEmpty(otherBean.getValue())){
                        etLongitude.setText(otherBean.getValue());
                    }
                } else if(i == 1){
                    tvLatitude.setText(otherBean.getTitle());
                    if(isNotEmpty(otherBean.getValue())){
                        etLatitude.setText(otherBean.getValue());
                    }
                } else if(i == 2){
                    etAttribute1Title.setText(otherBean.getTitle());
                    etAttribute1Value.setText(otherBean.getValue());
                } else if(i == 3){
                    etAttribute2Title.setText(otherBean.getTitle());
                    etAttribute2Value.setText(otherBean.getValue());
                } else if(i == 4){
                    etAttribute3Title.setText(otherBean.getTitle());
                    etAttribute3Value.setText(otherBean.getValue());
                } else if(i == 5){
                    etAttribute4Title.setText(otherBean.getTitle());
                    etAttribute4Value.setText(otherBean.getValue());
                }
            }
        }


        List<String> qualifications = applyOpenGoodsDetailsBean.getQualifications();
        if(qualifications != null && qualifications.size() > 0){
            for (int i = 0; i < qualifications.size(); i++) {
                String url = qualifications.get(i);
                // Each server URL is wrapped as a Photo whose path is the URL, which lets
                // selectorPhotos and upLoadPic tell it apart from local files by the "http"
                // prefix.
                Photo photo = new Photo(null, Uri.parse(url), url, System.currentTimeMillis(), 0, 0, 0, 0, 0, null);
                picListRecode.add(photo);
                picList.add(photo);
            }

            //1: 不满9张时追加添加按钮
            if (picList.size() < 9){
                // Example: three server photos give a list of four items, the last one null.
                picList.add(null);
            }

            ivTakePhoto.setVisibility(View.GONE);
            // Shows the server photos with the placeholder at once, since the take-photo icon was
            // hidden just above.
            mAdapter.setNewInstance(picList);
        } else {
            toast("kokoko");
        }

        isCommit();
    }

    /**
     * Type 1 picks the video cover and type 2 the display image; any other type only re-checks the
     * button.
     */
    private void selectorSinglePhoto(final int type){
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Only the first result is used; the picker is created for a single item.
                        Photo photo = photos.get(0);
                        if(type == 1){
                            videoPicPath = photo.path;
                            ivDeleteVideoPic.setVisibility(View.VISIBLE);
                            ivUploadVideoPic.setImageResource(0);
                            Glide.with(OneThingAYardApplyActivity.this).load(videoPicPath).into(ivUploadVideoPic);
                        } else if(type == 2){
                            goodsPicPath = photo.path;
                            ivDeletePic.setVisibility(View.VISIBLE);
                            ivUploadShopCover.setImageResource(0);
                            Glide.with(OneThingAYardApplyActivity.this).load(goodsPicPath).into(ivUploadShopCover);
                        }

                        isCommit();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 选择视频
     */
    private void selectorSinglePhoto(){
        // Picks the video; like the image picker it stores the local path, while the upload
        // happens only at submit.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .onlyVideo() // Only show videos.
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        Photo photo = photos.get(0);
                        videoPath = photo.path;
                        ivDeleteVideo.setVisibility(View.VISIBLE);
                        ivUploadVideo.setImageResource(0);
                        Glide.with(OneThingAYardApplyActivity.this).load(videoPath).into(ivUploadVideo);

                        isCommit();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * The limit passed in is the total of nine; the result list is rebuilt from server photos plus
     * the new pick.
     */
    private void selectorPhotos(int count) {
        ArrayList<Photo> selected = new ArrayList<>();
        if(picList.size() > 0){
            // Server photos use up part of the limit; example: three server photos leave room for
            // six more.
            count = count - picListRecode.size(); //减去服务器已有的照片数量
            for (Photo photo : picList) {
                if(photo != null){
                    // Only local photos are preselected, since server ones are always kept and
                    // re-added in onResult.
                    if(!photo.path.contains("http")){
                        selected.add(photo);
                    }
                }
            }
        }

        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .setCount(count)
                .setSelectedPhotos(selected)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The pick replaces all earlier local photos: the list becomes server
                        // photos, then the new picks, then a placeholder if space remains.
                        picList.clear();
                        if(picListRecode.size()>0){
                            picList.addAll(picListRecode);
                        }
                        picList.addAll(photos);
                        mAdapter.setNewInstance(picList);

                        //1: 不满9张时追加添加按钮
                        if (picList.size() < 9){
                            // Because the placeholder is added whenever fewer than nine items
                            // exist, the list is never empty here, and the next check always hides
                            // the take-photo icon.
                            picList.add(null);
                        }

                        if(picList.size() > 0){
                            ivTakePhoto.setVisibility(View.GONE);
                        } else {
                            ivTakePhoto.setVisibility(View.VISIBLE);
                        }

                        // Redraws the grid after the placeholder has been appended.
                        mAdapter.notifyDataSetChanged();
                        isCommit();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * First step of submission: shows the progress dialog, uploads the video if it is local, then
     * hands over to the cover upload whatever the outcome of the remote check.
     */
    private void uploadVideo(String imagePath){
        showDialog();
        // The file is rejected when the size helper reports more than 50 for the video path.
        if (ToolsUtils.getLogAutoFileOrFilesSize(imagePath) > 50) {
            hideDialog();
            toast("您选择的视频太大了");
            return;
        }
        // A URL came from the server or from an earlier successful upload, so it is not sent
        // again.
        if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
            upLoadPic(videoPicPath, 1);
            return;
        }

        // videoPath keeps the local file until the upload succeeds. On success it becomes the
        // full URL with the storage host prefix.
        final String videoKey = "android/dami/" + OssImageUtil.getUUIDFileName();
        // A failed upload stops the chain and leaves videoPath as the local file, so a later tap
        // retries it.
        OssImageUtil.uploadPic(videoKey, imagePath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                videoPath = "https://media.storage.example/" + videoKey;
                upLoadPic(videoPicPath, 1);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                toast(getString(R.string.str_commit_fail2));
                hideDialog();
            }
        }, null);
    }

    /**
     * Uploads one image, then continues the chain: type 1 (cover) is followed by type 2 (display
     * image), and type 2 is followed by commitApply.
     */
    private void upLoadPic(String imagPath,int type) {
        // Remote images skip compression and upload and go straight to the next step.
        if (imagPath.startsWith("http") || imagPath.startsWith("https")) {
            // 网路图片不处理
            if(type == 2){
                commitApply();
            } else {
                upLoadPic(goodsPicPath, 2);
            }
        } else {
            // Luban leaves files under 100 KB uncompressed, and the filter passes GIFs and empty
            // paths through unchanged.
            Luban.with(this)
                    .load(new File(imagPath))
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
                            // The field is switched to the full URL only after the upload
                            // succeeds, so a failed attempt keeps the local file.
                            final String pic_path = "android/dami/" + OssImageUtil.getUUIDFileName();
                            OssImageUtil.uploadPic(pic_path, file.getPath(),
                                    new OSSCompletedCallback() {
                                        @Override
                                        public void onSuccess(OSSRequest request, OSSResult result) {
                                            // The type decides which field receives the uploaded
                                            // URL before the chain moves on.
                                            if (type == 1) {
                                                videoPicPath = "https://media.storage.example/" + pic_path;
                                            } else {
                                                goodsPicPath = "https://media.storage.example/" + pic_path;
                                            }
                                            if (type == 2) {
                                                commitApply();
                                            } else {
                                                upLoadPic(goodsPicPath, 2);
                                            }
                                        }

                                        @Override
                                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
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
                    })
                    .launch();
        }
    }

    /**
     * Processes uploadPics[count], then either calls itself for the next index or, at the last
     * index, joins the URLs into other_pic and submits; each upload starts only after the previous
     * one finishes.
     */
    private void upLoadPic() {
        // Assumes commitApply has filled uploadPics with at least one entry and set count within
        // range.
        final String imagPath = uploadPics.get(count);
        if (imagPath.startsWith("http") || imagPath.startsWith("https")) {
            //网络图片
            stringBuilder.append(imagPath + ",");
            // The last index ends the chain; example: three photos finish at count 2.
            if (uploadPics.size() - 1 == count) {
                String images = stringBuilder.toString();
                // Drops the trailing comma; "u1,u2," becomes "u1,u2".
                other_pic = images.substring(0, images.lastIndexOf(","));
                submitMatter();
            } else {
                count++;
                upLoadPic();
            }
        } else {
            Luban.with(this)
                    .load(new File(imagPath))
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
                            String path = "android/dami/" + OssImageUtil.getUUIDFileName();
                            // The final URL is appended before the upload runs, so the order in
                            // other_pic matches the photo order.
                            stringBuilder.append("https://media.storage.example/"+path+",");
                            OssImageUtil.uploadPic(path, file.getPath(),
                                    new OSSCompletedCallback() {
                                        @Override
                                        public void onSuccess(OSSRequest request, OSSResult result) {
                                            // Same end-or-continue rule as the remote branch
                                            // above.
                                            if (uploadPics.size() - 1 == count) {
                                                String images = stringBuilder.toString();
                                                other_pic = images.substring(0, images.lastIndexOf(","));
                                                submitMatter();
                                            } else {
                                                count++;
                                                upLoadPic();
                                            }
                                        }

                                        @Override
                                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                            hideDialog();
                                            // Resets the cursor and clears the list so that the
                                            // next submit rebuilds them through commitApply.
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
                    })
                    .launch();
        }
    }

    /**
     * Accumulates "url," entries across the recursive upLoadPic calls; recreated at the start of
     * each photo round.
     */
    private StringBuilder stringBuilder;
    /**
     * Starts the photo round after the three media files; resets the builder and cursor so that a
     * retried submit starts clean.
     */
    public void commitApply() {
        stringBuilder = new StringBuilder();
        count = 0;
        String path = getPicPath();
        // Example: "a,b" becomes two entries, while a single path becomes one; an empty path
        // string still yields one empty entry.
        if (path.contains(",")) {
            uploadPics = new ArrayList<>(Arrays.asList(path.split(",")));
        } else {
            uploadPics.clear();
            uploadPics.add(path);
        }
        upLoadPic();
    }

    /**
     * Joins the photo paths with commas, skipping the trailing placeholder; an empty list gives
     * "".
     */
    private String getPicPath() {
        if(this.picList.size()==0){
            return "";
        }
        List<Photo> picsTemp = new ArrayList<>();
        picsTemp.addAll(picList);
        // Only the last slot can hold the placeholder, so only that slot is checked.
        if (picList.get(picList.size()-1) == null) {
            picsTemp.remove(picsTemp.size() - 1);
        }
        // A single photo is returned as-is, with no comma joining.
        if (picsTemp.size() == 1) {
            return picsTemp.get(0).path;
        }else{
            StringBuilder builder = new StringBuilder();
            for (Photo bean : picsTemp) {
                builder.append(bean.path + ",");
            }
            String data = builder.toString();
            if (data != null && data.length() != 0) {
                return data.substring(0, data.lastIndexOf(","));
            } else {
                return "";
            }
        }

    }

    /**
     * Reads the response as raw JSON: code 200 lists goods under data.list, and any other code
     * shows the server message; parse errors are only printed.
     */
    private void getAllDoneList() {
        EasyHttp.post(this)
                .api(new GetAllDoneListApi())
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String s) {
                        super.onSucceed(s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.getInt("code") == 200){
                                JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.getJSONObject(i);
                                    String xgId = object.getString("xg_id");
                                    String goodsTitle = object.getString("goods_title");

                                    CompanyListBean company = new CompanyListBean();
                                    // The xg_id is stored in the bean's xm_id field, which the
                                    // dialog returns as the selected id.
                                    company.setXm_id(xgId);
                                    company.setName(goodsTitle);
                                    companyListBeans.add(company);
                                }
                            } else {
                                toast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getOneMatterOneCodeInfo(String omoc_id) {
        EasyHttp.post(this)
                .api(new GetOneMatterOneCodeInfoApi().setOmoc_id(omoc_id))
                .request(new HttpCallback<HttpData<ApplyOpenGoodsDetailsBean>>(this){

                    @Override
                    public void onSucceed(HttpData<ApplyOpenGoodsDetailsBean> result) {
                        super.onSucceed(result);
                        ApplyOpenGoodsDetailsBean applyOpenGoodsDetailsBean = result.getData();
                        Log.d("applyDebug", "onSuccess: applyOpenGoodsDetailsBean"+applyOpenGoodsDetailsBean);
                        // Returns the record to initRecodeDetails; a null data object leaves the
                        // form empty.
                        initRecodeDetails(applyOpenGoodsDetailsBean);
                    }

                });
    }

    /**
     * Final step: builds the request from the field values, which by now should hold URLs, and
     * sends it.
     */
    private void submitMatter() {
        SubmitMatterCApi api = new SubmitMatterCApi();
        if(!TextUtils.isEmpty(omoc_id)){
            api.setOmoc_id(omoc_id);
        }
        // Each media field gets the storage host prefix only when it is not already present.
        api.setXg_id(selectedGoodsId);
        // A single image normally holds a full URL, from the server or after its upload, so the
        // host prefix is added only when missing.
        if(videoPicPath.contains("https://media.storage.example/")){
            api.setCover_img(videoPicPath);
        } else {
            api.setCover_img("https://media.storage.example/" + videoPicPath);
        }

        if(videoPath.contains("https://media.storage.example/")){
            api.setCover_video(videoPath);
        } else {
            api.setCover_video("https://media.storage.example/" + videoPath);
        }

        if(goodsPicPath.contains("https://media.storage.example/")){
            api.setShow_img(goodsPicPath);
        } else {
            api.setShow_img("https://media.storage.example/" + goodsPicPath);
        }

        api.setParameter(getGoodsParameter());
        // The server introduction is sent unless the editor has since returned, which clears it.
        api.setIntroduce(StringUtils.isEmpty(goodsIntroduce_server)?goodsIntroduce:goodsIntroduce_server);
        api.setQualifications(getQualifications());
        api.setOther(getOtherInfo());
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String s) {
                        super.onSucceed(s);
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On code 200 the returned omoc_id is passed to the next step screen;
                            // any other code only shows the message and leaves this screen open.
                            if(jsonObject.getInt("code") == 200){
                                JSONObject data = jsonObject.getJSONObject("data");
                                String omoc_id = data.getString("omoc_id");
                                Intent intent = new Intent(OneThingAYardApplyActivity.this, TwoThingAYardApplyActivity.class);
                                intent.putExtra("omoc_id", omoc_id);
                                // An OK result from the next screen comes back under code 110 and
                                // closes this screen.
                                OneThingAYardApplyActivity.this.startActivityForResult(intent, 110);
                            } else {
                                String message = jsonObject.getString("message");
                                toast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }
                });

    }

    /**
     * Requires all three media paths, a goods choice, at least one parameter, an introduction and
     * at least one certificate photo before submit is allowed.
     */
    private void isCommit() {
        boolean isEnable1 = isNotEmpty(videoPath) && isNotEmpty(videoPicPath) && isNotEmpty(goodsPicPath);
        boolean isEnable2 = isNotEmpty(selectedGoodsId);
        boolean isEnable3 = isGoodsParameterNotEmpty();
        boolean isEnable4 = isNotEmpty(StringUtils.isEmpty(goodsIntroduce_server)?goodsIntroduce:goodsIntroduce_server);
        // A count above 1 means at least one real photo: one photo plus the placeholder gives 2,
        // while the placeholder alone gives 1.
        if (isEnable1 && isEnable2 && isEnable3 && isEnable4 && mAdapter.getItemCount() > 1) {
            btnSure.setEnabled(true);
        } else {
            btnSure.setEnabled(false);
        }
    }

    private boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Any one of the three fields being filled is enough.
     */
    private boolean isGoodsParameterNotEmpty() {
        boolean is1 = isNotEmpty(etGoodsParams1.getText().toString());
        boolean is2 = isNotEmpty(etGoodsParams2.getText().toString());
        boolean is3 = isNotEmpty(etGoodsParams3.getText().toString());
        return is1 || is2 || is3;
    }

    /**
     * Text watcher that re-evaluates the submit button on each change when its type is 1.
     */
    private class MyTextWatch implements TextWatcher {
        private int type;

        public MyTextWatch(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (type == 1) {
                isCommit();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sends only the non-empty parameters as a JSON array; example: fields "a", "", "c" give
     * ["a","c"].
     */
    private String getGoodsParameter() {
        List<String> goodsParameters = new ArrayList<>();
        String goodsParam1 = etGoodsParams1.getText().toString();
        if (isNotEmpty(goodsParam1)) goodsParameters.add(goodsParam1);
        String goodsParam2 = etGoodsParams2.getText().toString();
        if (isNotEmpty(goodsParam2)) goodsParameters.add(goodsParam2);
        String goodsParam3 = etGoodsParams3.getText().toString();
        if (isNotEmpty(goodsParam3)) goodsParameters.add(goodsParam3);
        return JSON.toJSONString(goodsParameters);
    }

    /**
     * Splits other_pic into a JSON array; example: "u1,u2" gives ["u1","u2"], and a value without
     * commas gives a one-item array.
     */
    private String getQualifications() {
        List<String> qualifications = new ArrayList<>();

        if(other_pic.contains(",")){
            String[] trims = other_pic.split(",");

            for (int i = 0; i < trims.length; i++) {
                qualifications.add(trims[i]);
            }
        } else {
            qualifications.add(other_pic);
        }

        return JSON.toJSONString(qualifications);
    }

    /**
     * Title/value pair that fastjson serializes through its getters for the other field.
     */
    private class OtherInfo {
        private String title;
        private String value;

        public OtherInfo(String title, String value){
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Builds the title/value list in the same order initRecodeDetails reads it: longitude,
     * latitude, then attributes 1 to 4.
     */
    private String getOtherInfo() {
        List<OtherInfo> otherInfos = new ArrayList<>();
        String longitude = etLongitude.getText().toString(); //经度
        String longitudeTitle = tvLongitude.getText().toString(); //经度
        // Coordinates are kept whenever their title label has text, even with an empty value.
        if(isNotEmpty(longitudeTitle)){
            if(!isNotEmpty(longitude)) {
                longitude = "";
            }
            otherInfos.add(new OtherInfo(longitudeTitle, longitude));
        }

        String latitude = etLatitude.getText().toString(); //纬度
        String latitudeTitle = tvLatitude.getText().toString(); //纬度
        if(isNotEmpty(latitudeTitle)){
            if(!isNotEmpty(latitude)) {
                latitude = "";
            }
            otherInfos.add(new OtherInfo(latitudeTitle, latitude));
        }

        String etAttribute1TitleStr = etAttribute1Title.getText().toString();
        String etAttribute1ValueStr = etAttribute1Value.getText().toString();
        // An attribute is sent only when both its title and its value are filled, so partially
        // filled pairs are dropped.
        if(isNotEmpty(etAttribute1TitleStr) && isNotEmpty(etAttribute1ValueStr)){
            otherInfos.add(new OtherInfo(etAttribute1TitleStr, etAttribute1ValueStr));
        }

        String etAttribute2TitleStr = etAttribute2Title.getText().toString();
        String etAttribute2ValueStr = etAttribute2Value.getText().toString();
        if(isNotEmpty(etAttribute2TitleStr) && isNotEmpty(etAttribute2ValueStr)){
            otherInfos.add(new OtherInfo(etAttribute2TitleStr, etAttribute2ValueStr));
        }

        String etAttribute3TitleStr = etAttribute3Title.getText().toString();
        String etAttribute3ValueStr = etAttribute3Value.getText().toString();
        if(isNotEmpty(etAttribute3TitleStr) && isNotEmpty(etAttribute3ValueStr)){
            otherInfos.add(new OtherInfo(etAttribute3TitleStr, etAttribute3ValueStr));
        }

        String etAttribute4TitleStr = etAttribute4Title.getText().toString();
        String etAttribute4ValueStr = etAttribute4Value.getText().toString();
        if(isNotEmpty(etAttribute4TitleStr) && isNotEmpty(etAttribute4ValueStr)){
            otherInfos.add(new OtherInfo(etAttribute4TitleStr, etAttribute4ValueStr));
        }

        return JSON.toJSONString(otherInfos);
    }

    /**
     * Only OK results are handled; a cancelled editor or next-step screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            // The next step finished, or the product list returned, so this form is closed.
            if(110 == requestCode){
                finish();
            } else if(10001 == requestCode){
                // Clearing the server introduction makes goodsIntroduce the one used by isCommit
                // and submitMatter from now on.
                goodsIntroduce_server = "";
                goodsIntroduce = data.getStringExtra("richText");
                // The draft is kept for reopening the editor; the label reads filled only when the
                // final richText is non-empty.
                goodsIntroduce_temp = data.getStringExtra("richText_temp");
                if (!TextUtils.isEmpty(data.getStringExtra("richText"))) {
                    tvGoodsIntro.setText(getString(R.string.str_filled_in));
                } else {
                    tvGoodsIntro.setText("");
                }
                isCommit();
            }

        }
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    /**
     * Requests a location fix once and writes the coordinates into the two fields when a city is
     * returned.
     */
    private void getLocationCity() {
        GDMapLocation gdMapLocation = GDMapLocation.get().initLocation(getActivity());
        gdMapLocation.locationCity(getActivity(), new GDMapLocation.LocationCityListener() {
            @Override
            public void onCity(CityModel cityModel) {
                if(cityModel != null){
                    // The coordinates come from CityModel's static getters, not from the instance
                    // passed to the callback.
                    etLongitude.setText(CityModel.getLongitude()); //经度
                    etLatitude.setText(CityModel.getLatitude()); //纬度
                }

                // Stops the location service after the first callback, so only one fix is taken.
                gdMapLocation.destroyService();
            }
        });
    }
}
