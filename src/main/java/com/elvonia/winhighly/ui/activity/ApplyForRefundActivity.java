/*
 * Lets the user request a refund for one ordered item: it shows the item passed in the launching
 * intent, collects a refund type from a dialog, a reason text and up to six photos in a
 * three-column grid that ends with an add tile. On submit, once the type and reason are present,
 * the photo paths are joined and walked one at a time by upLoadPic using the shared count index.
 * Local files are compressed with Luban and uploaded to OSS, while http paths are kept as they
 * are. The collected addresses become other_pic and are sent with ApplyOrderRefundApi. Success
 * opens the order manager screen and finishes; every failure path hides the progress dialog,
 * resets count and clears uploadPics.
 */
package com.elvonia.winhighly.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.elvonia.winhighly.bean.OrderInfoBean;
import com.elvonia.winhighly.http.api.ApplyOrderRefundApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.glide.GlideUtils;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.ui.dialog.SelectRefundTypeDialogkt;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.MultiClickUtils;
import com.elvonia.winhighly.widget.DamiButtonEnter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ApplyForRefundActivity extends AppActivity {
    /**
     * Taken from the goodsInfo extra and sent unchanged to the refund API; stays null when that
     * extra is absent.
     */
    private String mOrderGoodsId;
    private TextView tvSelectRefundType;
    private BaseQuickAdapter<Photo, BaseViewHolder> mAdapter;
    private RecyclerView mRecyclerView;
    private EditText et_live_url;
    /**
     * Holds each uploaded or kept image address followed by a comma; openShopCommit recreates it
     * so each submit starts empty.
     */
    private StringBuilder stringBuilder;
    private DamiButtonEnter btnPublish;
    /**
     * Backs the grid: selected photos plus at most one trailing null, which the adapter draws as
     * the add tile.
     */
    private List<Photo> picList = new ArrayList<>();
    /**
     * Entries are removed together with picList when a tile is removed. Any entries are placed
     * ahead of new picks in onResult and reduce the number the album may still select.
     */
    private List<Photo> picListRecode = new ArrayList<>();
    /**
     * Comma-joined image addresses sent as refund pictures; stays empty when no photo was chosen.
     */
    private String other_pic = "";
    private List<String> uploadPics = new ArrayList<>();
    /**
     * Index into uploadPics of the image being processed, shared by every step of the asynchronous
     * upload chain.
     */
    private int count = 0;
    private int mSelectRefundType = -1;
    /**
     * Refund type text chosen in the dialog; while it is empty, submit is refused.
     */
    private String mSelectRefundDes = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_refund;
    }

    @Override
    protected void initView() {
        ImageView imgGoodsIcon = findViewById(R.id.img_goods_icon);
        TextView tvGoodsName = findViewById(com.elvonia.dami.R.id.tv_goods_name);
        TextView tvGoodsSku = findViewById(R.id.tv_goods_sku);
        TextView tvGoodsPrice = findViewById(com.elvonia.dami.R.id.tv_goods_price);
        TextView tvGoodsCount = findViewById(R.id.tv_goods_count);
        TextView tvGoodsStatus = findViewById(R.id.tv_goods_status);
        tvGoodsStatus.setText("");
        tvSelectRefundType = findViewById(R.id.tvSelectRefundType);
        et_live_url = findViewById(R.id.et_live_url);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        btnPublish = findViewById(R.id.btn_open);
        if (getIntent().hasExtra("goodsInfo")){
            OrderInfoBean.SkuListDTO goodsInfo = (OrderInfoBean.SkuListDTO)getIntent().getSerializableExtra("goodsInfo");
            GlideUtils.loadUrlImage(this,goodsInfo.getSku_logo(),imgGoodsIcon);
            tvGoodsName.setText(goodsInfo.getGood_name());
            tvGoodsSku.setText(goodsInfo.getSku_name());
            tvGoodsPrice.setText(goodsInfo.getSku_price());
            tvGoodsCount.setText("x"+goodsInfo.getNumber());
            mOrderGoodsId = goodsInfo.getOrder_goods_id();
        }
        setOnClickListener(tvSelectRefundType,btnPublish);
        initAdapter();
    }

    @Override
    protected void initData() {
        // A lone null makes the grid start with only the add tile.
        picList.add(null);
        mAdapter.setNewInstance(picList);
    }

    @Override
    public void onClick(View view) {
        // Clicks for which isFastClick returns false are ignored.
        if (!MultiClickUtils.isFastClick()){
            return;
        }
        if (view == tvSelectRefundType){
            new SelectRefundTypeDialogkt.Builder(this)
                    .setCanceledOnTouchOutside(true)
                    .setData(mSelectRefundDes)
                    .setListener(des -> {
                        mSelectRefundDes =  des;
                        tvSelectRefundType.setText(mSelectRefundDes);
                    })
                    .show();
        }else if (view == btnPublish ){
            // Both the type and the reason must be present before any compression or upload
            // starts.
            if (TextUtils.isEmpty(mSelectRefundDes)){
                toast("请选择退款类型");
                return;
            }
            if (TextUtils.isEmpty(et_live_url.getText().toString().trim())){
                toast("请输入退款原因");
               return ;
            }
            openShopCommit();
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets an 8dp left and top gap, while the right and bottom offsets stay
                // as the superclass set them.
                outRect.left = outRect.top = DensityUtil.dp2px(8);
            }
        });
        (mAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.adapter_item_add_picture_refund) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Photo photo) {
                ImageView imageView = baseViewHolder.getView(R.id.iv_add);
                ImageView iv_remove = baseViewHolder.getView(R.id.iv_remove);
                // A null item is the placeholder: it shows the add image and hides the remove
                // button.
                if (photo != null) {
                    iv_remove.setVisibility(View.VISIBLE);
                    String path = photo.path;
                    Glide.with(ApplyForRefundActivity.this).load(path).into(imageView);
                } else {
                    iv_remove.setVisibility(View.GONE);
                    Glide.with(ApplyForRefundActivity.this).load(R.mipmap.img_add_pic_new2).into(imageView);
                }
            }
        }).addChildClickViewIds(R.id.iv_add, R.id.iv_remove);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The add view only reacts on the null placeholder, so tapping an existing photo
                // does nothing; the album is capped at six.
                if (view.getId() == R.id.iv_add && mAdapter.getItem(position) == null) {
                    selectorPhotos(6, false);
                    return;
                }
                if (view.getId() == R.id.iv_remove) {
                    // picListRecode shrinks only when it is long enough to hold this position.
                    if (picListRecode.size() > position) {
                        picListRecode.remove(position);
                    }
                    picList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // Restores the add tile when the list has none. For example, six photos with
                    // no placeholder, minus the one at position 2, leave five photos with a photo
                    // last, so a null is appended.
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
     * The count parameter shadows the upload index field, so the subtraction below leaves the
     * field untouched.
     */
    private void selectorPhotos(int count, boolean onlyCamera) {
        ArrayList<Photo> arrayList = new ArrayList<>();
        if (picList.size() > 0) {
            // For example, with two kept photos the album may select 6 - 2 = 4.
            count = count - picListRecode.size();
            for (Photo picture : picList) {
                // Only local paths are preselected in the album; http entries are left out.
                if (picture != null && !picture.path.contains("http")) {
                    arrayList.add(picture);
                }
            }
        }
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .setCount(count)
                .setSelectedPhotos(arrayList)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The list is rebuilt from the kept photos followed by the album result.
                        picList.clear();
                        if (picListRecode.size() > 0) {
                            picList.addAll(picListRecode);
                        }
                        picList.addAll(photos);
                        // picList is handed to the adapter before the placeholder is appended to
                        // it, and notifyDataSetChanged then redraws the grid.
                        mAdapter.setNewInstance(picList);
                        // A placeholder is added only below six items, so six photos leave no add
                        // tile.
                        if (picList.size() < 6) {
                            picList.add(null);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public void openShopCommit() {
        stringBuilder = new StringBuilder();
        // getPicPath returns "" when there are no photos, a bare path for one photo, or
        // comma-joined paths otherwise.
        String picPath = getPicPath();
        if (!TextUtils.isEmpty(picPath)) {
            // For example, "a.jpg,b.jpg" becomes two entries, while a single path is appended to
            // the existing list.
            if (picPath.contains(",")) {
                uploadPics = new ArrayList<>(Arrays.asList(picPath.split(",")));
            } else {
                uploadPics.add(picPath);
            }
            upLoadPic();
        } else {
            applyExperienceShop();
        }
    }

    private void upLoadPic() {
        // The dialog stays up across the recursive steps; it is hidden on failure or in the API
        // callbacks.
        showDialog();
        String path = uploadPics.get(count);
        // Paths not starting with http go through compression and upload, while remote addresses
        // are reused as they are.
        if (!path.startsWith("http") && !path.startsWith("https")) {
            // ignoreBy(100) sets Luban's size threshold under which files are left uncompressed;
            // the filter keeps empty paths and GIFs out of compression.
            Luban.with(this).load(new File(path)).ignoreBy(100).filter(new CompressionPredicate() {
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
                    // A UUID-based name under a fixed prefix; its address is appended before the
                    // OSS upload finishes.
                    String keFileName = "android/dami/" + OssImageUtil.getUUIDFileName();
                    stringBuilder.append("https://images.example/" + keFileName + ",");
                    OssImageUtil.uploadPic(keFileName, file.getPath(), new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                            // On the last index the chain stops and submits; otherwise it advances
                            // and recurses. For three paths, indexes 0 and 1 recurse and index 2
                            // submits.
                            if (uploadPics.size() - 1 == count) {
                                String str = stringBuilder.toString();
                                // Drops the trailing comma, for example "x,y," becomes "x,y".
                                other_pic = str.substring(0, str.lastIndexOf(","));
                                applyExperienceShop();
                                return;
                            }
                            count++;
                            upLoadPic();
                        }

                        @Override
                        public void onFailure(OSSRequest ossRequest, ClientException e, ServiceException e1) {
                            hideDialog();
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
                    uploadPics.clear();
                }
            }).launch();
        } else {
            // A remote path is appended unchanged, followed by the same last-index check as the
            // upload branch.
            stringBuilder.append(path + ",");
            if (uploadPics.size() - 1 == count) {
                String str = stringBuilder.toString();
                other_pic = str.substring(0, str.lastIndexOf(","));
                applyExperienceShop();
                return;
            }
            count++;
            upLoadPic();
        }
    }

    private void applyExperienceShop() {
        // other_pic is still empty here when no photo was chosen, because openShopCommit calls
        // this directly in that case.
        EasyHttp.post(this)
                .api(new ApplyOrderRefundApi()
                        .setGoodsOrderId(mOrderGoodsId)
                        .setReason(et_live_url.getText().toString().trim())
                        .setRefundPics(other_pic)
                        .setRefundType(mSelectRefundDes)
                )
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        super.onSucceed(data);
                        toast(data.getMessage());
                        hideDialog();
                        // The form is finished after opening the order manager screen.
                        Intent intent = new Intent(ApplyForRefundActivity.this,OrderManagerActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        // Resets the upload state so a later submit starts again from the first
                        // path.
                        count = 0;
                        uploadPics.clear();
                        toast(e.getMessage());
                    }
                });
    }

    private String getPicPath() {
        // Guards the get call on the last element below.
        if (picList.size() == 0) {
            return "";
        }
        List<Photo> arrayList = new ArrayList<>();
        arrayList.addAll(picList);
        // Only the last slot is checked, because the placeholder is always kept at the end.
        if (picList.get(picList.size() - 1) == null) {
            arrayList.remove(arrayList.size() - 1);
        }
        // For example, [A, null] yields A's path with no comma.
        if (arrayList.size() == 1) {
            return arrayList.get(0).path;
        }
        StringBuilder builder = new StringBuilder();
        for (Photo picture : arrayList) {
            builder.append(picture.path + ",");
        }
        String str = builder.toString();
        if (str == null) {
            return "";
        }
        // Reached when the list held only the placeholder, so the loop appended nothing.
        if (str.length() == 0) {
            return "";
        }
        // For example, [a, b, null] builds "a,b," and returns "a,b".
        return str.substring(0, str.lastIndexOf(","));
    }
}
