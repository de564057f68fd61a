/*
 * Shows one production-line step record and, for a new step, gathers a photo, device, time,
 * location and user name and submits them. The intent's type picks the mode: 1 parses a stored
 * JSON record into the fields and hides the apply button, while other values load a hint text and
 * wait for a photo. Taking a photo fills the other fields from the device and from the static
 * location values in CityModel. Applying compresses the photo with Luban, uploads it to OSS under
 * a SHA-256 file name, posts the form, then broadcasts "chainNow" on LiveDataBus and closes.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.http.api.FillMyPlApi;
import com.elvonia.winhighly.http.api.GetSysParamsApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.utils.DateUtils;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.utils.PreviewPhoto;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * description 产品详情
 * 生产线详情页
 */
public class ProductLineDetailsActivity extends AppActivity {

    private ImageView ivTakePhoto;
    private LinearLayout llRemove;
    private TextView tvLocation;
    private ImageView ivLocation;
    private TextView tvDevice;
    private TextView tvTime;
    private Button btnApply;
    private TextView tvGps;
    /**
     * Holds the photos from the last camera result. Only element 0 is previewed, hashed and
     * uploaded, and an empty list means there is nothing to submit.
     */
    private List<Photo> selectList;
    private TextView tvPicNotice;
    /**
     * Mode flag where 1 shows a stored record read-only and 0 allows a new entry. This initial 0
     * is overwritten in initView.
     */
    private int type = 0;
    /**
     * JSON text of a stored record, read only in record mode. initRecode expects the keys pic,
     * lat_lng, machine, time and address.
     */
    private String complete = "";
    private String pr_id;
    private String xp_id;
    /**
     * Remote image of a stored record, set only by initRecode. When it is non-empty, a tap on the
     * photo previews it instead of opening the camera.
     */
    private String pic;
    private TextView tvName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_lline_details;
    }

    @Override
    protected void initView() {
        setTitle(R.string.str_immediately_up_chain);
        // Without a "type" extra the default is 1, so the page opens in record mode.
        type = getIntent().getIntExtra("type", 1);
        pr_id = getIntent().getStringExtra("pr_id");
        xp_id = getIntent().getStringExtra("xp_id");
        ivTakePhoto = findViewById(R.id.iv_take_photo);
        llRemove = findViewById(R.id.ll_remove);
        tvLocation = findViewById(R.id.tv_location);
        ivLocation = findViewById(R.id.iv_location);
        tvDevice = findViewById(R.id.tv_device);
        tvTime = findViewById(R.id.tv_time);
        tvGps = findViewById(R.id.tv_gps);
        btnApply = findViewById(R.id.btn_apply);
        tvPicNotice = findViewById(R.id.tv_pic_notice);
        tvName = findViewById(com.elvonia.dami.R.id.tv_name);

        selectList = new ArrayList<>();

        setOnClickListener(ivTakePhoto);
        setOnClickListener(llRemove);
        setOnClickListener(btnApply);
    }


    /**
     * Hides apply first so a record cannot be resubmitted, then reads all keys before setting any
     * view. getString throws on a missing key. For example, if "time" is absent, pic is already
     * assigned, but no text is set and no image is loaded.
     */
    private void initRecode(){
        try {
            btnApply.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(complete);
            pic = jsonObject.getString("pic");
            String lat_lng = jsonObject.getString("lat_lng");
            String machine = jsonObject.getString("machine");
            String time = jsonObject.getString("time");
            String address = jsonObject.getString("address");

            tvGps.setText(lat_lng);
            tvLocation.setText(address);
            tvTime.setText(time);
            tvDevice.setText(machine);

            Glide.with(this).load(pic).into(ivTakePhoto);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // In record mode the stored values are shown. Otherwise the process_tips parameter is
        // fetched and shown above the photo as guidance.
        if (type == 1) {
            complete =  getIntent().getStringExtra("complete");
            initRecode();
        }else {
            EasyHttp.post(this)
                    .api(new GetSysParamsApi().setAttribute("process_tips"))
                    .request(new HttpCallback<String>(this) {

                        @Override
                        public void onSucceed(String result) {
                            super.onSucceed(result);
                            try {
                                // The notice is made visible before the key is read. A response
                                // without data.process_tips therefore leaves it visible with its
                                // layout text.
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject data = jsonObject.getJSONObject("data");

                                tvPicNotice.setVisibility(View.VISIBLE);
                                String processTips = data.getString("process_tips");
                                tvPicNotice.setText(processTips);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    });
        }
    }

    @Override
    public void onClick(View view) {
        // A tap checks three things in order: a stored record's image, then the taken photo, and
        // only when neither exists does it open the camera. A taken photo must be removed before
        // another can be shot.
        if (view == ivTakePhoto) {
            if (!TextUtils.isEmpty(pic)){
                PreviewPhoto.get().previewPhoto(this, pic);
            }else {
                if (selectList.size() > 0) {
                    PreviewPhoto.get().previewPhoto(this, selectList.get(0).path);
                } else {
                    takePhoto();
                }
            }
        } else if (view == llRemove) {
            // Clearing the selection and the photo makes the next tap open the camera again and makes
            // apply refuse to submit.
            selectList.clear();
            llRemove.setVisibility(View.GONE);
            Glide.with(this).clear(ivTakePhoto);
            ivTakePhoto.setBackgroundResource(R.mipmap.img_take_photo);
        } else if (btnApply == view) {
            // Submission needs a photo and a non-null CityModel.address. Otherwise a toast is
            // shown and nothing is sent.
            if (selectList.size() == 0) {
                toast("请上传照片");
            } else if (CityModel.address == null) {
                toast("请打开您的手机定位权限");
            } else {
                upLoadPic();
            }
        }
    }


    /**
     * Luban skips files under about 100 KB and only compresses paths accepted by the filter. Only
     * onSuccess continues to the upload, and compression, upload and form failures each hide the
     * dialog shown in onStart.
     */
    private void upLoadPic() {
        final String path = selectList.get(0).path;
        Luban.with(this)
                .load(new File(path))
                .ignoreBy(100)
                .filter(new CompressionPredicate() {

                    @Override
                    public boolean apply(String s) {
                        // The GIF check is case-insensitive, so ".GIF" is excluded too.
                        return !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showDialog();
                    }

                    @Override
                    public void onSuccess(File file) {

                        // Both the hash and the upload read the photo at the selected path.
                        final String pic_hash =  getHashCode(path);
                        // The object key joins the day from DateUtils.getToday with the content
                        // hash, as in blockChainImages/<today>/<64 hex digits>.png. The same photo
                        // uploaded twice on one day gets the same key.
                        String filename = "blockChainImages/" + DateUtils.getToday() + "/" + pic_hash + ".png";
                        OssImageUtil.uploadChainPic(filename, path, new OSSCompletedCallback() {

                            @Override
                            public void onSuccess(OSSRequest request, OSSResult result) {
                                Log.i("tag23123",filename);
                                // Form values are read back from the views filled by refreshData,
                                // so whatever is on screen at upload time is submitted.
                                String gps = tvGps.getText().toString();
                                String location = tvLocation.getText().toString();
                                String device = tvDevice.getText().toString();
                                String name = tvName.getText().toString();


                                // The pic address is the fixed host prefix plus the same object
                                // key, and pic_hash repeats the hash used in that key.
                                EasyHttp.post(ProductLineDetailsActivity.this).api(new FillMyPlApi()
                                .setPr_id(pr_id).setPic("https://pic.images.example/" + filename)
                                .setAddress(location)
                                .setLat_lng(gps)
                                .setMachine_lc(device)
                                .setPic_hash(pic_hash)
                                        .setUser_name(name)
                                        .setXp_id(xp_id)).request(new HttpCallback<HttpData>(ProductLineDetailsActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData data) {
                                        super.onSucceed(data);
                                        // ProductLineManagerChildActivity observes "chainNow" and
                                        // reloads its first page, so its list reflects this
                                        // submission once this page closes.
                                        LiveDataBus.getInstance().with("chainNow", String.class).postValue("chainNow");
                                        finish();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        super.onFail(e);
                                        hideDialog();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                // An upload failure stops here and the form is never posted.
                                hideDialog();
                                toast(getString(R.string.str_commit_fail2));
                            }
                        }, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDialog();
                        Log.i("tag23123","压缩失败");
                        toast(getString(R.string.str_commit_fail2));
                    }
                }).launch();

    }

    private void takePhoto() {
        // The FileProvider authority is the process name plus ".provider". It must match a
        // provider declared by the app so the camera can write its file.
        EasyPhotos.createCamera(this, true)
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Each result replaces the earlier selection. An empty result clears it
                        // without touching the preview or the remove button, and cancelling
                        // changes nothing.
                        selectList.clear();
                        selectList.addAll(photos);
                        if (selectList.size() > 0) {
                            llRemove.setVisibility(View.VISIBLE);
                            Glide.with(ProductLineDetailsActivity.this).load(photos.get(0).path).into(ivTakePhoto);

                            // Device, time, location and name are filled only after a photo
                            // exists, so those fields stay blank until the first shot.
                            refreshData();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Streams the file in 1024-byte chunks into SHA-256 and returns 64 lowercase hex digits. Any
     * exception, such as a missing file, is caught, and the empty string is returned instead.
     */
    public static String getHashCode(String filePath) {
        String hashCode = "";
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                instance.update(buffer, 0, len);
            }

            inputStream.close();
            byte[] digest = instance.digest();
            // Signum 1 keeps the value positive, so no minus sign appears. BigInteger drops
            // leading zeros, so the hex is padded back to 64 digits.
            BigInteger bigInt = new BigInteger(1, digest);

            hashCode = String.format("%064x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashCode;
    }




    /**
     * Only new entries (type 0) are stamped, so in record mode the fields keep their stored
     * values. Time uses the device clock and default time zone, for example 2-digit month and day
     * with a 24-hour clock.
     */
    private void refreshData() {
        if (type == 0) {
            tvDevice.setText(Build.BRAND + " " + Build.MODEL);
            // 当前系统时间
            long time = System.currentTimeMillis();
            //创建Date类 ----> 参数（毫秒）
            Date date = new Date(time);
            //定义格式（年-月-日 时：分：秒）
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tvTime.setText(df.format(date));

            if (CityModel.address == null) {
                toast("请打开您的手机定位权限");
            } else {
                tvLocation.setText(CityModel.address);
                // GPS is written longitude first: longitude 10.5 and latitude 20.25 give
                // "10.5,20.25".
                tvGps.setText(CityModel.longitude + "," + CityModel.latitude);
            }

            tvName.setText(AppEngine.getUserInfo().getNickname());
        }
    }

    @Override
    protected void onResume() {
        // Location starts only while CityModel.address is null. The listener just stops the
        // service once a city is reported and does not refresh fields already on screen.
        super.onResume();

        if (CityModel.address == null) {
            GDMapLocation instance = GDMapLocation.get().initLocation(this);
            instance.locationCity(this, new GDMapLocation.LocationCityListener() {

                @Override
                public void onCity(CityModel cityModel) {
                    instance.destroyService();
                }
            });
        }

    }
}
