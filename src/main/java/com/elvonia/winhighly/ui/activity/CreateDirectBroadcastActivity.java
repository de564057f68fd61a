/*
 * Lets the user publish a live-stream or works entry: pick a cover image, enter a title and link,
 * choose a type, optional start and end times, and related goods. Startup asks the server which of
 * the two types may be shown and sets up the views to match. Choosing a cover first compresses the
 * image and uploads it to OSS, and only a successful upload fills the remote cover URL. Tapping
 * publish checks every required value in order before posting everything to the create API. On
 * success the screen returns result code 110 and closes.
 */
package com.elvonia.winhighly.ui.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.LiveRelationGoodsListBean;
import com.elvonia.winhighly.http.api.CreateLiveApi;
import com.elvonia.winhighly.http.api.GetLiveGoodsListApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.ui.dialog.LiveRelationGoodsSelectDialog;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.StringUtils;
import com.elvonia.winhighly.widget.DamiButtonEnter;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CreateDirectBroadcastActivity extends AppActivity {
    private DamiButtonEnter btnPublish;
    private ImageView ivAdd, ivRemove;
    private RecyclerView rvRelationRecyclerView;
    /**
     * Shows the goods chosen in the goods dialog, read-only, below the selector.
     */
    private BaseQuickAdapter<LiveRelationGoodsListBean.GoodsListDTO, BaseViewHolder> mBottomAdater;
    private ImageView iv_select_live, iv_select_works;
    private TextView tvLiveSelectGoods, tvSelectStartTime, tvSelectEndTime, tvLiveUrl;
    private LinearLayout ll_type_live, ll_type_works;
    private ConstraintLayout cl_live_time;
    private EditText et_live_title, et_live_url;
    private ShapeConstraintLayout scl_url;
    /**
     * Stays empty here and is only passed through to the goods dialog.
     */
    private String mShopId = "";
    private List<Photo> selectList = new ArrayList<>();
    /**
     * picUrl holds the local path of the picked image and drives the preview; shopLogoPicUrl is
     * filled only after the compressed file is uploaded. Publish needs both, so it is blocked
     * while an upload is running or after one fails.
     */
    private String picUrl, shopLogoPicUrl;
    private String mSelectGids = "";
    /**
     * mSelectLiveType is -1 until a type is chosen, 1 for live and 2 for works. It is the value
     * sent as the live type. The two show flags come from the server, and 0 hides the matching
     * option.
     */
    private int mSelectLiveType = -1, mIsShowWork, mIsShowLive;
    /**
     * These hold the picker results in "yyyy-MM-dd HH:mm" form and stay empty until a time is
     * picked.
     */
    private String mLiveStartTime = "", mLiveEndTime = "";
    /**
     * True only while works is the selected type. It decides whether publish requires start and
     * end times.
     */
    private boolean mIsSelectWorks = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_direct_broadcast;
    }

    @Override
    protected void initView() {
        et_live_title = findViewById(R.id.et_live_title);
        et_live_url = findViewById(R.id.et_live_url);
        ll_type_live = findViewById(R.id.ll_type_live);
        ll_type_works = findViewById(R.id.ll_type_works);
        iv_select_live = findViewById(R.id.iv_select_live);
        iv_select_works = findViewById(R.id.iv_select_works);
        tvLiveUrl = findViewById(R.id.tvLiveUrl);
        cl_live_time = findViewById(R.id.cl_live_time);
        scl_url = findViewById(R.id.scl_url);
        tvSelectStartTime = findViewById(R.id.tvSelectStartTime);
        tvSelectEndTime = findViewById(R.id.tvSelectEndTime);
        tvLiveSelectGoods = findViewById(R.id.tvLiveSelectGoods);
        rvRelationRecyclerView = findViewById(com.elvonia.dami.R.id.rvRelationRecyclerView);
        btnPublish = findViewById(R.id.btn_open);
        ivAdd = findViewById(R.id.iv_add);
        ivRemove = findViewById(R.id.iv_remove);
        // One onClick handles all eight views by comparing the clicked view to each field.
        setOnClickListener(tvLiveSelectGoods, btnPublish, ivAdd, ivRemove,
                tvSelectStartTime, tvSelectEndTime, ll_type_works, ll_type_live);
        initBottomAdapter();
    }

    @Override
    protected void initData() {
        // The dialog opened here is closed by either callback of the type query.
        showDialog();
        getShowLiveType();
    }

    //查询显示的直播类型
    private void getShowLiveType() {
        EasyHttp.post(new ApplicationLifecycle())
                .api(new GetLiveGoodsListApi())
                .request(new HttpCallback<HttpData<LiveRelationGoodsListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LiveRelationGoodsListBean> result) {
                        super.onSucceed(result);
                        hideDialog();
                        // A live flag of 0 hides the live option, the link block and the time
                        // block, and leaves the type at -1. In that case publish shows the
                        // choose-type toast until the works option is tapped.
                        mIsShowLive = result.getData().getIs_show_live();
                        mIsShowWork = result.getData().getIs_show_work();
                        if (mIsShowLive == 0) {
                            ll_type_live.setVisibility(View.GONE);
                            tvLiveUrl.setVisibility(View.GONE);
                            scl_url.setVisibility(View.GONE);
                            cl_live_time.setVisibility(View.GONE);
                        } else {
                            ll_type_live.setVisibility(View.VISIBLE);
                            tvLiveUrl.setVisibility(View.VISIBLE);
                            scl_url.setVisibility(View.VISIBLE);
                            cl_live_time.setVisibility(View.VISIBLE);
                            // When live is allowed it becomes the default type, so the user can
                            // publish without tapping a type.
                            mSelectLiveType = 1;
                            selectDefultType();
                        }
                        if (mIsShowWork == 0) {
                            ll_type_works.setVisibility(View.GONE);
                        } else {
                            ll_type_works.setVisibility(View.VISIBLE);
                        }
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
     * Only toggles the two check icons. Callers set mSelectLiveType and the other state
     * themselves.
     */
    private void selectDefultType() {
        iv_select_live.setActivated(true);
        iv_select_works.setActivated(false);
    }

    @Override
    public void onClick(View view) {
        if (view == ivRemove) {
            // Clearing both URLs makes publish fail its cover check until a new image is picked
            // and uploaded.
            ivRemove.setVisibility(View.GONE);
            picUrl = "";
            shopLogoPicUrl = "";
            Glide.with(CreateDirectBroadcastActivity.this).load(R.mipmap.img_add_pic_new).into(ivAdd);
        } else if (view == ivAdd) {
            selector1Photo();
        } else if (view == ll_type_live) {
            // Switching back to live does not re-show the link views. This option is only visible
            // when the server allows live, and in that case those views were never hidden.
            tvLiveUrl.setText("直播间链接");
            et_live_url.setHint("请输入直播间链接");
            selectDefultType();
            mSelectLiveType = 1;
            mIsSelectWorks = false;
            cl_live_time.setVisibility(View.VISIBLE);
        } else if (view == ll_type_works) {
            tvLiveUrl.setVisibility(View.VISIBLE);
            scl_url.setVisibility(View.VISIBLE);
            cl_live_time.setVisibility(View.VISIBLE);
            tvLiveUrl.setText("作品链接");
            et_live_url.setHint("请输入作品链接");
            // The time block is shown and then hidden again, so works never shows times. Times
            // picked earlier stay in the fields and are still sent on publish.
            cl_live_time.setVisibility(View.GONE);
            iv_select_works.setActivated(true);
            iv_select_live.setActivated(false);
            mSelectLiveType = 2;
            mIsSelectWorks = true;
        } else if (view == tvSelectStartTime) {
            // The type array turns on year, month, day, hour and minute and leaves out seconds,
            // which matches the format pattern. The start and end pickers differ only in which
            // field and label they update.
            TimePickerView startTimePickerView = new TimePickerBuilder(CreateDirectBroadcastActivity.this, (date, v) -> {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                mLiveStartTime = simpleDateFormat.format(date);
                tvSelectStartTime.setText(simpleDateFormat.format(date));
            })
                    .setType(new boolean[]{true, true, true, true, true, false}).setCancelColor(Color.BLACK)
                    .setSubmitColor(Color.BLACK).build();
            startTimePickerView.show();
        } else if (view == tvSelectEndTime) {
            TimePickerView startTimePickerView = new TimePickerBuilder(CreateDirectBroadcastActivity.this, (date, v) -> {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                mLiveEndTime = simpleDateFormat.format(date);
                tvSelectEndTime.setText(simpleDateFormat.format(date));
            })
                    .setType(new boolean[]{true, true, true, true, true, false}).setCancelColor(Color.BLACK)
                    .setSubmitColor(Color.BLACK).build();
            startTimePickerView.show();
        } else if (view == tvLiveSelectGoods) {
            //选择商品
            new LiveRelationGoodsSelectDialog.Builder(CreateDirectBroadcastActivity.this).setData(mSelectGids, mShopId).setListener(new LiveRelationGoodsSelectDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog, List<LiveRelationGoodsListBean.GoodsListDTO> data, String gid) {
                    dialog.dismiss();
                    mSelectGids = gid;
                    // An empty choice hides the list but leaves the adapter's old items in place.
                    // The next non-empty choice replaces them with setNewInstance.
                    if (data.size() > 0) {
                        tvLiveSelectGoods.setText("已选择");
                        rvRelationRecyclerView.setVisibility(View.VISIBLE);
                        mBottomAdater.setNewInstance(data);
                    } else {
                        tvLiveSelectGoods.setText("选择商品");
                        rvRelationRecyclerView.setVisibility(View.GONE);
                        mBottomAdater.notifyDataSetChanged();
                    }

                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    dialog.dismiss();
                }
            }).show();

        } else if (view == btnPublish) {
            // The checks run in a fixed order: cover, title, type, link, then times. Only the
            // first failing check shows a toast, and each empty-field toast reuses that field's
            // hint text.
            if (StringUtils.isEmpty(picUrl) || StringUtils.isEmpty(shopLogoPicUrl)) {
                toast("请添加直播封面图");
                return;
            }
            if (TextUtils.isEmpty(et_live_title.getText().toString().trim())) {
                toast(et_live_title.getHint().toString());
                return;
            }
            if (-1 == mSelectLiveType) {
                toast("请选择直播类型");
                return;
            }
            if (TextUtils.isEmpty(et_live_url.getText().toString().trim())) {
                toast(et_live_url.getHint().toString());
                return;
            }
            // Times are required only for the live type when the server allows live. They are
            // detected by the time labels still showing their "选择时间" placeholder text, not by the
            // stored fields.
            if (!mIsSelectWorks && 1 == mIsShowLive) {
                if ("选择时间".equals(tvSelectStartTime.getText().toString().trim())) {
                    toast("请选择开始时间");
                    return;
                }
                if ("选择时间".equals(tvSelectEndTime.getText().toString().trim())) {
                    toast("请选择结束时间");
                    return;
                }
            }
            // The dialog opened here is closed by either callback in createLiveBroadcast.
            showDialog();
            createLiveBroadcast();
        }

    }

    //关联商品列表
    private void initBottomAdapter() {
        rvRelationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rvRelationRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10 dp gap on the left and top of every item, converted to pixels. For
                // example, at density 3 that is 30 px.
                outRect.left = outRect.top = DensityUtil.dp2px(10);
            }
        });
        mBottomAdater = new BaseQuickAdapter<LiveRelationGoodsListBean.GoodsListDTO, BaseViewHolder>(R.layout.adapter_item_relation_goods_experice) {

            @Override
            protected void convert(@NotNull BaseViewHolder holder, LiveRelationGoodsListBean.GoodsListDTO data) {
                Glide.with(CreateDirectBroadcastActivity.this).load(data.getThumb()).into((ImageView) holder.getView(R.id.imageView));
                // Hides the selection icon, which is only needed inside the picker dialog.
                holder.setGone(com.elvonia.dami.R.id.iv_select, true);
                holder.setText(R.id.tvGoodsName, data.getGood_name());
                // The price is shown with a yen sign in front and a space after it, so a price of
                // 12.5 shows as "¥12.5 ".
                holder.setText(R.id.tvGoodsPrice, "¥" + data.getPrice() + " ");
            }
        };
        rvRelationRecyclerView.setAdapter(mBottomAdater);
    }

    private void selector1Photo() {
        EasyPhotos.createAlbum(CreateDirectBroadcastActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Only the first returned photo becomes the cover. selectList keeps the
                        // whole result.
                        Photo photo = photos.get(0);
                        selectList.clear();
                        selectList.addAll(photos);
                        if (selectList.size() > 0) {
                            ivRemove.setVisibility(View.VISIBLE);
                            picUrl = photo.path;
                            // Clearing the remote URL before the new upload stops an earlier cover
                            // from being published under the new preview.
                            shopLogoPicUrl = "";
                            ivAdd.setVisibility(View.VISIBLE);
                            Glide.with(CreateDirectBroadcastActivity.this).load(picUrl).into(ivAdd);
                            // The preview shows the local file right away, while the upload runs
                            // in the background.
                            upLoadLogo(picUrl);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void upLoadLogo(String path) {
        // The dialog is closed in every result path: upload success, upload failure and
        // compression error.
        showDialog();
        //压缩
        Luban.with(this)
                .load(new File(path))                     //传入要压缩的图片
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning false for an empty path or a .gif file skips compression for
                        // it, so GIFs are passed through unchanged.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // A random file name under a fixed folder keeps uploads from overwriting
                        // each other.
                        String objectName = "android/dami/" + OssImageUtil.getUUIDFileName();
                        OssImageUtil.uploadPic(objectName, file.getPath(), new OSSCompletedCallback() {
                            @Override
                            public void onSuccess(OSSRequest request, OSSResult result) {
                                hideDialog();
                                // The public URL is built from a fixed host plus the same object
                                // name used for the upload. It is this value, not the local path,
                                // that is sent as the cover.
                                shopLogoPicUrl = "https://images.example/" + objectName;
                            }

                            @Override
                            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                hideDialog();
                                // After a failure shopLogoPicUrl stays empty, so publish keeps
                                // asking for a cover until a new pick uploads successfully.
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
    }

    private void createLiveBroadcast() {
        // Sends the uploaded cover URL, the trimmed title, the type, the link as typed, any picked
        // times (possibly empty) and the selected goods ids.
        EasyHttp.post(this)
                .api(new CreateLiveApi().setCoverPic(shopLogoPicUrl)
                        .setLiveTitle(et_live_title.getText().toString().trim())
                        .setLiveType(mSelectLiveType)
                        .setLiveUrl(et_live_url.getText().toString())
                        .setStartTime(mLiveStartTime)
                        .setEndTime(mLiveEndTime)
                        .setLiveGids(mSelectGids))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        hideDialog();
                        toast(result.getMessage());
                        // Code 110 tells the calling screen that a broadcast was created.
                        setResult(110);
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

}
