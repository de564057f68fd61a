/*
 * Shows the detail record for the pr_id passed in the intent, fetched once in initData through
 * GetPrUpInfoApi. The response fills the text rows and the picture list. It also stores hash and
 * chainUrl, which the copy click and the browser click read later. Before any response both values
 * are unset, so those clicks do nothing. Company name, shop name, auth and the one-based position
 * come from the intent rather than the response, and they set the header labels and the procedure
 * number. Tapping a picture opens only that picture in PictureSelector's external preview.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.SourceDetailBean;
import com.elvonia.winhighly.http.api.GetPrUpInfoApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.StringUtils;
import com.elvonia.winhighly.utils.DigitalConversionUtil;
import com.elvonia.winhighly.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GeneralSourceDetailsActivity extends AppActivity {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private TextView tvDate;
    private TextView tvLocation;
    private TextView tvDevice;
    private TextView tvHash;
    private TextView tvCopy;
    private TextView tvGps;
    private TextView tvOperator;
    /**
     * Set from each response; while it is null or empty, copying does nothing.
     */
    private String hash;
    private String pr_id;
    private TextView tvCompanyTitle;
    private TextView tvProcessNumber;
    private TextView tvProcessTitle;
    private TextView tvChainNumber;
    private TextView tvBlockBrowser;
    private TextView tvShopTitle;
    private String companyTitle;
    private String shopTitle;
    private int auth = 0;
    /**
     * One-based row number from the list screen; defaults to 1 when the extra is missing.
     */
    private int position;

    /**
     * Assigned in the same expression that labels tvBlockBrowser, so the link shown and the link
     * opened are always the same.
     */
    private String chainUrl = "";
    private String xm_id = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_source_details;
    }

    @Override
    protected void initView() {
        pr_id = getIntent().getStringExtra("pr_id");
        companyTitle = getIntent().getStringExtra("companyTitle");
        shopTitle = getIntent().getStringExtra("shop");
        xm_id = getIntent().getStringExtra("xm_id");
        auth = getIntent().getIntExtra("auth", 0);
        position = getIntent().getIntExtra("position", 1);
        // Uses the up-chain-info title only when getInt("type", 0) yields 1; any other value gives
        // the general title.
        setTitle(getInt("type", 0) == 1 ? R.string.str_up_chain_info : R.string.str_general_source);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        tvDate = findViewById(R.id.tv_date);
        tvLocation = findViewById(R.id.tv_location);
        tvDevice = findViewById(R.id.tv_device);
        tvHash = findViewById(R.id.tv_hash);
        tvCopy = findViewById(R.id.tv_copy);
        tvGps = findViewById(R.id.tv_gps);
        tvOperator = findViewById(R.id.tv_operator);
        tvCompanyTitle = findViewById(com.elvonia.dami.R.id.tv_company_title);
        tvShopTitle = findViewById(com.elvonia.dami.R.id.tv_shop_title);
        tvProcessNumber = findViewById(R.id.tv_process_number);
        tvProcessTitle = findViewById(R.id.tv_process_title);
        tvChainNumber = findViewById(R.id.tv_chain_number);
        tvBlockBrowser = findViewById(R.id.tv_block_browser);
        setOnClickListener(tvCopy);
        setOnClickListener(tvBlockBrowser);
        setOnClickListener(tvCompanyTitle);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        (adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_adapter_source_pic) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String s) {
                // Each row's string is passed to Glide as the image source.
                Glide.with(GeneralSourceDetailsActivity.this).load(s).into((ImageView) baseViewHolder.getView(R.id.iv_source));
            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Builds a one-item list holding the tapped path, so the preview opens at index 0
                // and shows just that picture, not the whole list.
                String item = (String) adapter.getItem(position);
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(item);
                List<LocalMedia> images = new ArrayList<>();
                images.add(localMedia);
                PictureSelector.create(GeneralSourceDetailsActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(0, images);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view == tvCopy) {
            // A null or empty hash means no response has arrived yet, and returning here keeps an
            // empty clip from being written.
            if (TextUtils.isEmpty(hash)) {
                return;
            }
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", hash);
            cmb.setPrimaryClip(clipData);
            toast("复制成功");
        } else if (view == tvBlockBrowser) {
            // Opens the link with ACTION_VIEW only after a response has set a non-empty URL;
            // before that, chainUrl is still its empty starting value.
            if (!TextUtils.isEmpty(chainUrl)) {
                Uri uri = Uri.parse(chainUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else if (view == tvCompanyTitle) {
            // As on the list screen, only auth 1 opens the certification details.
            if (auth == 1) {
                ActivityUtils.startActivity(new Intent(this, CompanyAuthDetailsActivity.class).putExtra("xm_id", xm_id));
            }
        }
    }

    @Override
    protected void initData() {
        getPrUpInfo();
    }

    private void getPrUpInfo() {
        EasyHttp.post(this).api(new GetPrUpInfoApi().setXp_id(pr_id)).request(new HttpCallback<HttpData<SourceDetailBean>>(this) {
            @Override
            public void onSucceed(HttpData<SourceDetailBean> result) {
                super.onSucceed(result);
                SourceDetailBean data = result.getData();
                hash = data.getHash();
                List<String> dataList = data.getPic_list();
                // Replaces any earlier pictures with the list from this response.
                adapter.setNewInstance(dataList);
                tvDate.setText(data.getTime());
                tvDevice.setText(data.getMachine());
                tvLocation.setText(data.getAddress());
                tvHash.setText(data.getHash());
                tvOperator.setText(data.getUser_name());
                tvGps.setText(data.getLat_lng());
                // The company header follows the same rules as GeneralSourceActivity: hidden when
                // empty, plain text for auth 0, otherwise a fixed suffix plus the auth icon on the
                // right.
                if (!TextUtils.isEmpty(companyTitle)) {
                    tvCompanyTitle.setVisibility(View.VISIBLE);
                    if (auth == 0) {
                        tvCompanyTitle.setText(companyTitle);
                    } else {
                        String str = companyTitle + "  " + "替换";
                        TextViewUtils.textViewDrawableRight(GeneralSourceDetailsActivity.this, tvCompanyTitle, str, R.mipmap.icon_v_auth_source);
                    }
                } else {
                    tvCompanyTitle.setVisibility(View.GONE);
                }
                tvShopTitle.setText(shopTitle);
                // The shop label is hidden whenever StringUtils reports the name as empty.
                tvShopTitle.setVisibility(StringUtils.isNotEmpty(shopTitle) ? View.VISIBLE : View.GONE);
                // For example, position 3 becomes its Chinese numeral through int2chineseNum and
                // is inserted into str_procedure_format.
                String s = DigitalConversionUtil.int2chineseNum(position);
                tvProcessNumber.setText(String.format(getString(R.string.str_procedure_format), s));
                tvProcessTitle.setText(data.getName());
                tvChainNumber.setText(data.getChain_code());
                tvBlockBrowser.setText(chainUrl = data.getHttp_url());

            }
        });
    }
}
