/*
 * Lets the user write a new article or edit an existing one, with a title, body, up to six
 * pictures, a place and linked goods, and then submits it. initView reads the article_id extra,
 * and initData either loads the stored article or starts the picture grid with a single add tile.
 * picList backs the grid adapter and ends with a null placeholder while it holds fewer than six
 * pictures; picListRecode holds the pictures that came from the server. On publish, getPicPath
 * joins the picture paths, upLoadPic walks them one at a time through the shared count and
 * stringBuilder fields, compressing and uploading local files, and publishArticle then sends a
 * create or an edit request. The place and goods pickers both return through one result launcher
 * and are told apart by result code.
 */
package com.elvonia.winhighly.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ArticleInfoBean;
import com.elvonia.winhighly.http.api.EditArticleApi;
import com.elvonia.winhighly.http.api.GetArticleInfoApi;
import com.elvonia.winhighly.http.api.PublishArticleApi;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.http.oss.OssImageUtil;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.MultiClickUtils;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;
import com.elvonia.winhighly.widget.DamiButtonEnter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PublishArticleActivity extends AppActivity {

    private ConstraintLayout clSelectAddress;
    private ConstraintLayout clSelectGoods;
    private TextView tvPublishAddress;
    private TextView tvRelationGoods;
    private DamiButtonEnter btnPublish;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<Photo, BaseViewHolder> mAdapter;
    /**
     * Backing list of the grid; a trailing null entry draws the add-picture tile, so its size can
     * be one more than the number of real pictures.
     */
    private List<Photo> picList = new ArrayList<>();
    /**
     * Index into uploadPics of the picture upLoadPic is handling; publishCommit and both failure
     * callbacks set it back to 0.
     */
    private int count = 0;
    private TextView etTitle;
    private TextView etContent;
    /**
     * Collects each picture's final remote URL, each followed by a comma, in upload order; the
     * last comma is cut before the text becomes other_pic.
     */
    private StringBuilder stringBuilder;
    private List<String> uploadPics = new ArrayList<>();
    /**
     * Comma-separated goods ids, sent with the request and handed to the goods picker so it can
     * preselect them.
     */
    private StringBuffer goods_id_list = new StringBuffer("");
    /**
     * Comma-joined picture URLs that are sent as details_img.
     */
    private String other_pic;
    private GDMapLocation gdMapLocation;
    /**
     * Text of the chosen place; publishing is refused while it is empty.
     */
    private String resultAddress = "";
    private String locationCityCode = "";
    private String locationCityName = "";
    private CityModel city = null;
    /**
     * Coordinates returned by the address picker; they stay empty unless a place is picked on this
     * screen.
     */
    private String lat = "";
    private String lng = "";
    /**
     * Replaced in initView by the intent extra; -1 means a new article, and any other value means
     * editing that article.
     */
    private int article_id = 0;
    /**
     * Pictures already stored remotely for the edited article. They sit in the same order at the
     * front of picList, so one index removes the matching entry from both lists, and they are kept
     * when a new album selection arrives.
     */
    private List<Photo> picListRecode = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_article;
    }

    @Override
    protected void initView() {
        // A missing extra yields -1, which initData and publishArticle treat as create mode.
        article_id = getIntent().getIntExtra("article_id", -1);
        clSelectAddress = (ConstraintLayout) findViewById(R.id.cl_select_address);
        tvPublishAddress = (TextView) findViewById(R.id.tv_publish_address);
        clSelectGoods = (ConstraintLayout) findViewById(R.id.cl_select_goods);
        tvRelationGoods = (TextView) findViewById(R.id.tv_relation_goods);
        btnPublish = (DamiButtonEnter) findViewById(R.id.btn_publish);
        etTitle = (TextView) findViewById(R.id.et_title);
        etContent = (TextView) findViewById(R.id.et_content);
        mRecyclerView = (RecyclerView) findViewById(com.elvonia.dami.R.id.mRecyclerView);
        setOnClickListener(clSelectAddress, clSelectGoods, btnPublish);
        // The adapter must exist before initData runs, because both of its branches feed it.
        initAdapter();
    }

    @Override
    protected void initData() {
        if (article_id != -1) {
            // Edit mode: the grid is filled once the article details arrive.
            getArticleDetails();
        } else {
            // A single null entry shows only the add tile.
            picList.add(null);
            mAdapter.setNewInstance(picList);
        }
    }

    @Override
    public void onClick(View view) {
        // A click goes on only when MultiClickUtils.isFastClick returns true; otherwise the tap is
        // dropped.
        if (!MultiClickUtils.isFastClick()) {
            return;
        }
        if (view == clSelectAddress) {
            // The row stays disabled until the picker opens or the location lookup answers, so
            // repeated taps don't start parallel lookups.
            clSelectAddress.setEnabled(false);
            // The city is looked up only once; after that, taps open the picker directly.
            if (TextUtils.isEmpty(locationCityName)) {
                getLocationCity();
            } else {
                startSelectAddressActivity();
            }
        } else if (view == clSelectGoods) {
            Intent intent = new Intent(PublishArticleActivity.this, RelationGoodsSelectActivity.class);
            // The current ids are passed so the picker can show them as already chosen.
            intent.putExtra("goods_id_list", goods_id_list.toString());
            mIntentActivityResultLauncher.launch(intent);
        } else if (view == btnPublish) {
            if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                toast(etTitle.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                toast(etContent.getHint().toString());
                return;
            }
            // The item count includes the trailing placeholder, so a count of 1 means no picture
            // has been added. A full grid of six pictures has no placeholder and passes this
            // check.
            if (mAdapter.getItemCount() <= 1) {
                toast("请添加图片");
                return;
            }
            if (TextUtils.isEmpty(resultAddress)) {
                toast("请添加地点");
                return;
            }
            // The checks run in the order title, content, picture, place; each failure shows a
            // toast and stops.
            publishCommit();
        }
    }

    private void initAdapter() {
        // Three-column grid; the decoration below gives every cell 10dp of left and top spacing.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.top = DensityUtil.dp2px(10);
            }
        });
        (mAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.adapter_item_add_picture) {
            @Override
            protected void convert(BaseViewHolder holder, Photo item) {
                ImageView ivAdd = (ImageView) holder.getView(R.id.iv_add);
                ImageView ivRemove = (ImageView) holder.getView(R.id.iv_remove);
                // A null item is the add tile: it shows the add icon and hides the remove button.
                // A real item loads its path, which is either a local file or a URL, through
                // Glide.
                if (item != null) {
                    ivRemove.setVisibility(View.VISIBLE);
                    String path = item.path;
                    Glide.with(PublishArticleActivity.this).load(path).into(ivAdd);
                } else {
                    ivRemove.setVisibility(View.GONE);
                    Glide.with(PublishArticleActivity.this).load(R.drawable.icon_add_picture).into(ivAdd);
                }
            }
        }).addChildClickViewIds(R.id.iv_add, R.id.iv_remove);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only the placeholder's image opens the album; tapping the image of a real
                // picture does nothing.
                if (view.getId() == R.id.iv_add && mAdapter.getItem(position) == null) {
                    // Asks for up to six pictures in total; selectorPhotos subtracts the remote
                    // ones.
                    selectorPhotos(6);
                } else if (view.getId() == R.id.iv_remove) {
                    // Remote pictures hold the first positions of both lists, so the same index
                    // removes the matching remote entry when it falls inside that range.
                    if (picListRecode.size() > position) {
                        picListRecode.remove(position);
                    }
                    picList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // If the grid was full with no placeholder, removing a picture appends the add
                    // tile again, e.g. [A,B,C,D,E,F] minus C becomes [A,B,D,E,F,null].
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
     * Opens the album picker, limited to the free slots: with 2 remote pictures, a limit of 6
     * becomes 4. The count parameter here is local and separate from the upload counter field.
     */
    private void selectorPhotos(int count) {
        ArrayList<Photo> selectedPhotos = new ArrayList<>();
        if (picList.size() > 0) {
            count -= picListRecode.size();
            for (Photo photo : picList) {
                // Only local pictures, those whose path doesn't contain http, are passed as the
                // current selection, so the picker shows them as checked.
                if (photo != null && !photo.path.contains("http")) {
                    selectedPhotos.add(photo);
                }
            }
        }
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                .setFileProviderAuthority(getApplicationInfo().processName + ".provider")
                .setCount(count)//参数说明：最大可选图片数
                .setSelectedPhotos(selectedPhotos)//传入已选的图片List<Photo>
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The result replaces all local pictures: the list is rebuilt as the
                        // remote pictures first, then the returned selection, then a placeholder
                        // if there are fewer than six.
                        picList.clear();
                        if (picListRecode.size() > 0) {
                            picList.addAll(picListRecode);
                        }
                        picList.addAll(photos);
                        mAdapter.setNewInstance(picList);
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

    /**
     * Resets the upload state and turns the joined path string back into a list; a string with
     * commas is split into one entry per path, and a single path becomes a one-item list.
     */
    public void publishCommit() {
        stringBuilder = new StringBuilder();
        count = 0;
        String picPath = getPicPath();
        if (picPath.contains(",")) {
            uploadPics = new ArrayList<>(Arrays.asList(picPath.split(",")));
        } else {
            uploadPics.clear();
            uploadPics.add(picPath);
        }
        upLoadPic();
    }

    /**
     * Handles uploadPics at index count, then moves to the next index, either directly or from the
     * upload callback, until it reaches the last one. Pictures are therefore handled strictly one
     * after another, and their URLs land in stringBuilder in grid order. The progress dialog is
     * shown again at each step.
     */
    private void upLoadPic() {
        showDialog();
        String s = uploadPics.get(count);
        // Entries that already start with http are remote and are kept as they are, with no
        // upload.
        if (s.startsWith("http") || s.startsWith("https")) {
            stringBuilder.append(s + ",");

            // At the last index the trailing comma is cut, e.g. "u1,u2," becomes "u1,u2", and the
            // article request is sent.
            if (uploadPics.size() - 1 == count) {
                String substring = stringBuilder.toString();
                int i = substring.lastIndexOf(",");
                other_pic = substring.substring(0, i);
                publishArticle();
            } else {
                count++;
                upLoadPic();
            }
        } else {
            // Local files are compressed with Luban first; files of 100 KB or less are left
            // uncompressed.
            Luban.with(this)
                    .load(new File(uploadPics.get(count)))                     //传人要压缩的图片
                    .ignoreBy(100)                                  //忽略不压缩图片的大小
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIFs are kept out of compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The object name is a fixed prefix plus a name from
                            // OssImageUtil.getUUIDFileName. Its public URL is appended before the
                            // upload finishes, so it is already in place when the next step or
                            // publishArticle reads it.
                            String fileName = "android/dami/" + OssImageUtil.getUUIDFileName();
                            stringBuilder.append("https://pic.images.example/" + fileName + ",");
                            OssImageUtil.uploadPic(fileName, file.getPath(), new OSSCompletedCallback() {
                                @Override
                                public void onSuccess(OSSRequest request, OSSResult result) {
                                    // The chain moves on or publishes only after a successful
                                    // upload.
                                    if (uploadPics.size() - 1 == count) {
                                        String substring = stringBuilder.toString();
                                        int i = substring.lastIndexOf(",");
                                        other_pic = substring.substring(0, i);
                                        publishArticle();
                                    } else {
                                        count++;
                                        upLoadPic();
                                    }
                                }

                                @Override
                                public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                    // On upload failure the dialog closes and the counter and list
                                    // are cleared; the next publish tap rebuilds everything in
                                    // publishCommit.
                                    hideDialog();
                                    count = 0;
                                    uploadPics.clear();
                                    toast(getString(R.string.str_commit_fail));
                                }
                            }, null);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error resets count but leaves uploadPics unchanged;
                            // publishCommit rebuilds the list on the next attempt.
                            hideDialog();
                            toast(getString(R.string.str_commit_fail));
                            count = 0;
                        }
                    }).launch();
        }
    }

    /**
     * Loads the article in edit mode and fills the title, content, pictures, place and goods from
     * the response.
     */
    private void getArticleDetails() {
        EasyHttp.post(this)
                .api(new GetArticleInfoApi().setArticle_id(article_id))
                .request(new HttpCallback<HttpData<ArticleInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ArticleInfoBean> data) {
                        super.onSucceed(data);
                        ArticleInfoBean articleInfoBean = data.getData();
                        etTitle.setText(articleInfoBean.getTitle());
                        etContent.setText(articleInfoBean.getContent());
                        List<String> details_imgs = articleInfoBean.getDetails_img();
                        if (details_imgs != null && details_imgs.size() > 0) {
                            for (int i = 0; i < details_imgs.size(); i++) {
                                String detailsImg = details_imgs.get(i);
                                // Each remote URL is wrapped as a Photo whose path is the URL
                                // itself; upLoadPic and selectorPhotos rely on that http prefix to
                                // treat it as remote. The size and date fields are zero.
                                Photo photo = new Photo(null, Uri.parse(detailsImg), detailsImg, System.currentTimeMillis(), 0, 0, 0, 0, 0, null);
                                picListRecode.add(photo);
                                picList.add(photo);
                            }
                            // A placeholder is added only if there is room for more pictures.
                            if (picList.size() < 6) {
                                picList.add(null);
                            }
                        } else {
                            picList.add(null);
                        }
                        mAdapter.setNewInstance(picList);

                        // The stored place fills resultAddress, so an edit that doesn't change the
                        // place still passes the place check.
                        resultAddress = articleInfoBean.getPlace_str();
                        tvPublishAddress.setText(resultAddress);

                        List<ArticleInfoBean.GoodsListDTO> goods_list = articleInfoBean.getGoods_list();
                        // Rebuilds the comma-separated id string, e.g. gids 3 and 7 give "3,7",
                        // and shows how many goods are linked.
                        if (goods_list.size() > 0) {
                            tvRelationGoods.setText(String.format(getString(R.string.str_relation_goods_format), goods_list.size() + ""));
                            for (int i = 0; i < goods_list.size(); i++) {
                                if (i == 0) {
                                    goods_id_list.append(goods_list.get(i).getGid() + "");
                                } else {
                                    goods_id_list.append("," + goods_list.get(i).getGid());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                        // If the article can't be loaded, the screen closes, since there is
                        // nothing to edit.
                        finish();
                    }
                });
    }

    /**
     * Sends a create request when article_id is -1 and hands off to publishEditArticle otherwise.
     * Both paths close the screen on success; on failure they hide the dialog, show the error and
     * stay open.
     */
    private void publishArticle() {
        if (article_id == -1) {
            EasyHttp.post(this)
                    .api(new PublishArticleApi()
                            .setTitle(etTitle.getText().toString())
                            .setContent(etContent.getText().toString())
                            .setDetails_img(other_pic)
                            .setGoods_id_list(goods_id_list.toString())
                            .setPlace_str(resultAddress)
                            .setLat(lat)
                            .setLng(lng))
                    .request(new HttpCallback<HttpData<String>>(PublishArticleActivity.this) {
                        @Override
                        public void onSucceed(HttpData<String> data) {
                            super.onSucceed(data);
                            hideDialog();
                            finish();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            hideDialog();
                            toast(e.getMessage());
                        }
                    });
        } else {
            publishEditArticle();
        }
    }

    /**
     * Sends the same fields as a new article, plus article_id.
     */
    private void publishEditArticle() {
        Log.i("tag3323", other_pic);
        EasyHttp.post(this)
                .api(new EditArticleApi()
                        .setTitle(etTitle.getText().toString())
                        .setContent(etContent.getText().toString())
                        .setArticle_id(article_id)
                        .setDetails_img(other_pic)
                        .setGoods_id_list(goods_id_list.toString())
                        .setPlace_str(resultAddress)
                        .setLat(lat)
                        .setLng(lng))
                .request(new HttpCallback<HttpData<String>>(PublishArticleActivity.this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        super.onSucceed(data);
                        hideDialog();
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
     * Joins the paths of all real pictures with commas and drops the trailing placeholder: [A, B,
     * null] gives "A,B", [A, null] gives "A", and an empty list gives an empty string.
     */
    private String getPicPath() {
        String string;
        if (picList.size() == 0) return "";
        List<Photo> temp = new ArrayList<>();
        temp.addAll(picList);
        if (picList.get(picList.size() - 1) == null) {
            temp.remove(temp.size() - 1);
        }
        if (temp.size() == 1) {
            return temp.get(0).path;
        }
        StringBuilder imgUrl = new StringBuilder();
        for (Photo photo : temp) {
            imgUrl.append(photo.path + ",");
        }
        string = imgUrl.toString();
        if (string != null) {
            if (string.length() == 0) return "";
            int i = string.lastIndexOf(",");
            string = string.substring(0, i);
        }
        return string;
    }

    /**
     * Looks up the current city through GDMapLocation. On a result it stores the code, name and
     * model, opens the address picker and stops the location service. On a null result it only
     * re-enables the row and asks the user to turn on location if GPS is off.
     */
    private void getLocationCity() {
        gdMapLocation = GDMapLocation.get().initLocation(this);//初始化参数
        gdMapLocation.locationCity(this, new GDMapLocation.LocationCityListener() {
            @Override
            public void onCity(CityModel model) {
                clSelectAddress.setEnabled(true);
                if (model == null) {
                    if (!(gdMapLocation.isOpenGps(PublishArticleActivity.this))) {
                        toast(getString(R.string.str_please_open_location));
                    }
                } else {
                    locationCityCode = model.getCode();
                    locationCityName = model.getName();
                    city = model;
                    startSelectAddressActivity();
                    //释放定位相关定时任务
                    gdMapLocation.destroyService();
                }
            }
        });
    }

    private void startSelectAddressActivity() {
        // Enables the row again, since a tap disabled it before the picker opened.
        clSelectAddress.setEnabled(true);
        Intent intent = new Intent(PublishArticleActivity.this, SelectAddressActivity.class);
        intent.putExtra("city", city);
        mIntentActivityResultLauncher.launch(intent);
    }


    /**
     * One launcher serves both pickers. Result code 110 carries the goods id list in the content
     * extra; 120 carries the place text in content and the coordinates in lat and lng. Results
     * without data are ignored.
     */
    private ActivityResultLauncher<Intent> mIntentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            if (activityResult != null && activityResult.getData() != null) {
                if (activityResult.getResultCode() == 110) {
                    Intent intent = activityResult.getData();
                    String stringExtra = intent.getStringExtra("content");
                    goods_id_list = new StringBuffer(stringExtra);
                    // The label counts comma-separated ids, e.g. "3,7,9" shows 3; a string with no
                    // comma shows 1.
                    if (stringExtra.contains(",")) {
                        String[] split = stringExtra.split(",");
                        tvRelationGoods.setText(String.format(getString(R.string.str_relation_goods_format), split.length + ""));
                    } else {
                        tvRelationGoods.setText(String.format(getString(R.string.str_relation_goods_format), "1"));
                    }
                } else if (activityResult.getResultCode() == 120) {
                    Intent data = activityResult.getData();
                    resultAddress = data.getStringExtra("content");
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    tvPublishAddress.setText(resultAddress);
                }
            }
        }
    });


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location helper exists only if a city lookup was started.
        if (gdMapLocation != null) {
            gdMapLocation.release();
        }
    }
}
