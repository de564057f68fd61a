/*
 * Collects the details for an experience-shop application (shop name, picked address, owner,
 * phone, related goods, a logo and up to nine photos) and submits them in one request. The photo
 * grid is backed by picList, in which a trailing null entry stands for the add-picture tile. The
 * logo is compressed and uploaded as soon as it is picked, and its URL is kept in shopLogoPicUrl.
 * Publishing first validates the form and then uploads each photo in turn through a recursive
 * upLoadPic chain that shares the count index and stringBuilder. After the last photo,
 * applyExperienceShop posts the form with the comma-joined photo URLs.
 */
package com.elvonia.winhighly.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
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
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ExStatusBean;
import com.elvonia.winhighly.bean.ExpericeRelationGoodsListBean;
import com.elvonia.winhighly.http.api.ApplayExpericeShopApi;
import com.elvonia.winhighly.http.api.ExStatusApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.ui.dialog.RelationGoodsSelectDialog;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.utils.MultiClickUtils;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;
import com.elvonia.winhighly.widget.DamiButtonEnter;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ApplyExpericeShopActivity extends AppActivity {
    /**
     * Photos shown in the grid, in display order. While fewer than nine photos are present, the
     * last entry is null and renders as the add tile, so a list of [A, B, null] shows two photos
     * plus the tile.
     */
    private List<Photo> picList = new ArrayList<>();
    /**
     * Photos that are placed at the front of picList whenever a new album selection rebuilds the
     * grid, and that are subtracted from the album's selection limit.
     */
    private List<Photo> picListRecode = new ArrayList<>();
    /**
     * Paths for the current publish attempt, indexed by count while upLoadPic walks them one at a
     * time.
     */
    private List<String> uploadPics = new ArrayList<>();

    private EditText etShopName, etBossName, etTel;
    private TextView etAddress;
    private RecyclerView mRecyclerView;

    private DamiButtonEnter btnOpen, btnPublish;

    private BaseQuickAdapter<Photo, BaseViewHolder> mAdapter;
    private ImageView ivAdd, ivRemove;

    /**
     * Collects "url," for each photo in upload order and is recreated by every openShopCommit
     * call.
     */
    private StringBuilder stringBuilder;
    /**
     * Index into uploadPics of the photo being handled; it is reset to 0 when a publish starts and
     * when an upload or compression fails.
     */
    private int count = 0;
    private StringBuffer goods_id_list = new StringBuffer("");
    private String other_pic;
    private String logPic;
    private String shopLogoPicUrl;

    private GDMapLocation gdMapLocation;

    /**
     * Cached result of the first location lookup; while the name is empty, an address tap locates
     * the device before opening the address picker.
     */
    private String locationCityCode = "", locationCityName = "";

    private BaseQuickAdapter<ExpericeRelationGoodsListBean, BaseViewHolder> mBottomAdater;
    private RecyclerView rvRelationRecyclerView;
    /**
     * Shop id from the launching intent, handed to the goods selection dialog.
     */
    private String mShopId = "";
    private String mGoods_id;
    /**
     * Comma-joined goods ids returned by the goods dialog; when it is empty, the goods_id from the
     * launching intent is submitted instead.
     */
    private String mSelectGids = "";
    private String mProId;
    private String mCityId;
    private String mCountryId;
    private String mLongitude;
    private String mAddressDetails;
    private String mAddress;
    private String mLatitude;
    private TextView tvBossName;
    private TextView tvAddress;
    private TextView et_address;
    private TextView tvTel;
    private TextView tvName;
    private TextView tvExperGoods;
    private TextView tvSelectGoods;
    private EditText et_shop_name;
    private EditText et_boss_name;
    private EditText et_tel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_experice_shop;
    }

    @Override
    protected void initView() {
        // The et_ fields bound here are the ones validated and submitted; the separate etShopName,
        // tvName and similar fields are not assigned here.
        et_shop_name = findViewById(R.id.et_shop_name);
        et_address = findViewById(R.id.et_address);
        et_boss_name = findViewById(R.id.et_boss_name);
        et_tel = findViewById(R.id.et_tel);
        tvSelectGoods = findViewById(R.id.tvSelectGoods);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        rvRelationRecyclerView = findViewById(com.elvonia.dami.R.id.rvRelationRecyclerView);
        btnPublish = findViewById(R.id.btn_open);
        ivAdd = findViewById(R.id.iv_add);
        ivRemove = findViewById(R.id.iv_remove);
        if (getIntent().hasExtra("experienceShopName")) {
            getIntent().getStringExtra("experienceShopName");
            mShopId = getIntent().getStringExtra("shopId");
            mGoods_id = getIntent().getStringExtra("goods_id");
        }
        // The activity's onClick handles all of these views, and the address view is disabled
        // there while a location lookup or the picker is in progress.
        setOnClickListener(et_address, tvSelectGoods, btnPublish, ivAdd, ivRemove);
        // Both adapters must exist before initData runs, because initData seeds the photo adapter.
        initAdapter();
        initBottomAdapter();
    }

    private void getExStatus() {
        showDialog();
        EasyHttp.post(this)
                .api(new ExStatusApi())
                .request(new HttpCallback<HttpData<ExStatusBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ExStatusBean> data) {
                        super.onSucceed(data);
                        hideDialog();
                        ExStatusBean bean = data.getData();
                        Intent intent = new Intent(ApplyExpericeShopActivity.this, ExpericeShopStatusActivity.class);
                        if (bean.getStatus().equals("0")) {
                            intent.putExtra("status", "check");
                            startActivity(intent);
                            finish();
                        } else if (bean.getStatus().equals("2")) {
                            intent.putExtra("status", "error");
                            intent.putExtra("reason", bean.getReason());
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // A single null entry gives the grid its add tile, so an empty form shows only that tile.
        picList.add(null);
        mAdapter.setNewInstance(picList);
    }


    /**
     * Asks the location helper for the current city. A null city leaves the picker closed and
     * shows a reminder only when GPS is off. A found city is cached, the address picker is opened
     * and the location service is stopped.
     */
    private void getLocationCity() {
        gdMapLocation = GDMapLocation.get().initLocation(ApplyExpericeShopActivity.this);
        gdMapLocation.locationCity(ApplyExpericeShopActivity.this, new GDMapLocation.LocationCityListener() {
            @Override
            public void onCity(CityModel city) {
                // The view is re-enabled on every outcome, so a failed lookup does not leave the
                // address field dead.
                et_address.setEnabled(true);
                if (city == null) {
                    if (!gdMapLocation.isOpenGps(ApplyExpericeShopActivity.this)) {
                        toast(getString(R.string.str_please_open_location));
                    }
                } else {
                    locationCityCode = city.getCode();
                    locationCityName = city.getName();
                    launcher.launch(new Intent(ApplyExpericeShopActivity.this, SelectShopAddressActivity.class));
                    gdMapLocation.destroyService();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when MultiClickUtils.isFastClick() returns true; any other tap
        // is dropped here before the views are compared.
        if (!MultiClickUtils.isFastClick()) return;
        if (v == et_address) {
            //地址
            et_address.setEnabled(false);
            // A city is looked up only once per screen; later taps go straight to the picker.
            if (TextUtils.isEmpty(locationCityName)) {
                getLocationCity();
            } else {
                launcher.launch(new Intent(ApplyExpericeShopActivity.this, SelectShopAddressActivity.class));
            }
        } else if (v == tvSelectGoods) {
            //选择商品
            new RelationGoodsSelectDialog.Builder(this)
                    .setData(mSelectGids, mShopId)
                    .setListener(new RelationGoodsSelectDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, List<ExpericeRelationGoodsListBean> bean, String selectGids) {
                            dialog.dismiss();
                            //刷新adapter
                            mSelectGids = selectGids;
                            // An empty selection leaves the bottom list and its previous contents
                            // unchanged, although mSelectGids has already been overwritten.
                            if (bean.size() > 0) {
                                rvRelationRecyclerView.setVisibility(View.VISIBLE);
                                mBottomAdater.setNewInstance(bean);
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v == btnPublish) {
            // Each empty required field stops the publish and shows that field's hint as the
            // message, checked in order: shop name, address, owner, phone.
            if (TextUtils.isEmpty(et_shop_name.getText().toString().trim())) {
                toast(et_shop_name.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                toast(et_address.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(et_boss_name.getText().toString().trim())) {
                toast(et_boss_name.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(et_tel.getText().toString().trim())) {
                toast(et_tel.getHint().toString());
                return;
            }
            // A count of 1 means only the add tile is present, so at least one photo is required;
            // nine photos give a count of 9 with no tile.
            if (mAdapter.getItemCount() <= 1) {
                toast("请添加图片");
                return;
            }
            // The order is validation, then sequential photo upload, then the form request;
            // applyExperienceShop is reached only from the end of the upload chain.
            openShopCommit();
        } else if (v == ivAdd) {
            // The activity-level ivAdd is the logo picker, which allows a single image and
            // bypasses the photo grid.
            selectorPhotos(1, true);
        }
    }

    private void initAdapter() {
        // Three columns, with each cell offset 8dp on its left and top by the decoration below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.top = DensityUtil.dp2px(8);
            }
        });
        mAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.adapter_item_add_picture_experice) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, Photo photo) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_add);
                ImageView ivRemove = (ImageView) holder.getView(R.id.iv_remove);
                // A null item is the add tile, which gets the add-picture image and no remove
                // button; real photos load from their path, which may be local or a URL.
                if (photo != null) {
                    ivRemove.setVisibility(View.VISIBLE);
                    String imageUrl = photo.path;
                    Glide.with(ApplyExpericeShopActivity.this).load(imageUrl).into(imageView);
                } else {
                    ivRemove.setVisibility(View.GONE);
                    Glide.with(ApplyExpericeShopActivity.this).load(R.mipmap.img_add_pic_new).into(imageView);
                }
            }
        };
        mAdapter.addChildClickViewIds(R.id.iv_add, R.id.iv_remove);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The add view exists in every cell, but only a tap on the null tile opens the
                // album, letting the user pick up to nine photos.
                if (view.getId() == R.id.iv_add && mAdapter.getItem(position) == null) {
                    selectorPhotos(9, false);
                } else if (view.getId() == R.id.iv_remove) {
                    // The guard skips the picListRecode removal when position is past its end, for
                    // example when removing a newly picked local photo that sits after it.
                    if (picListRecode.size() > position) {
                        picListRecode.remove(position);
                    }
                    picList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // The tile is missing only when the grid was full. For example, nine photos
                    // minus one leaves eight with no trailing null, so a tile is appended to give
                    // 8 + 1 items. Removing from a list that already ends in the tile adds
                    // nothing.
                    if (picList.size() > 0 && picList.get(picList.size() - 1) != null) {
                        picList.add(null);
                        mAdapter.notifyItemInserted(picList.size() - 1);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * Read-only vertical list of the goods chosen in the selection dialog, filled only by its
     * confirm callback.
     */
    private void initBottomAdapter() {
        rvRelationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rvRelationRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.top = DensityUtil.dp2px(10);
            }
        });
        mBottomAdater = new BaseQuickAdapter<ExpericeRelationGoodsListBean, BaseViewHolder>(R.layout.adapter_item_relation_goods_experice) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, ExpericeRelationGoodsListBean bean) {
                ImageView iv = holder.getView(R.id.imageView);
                Glide.with(ApplyExpericeShopActivity.this)
                        .load(bean.getThumb())
                        .into(iv);
                // The selection mark in the shared item layout is hidden because this list only
                // displays goods.
                holder.setGone(com.elvonia.dami.R.id.iv_select, true);
                holder.setText(R.id.tvGoodsName, bean.getGood_name());
                // The price is shown as the currency sign, the raw price string and a trailing
                // space, for example "¥12.50 ".
                holder.setText(R.id.tvGoodsPrice, "¥" + bean.getPrice() + " ");
            }
        };
        rvRelationRecyclerView.setAdapter(mBottomAdater);
    }

    /**
     * Receives the address picker's result and stores its province, city, county, coordinates and
     * address parts for the submit request.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The tap on the address disabled it until the picker comes back.
            et_address.setEnabled(true);
            // Only result code 1001 with a data intent counts as a chosen address; cancelling
            // keeps the earlier address.
            if (result == null || result.getData() == null || result.getResultCode() != 1001) {
                return;
            }
            Intent data = result.getData();
            mProId = data.getStringExtra("pro_id");
            mCityId = data.getStringExtra("city_id");
            mCountryId = data.getStringExtra("country_id");
            mLongitude = data.getStringExtra("longitude");
            mLatitude = data.getStringExtra("latitude");
            mAddress = data.getStringExtra("address");
            mAddressDetails = data.getStringExtra("address_details");
            // The visible address is the address and details concatenated without a separator, and
            // it is this text that the publish validation checks.
            et_address.setText(mAddress + mAddressDetails);
        }
    });

    /**
     * Opens the album. In single-image mode the pick becomes the logo. Otherwise the pick replaces
     * the local photos in the grid while keeping the picListRecode entries.
     */
    private void selectorPhotos(int max_select_count, boolean isOneImage) {
        int count = 0;
        ArrayList<Photo> selectItems = new ArrayList<>();
        // For the grid, the album opens with the current local photos preselected and URL entries
        // skipped. Its limit becomes max_select_count minus picListRecode's size, so with two
        // entries there the user can hold seven new photos.
        if (picList.size() > 0 && !isOneImage) {
            count += picListRecode.size();//计算出服务器图片的数量
            for (Photo image : picList) {
                if (image == null || image.path.contains("http")) {
                    continue;
                }
                selectItems.add(image);
            }
        }
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .setCount(max_select_count - count)
                .setSelectedPhotos(selectItems)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Logo path: the image is previewed on ivAdd at once and uploaded straight
                        // away, so shopLogoPicUrl is set before publishing. Any failure, including
                        // an empty result list, is swallowed.
                        if (isOneImage) {
                            try {
                                logPic = photos.get(0).path;
                                Glide.with(ApplyExpericeShopActivity.this).load(logPic).into(ivAdd);
                                upLoadLogo(logPic);
                            } catch (Exception e) {
                            }
                        } else {
                            // The grid is rebuilt from scratch as recorded photos followed by the
                            // new selection, and the tile is added back only if the result has
                            // fewer than nine photos.
                            picList.clear();
                            if (picListRecode.size() > 0) {
                                picList.addAll(picListRecode);
                            }
                            picList.addAll(photos);
                            mAdapter.setNewInstance(picList);
                            if (picList.size() < 9) {
                                picList.add(null);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 商家信息
     */
    public void openShopCommit() {
        uploadPics.clear();
        count = 0;
        stringBuilder = new StringBuilder();
        // getPicPath joins the grid paths without the tile. A single path has no comma and is
        // added whole, while several are split back into a list. For example, [A, B, null] gives
        // "A,B" and then [A, B].
        String picPath = getPicPath();
        if (picPath.contains(",")) {
            uploadPics = new ArrayList<>(Arrays.asList(picPath.split(",")));
        } else {
            uploadPics.add(picPath);
        }
        upLoadPic();
    }

    /**
     * Compresses the chosen logo and uploads it under a random name in the android/dami/ folder.
     * On success the public URL is built from that same name and stored for the submit request.
     */
    private void upLoadLogo(String path) {
        showDialog();
        Luban.with(this)
                .load(new File(path))
                .ignoreBy(100)
                .filter(new CompressionPredicate() {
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
                String fileName = "android/dami/" + OssImageUtil.getUUIDFileName();
                OssImageUtil.uploadPic(fileName, file.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        hideDialog();
                        String url = "https://pic.cdn.example/" + fileName;
                        shopLogoPicUrl = url;
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        hideDialog();
                        toast(getString(R.string.str_commit_fail2));
                    }
                }, null);
            }

            @Override
            public void onError(Throwable e) {
                hideDialog();
                toast(getString(R.string.str_commit_fail2));
                // This resets the shared photo upload index as well, even though only the logo
                // failed.
                count = 0;
            }
        }).launch();
    }

    /**
     * 上传图片
     */
    private void upLoadPic() {
        // Handles uploadPics[count] and then either recurses with count + 1 or, at the last index,
        // submits the form. Because each step starts only after the previous upload finished, the
        // URLs in stringBuilder keep the grid order.
        showDialog();
        String path = uploadPics.get(count);
        // Paths starting with http are already remote and are reused as they are; every other path
        // is treated as a local file that must be compressed and uploaded.
        if (!path.startsWith("http") && !path.startsWith("https")) {
            Luban.with(this)
                    .load(new File(path))
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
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
                    String fileName = "android/dami/" + OssImageUtil.getUUIDFileName();
                    String url = "https://pic.cdn.example/" + fileName;
                    // The URL is appended before the upload result is known. On failure the chain
                    // stops and the next publish recreates stringBuilder, so the partial text is
                    // never submitted.
                    stringBuilder.append(url + ",");
                    OssImageUtil.uploadPic(fileName, file.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            //存入集合，判断是否是最后一个上传完成
                            if (uploadPics.size() - 1 == count) {
                                //说明是最后一个图片上传成功
                                String pic = stringBuilder.toString();
                                // The trailing comma is dropped, so two photos end as "urlA,urlB"
                                // in other_pic.
                                other_pic = pic.substring(0, pic.lastIndexOf(","));
                                applyExperienceShop();
                                return;
                            }
                            count++;
                            upLoadPic();
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            hideDialog();
                            // Clearing the state ends the chain; the next publish tap rebuilds
                            // uploadPics from the grid and starts again at index 0.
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
                    // A compression error ends the chain here without submitting, after resetting
                    // the index.
                    count = 0;
                }
            }).launch();
        } else {
            //图片已经上传成功，无需重复上传
            stringBuilder.append(path + ",");
            // The same last-index check as the upload path, so a list made only of URLs submits
            // without any upload.
            if (uploadPics.size() - 1 == count) {
                //最后一个图片网络地址
                String pic = stringBuilder.toString();
                other_pic = pic.substring(0, pic.lastIndexOf(","));
                applyExperienceShop();
                return;
            }
            count++;
            upLoadPic();
        }
    }

    /**
     * Sends the form fields, goods ids, coordinates, joined photo URLs (other_pic) and logo URL.
     * The loading dialog shown by upLoadPic is hidden only in this request's callbacks.
     */
    private void applyExperienceShop() {
        EasyHttp.post(this)
                .api(new ApplayExpericeShopApi()
                        .setShop_name(et_shop_name.getText().toString())
                        .setGoods_id(TextUtils.isEmpty(mSelectGids) ? mGoods_id : mSelectGids)
                        .setLat(mLatitude)
                        .setLng(mLongitude)
                        .setAddress(mAddress)
                        .setAddressDetails(mAddressDetails)
                        .setShopKeeper(et_boss_name.getText().toString().trim())
                        .setShop_phone(et_tel.getText().toString().trim())
                        .setShop_log(other_pic)
                        .setLog_pic(shopLogoPicUrl))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        super.onSucceed(data);
                        toast(data.getMessage());
                        hideDialog();
                        // An empty value on "refreshLevel" tells observers to reload before this
                        // screen closes and the status screen opens.
                        LiveDataBus.getInstance().with("refreshLevel", String.class).postValue("");
                        Intent intent = new Intent(ApplyExpericeShopActivity.this, ExpericeShopStatusActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Returns the grid's paths joined with commas and without the trailing tile. It returns "" for
     * an empty grid, a single path unchanged, and for example "A,B" for [A, B, null].
     */
    private String getPicPath() {
        if (picList.size() == 0) {
            return "";
        }
        List<Photo> uploadAddPhotos = new ArrayList<>();
        uploadAddPhotos.addAll(picList);
        // The tile is dropped only when it is last; a full grid of nine has no tile and all nine
        // paths are kept.
        if (picList.get(picList.size() - 1) == null) {
            uploadAddPhotos.remove(uploadAddPhotos.size() - 1);
        }
        if (uploadAddPhotos.size() == 1) {
            Photo photo = uploadAddPhotos.get(0);
            return photo.path;
        }
        StringBuilder b = new StringBuilder();
        for (Photo photo : uploadAddPhotos) {
            b.append(photo.path + ",");
        }
        String str = b.toString();
        if (str != null) {
            if (str.length() == 0) {
                return "";
            } else {
                //去除末尾逗号
                return str.substring(0, str.lastIndexOf(","));
            }
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // The location helper is released only if a lookup was started, since gdMapLocation is
        // created lazily on the first address tap.
        super.onDestroy();
        if (gdMapLocation != null) {
            gdMapLocation.release();
        }
    }
}
