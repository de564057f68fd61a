/*
 * Shows a child account's permissions as one card per product line, each with nested lists of
 * goods and their processes, and starts the add and edit screens for them. getJurisdictionListing
 * fills the static resultData from the server and then calls initRecyclerView, which builds a new
 * adapter on every successful load. Each card's product, shop and process lists can be expanded or
 * collapsed from their title rows. The shop and process toggles are blocked when the title above
 * them is blank. getXpIds flattens the selected processes across resultData into a comma-joined id
 * string for both child screens. A RESULT_OK return on request code 200 reloads the whole list.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.PermissionListBean;
import com.elvonia.winhighly.http.api.GetJurisdictionListingApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.utils.DigitalConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description : 子账户权限管理
 */
public class ChildAccountPermissionManagerActivity extends AppActivity {
    /**
     * Static list shared by every instance and filled only by getJurisdictionListing; the outer
     * adapter is handed this same list, and getXpIds and the edit screen's listBean are read from
     * it.
     */
    public static List<PermissionListBean.ListBean> resultData = new ArrayList<>();
    private RecyclerView myRecyclerView;
    private String phone = "";
    private String st_id = "";
    private String xm_id = "";
    /**
     * Scratch collections used only by getXpIds, which clears them on each call; the set removes
     * duplicates, the list keeps the order in which ids were first met.
     */
    private List<String> xp_id_list = new ArrayList<>();
    private Set<String> xp_id_set = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_account_permission_manager;
    }

    @Override
    protected void initView() {
        setTitle(R.string.str_permission_manager);
        // Read through AppActivity's getString; phone goes only to the child screens, while xm_id
        // and st_id also go into the listing request.
        phone = getString("phone");
        st_id = getString("st_id");
        xm_id = getString("xm_id");
        // Emptied before the request so rows from an earlier visit are not shown or used by
        // getXpIds before the new response arrives.
        resultData.clear();
        myRecyclerView = findViewById(R.id.myRecyclerView);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // The recycler gets no adapter until this request succeeds, so the screen stays empty on a
        // failed request.
        getJurisdictionListing();
    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent(this, AddChildAccountPermissionActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("xm_id", xm_id);
        intent.putExtra("st_id", st_id);
        // Computed at click time, so it reflects resultData as last loaded.
        intent.putExtra("xp_ids", getXpIds());
        // Request code 200 is the one onActivityResult checks before reloading the list.
        startActivityForResult(intent, 200);
    }

    /**
     * Builds three levels of adapters: the outer one over resultData, and inside each card a
     * product adapter, a goods adapter and a process adapter created during binding.
     */
    private void initRecyclerView() {
        BaseQuickAdapter<PermissionListBean.ListBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<PermissionListBean.ListBean, BaseViewHolder>(R.layout.item_adapter_child_account_permission_manager) {

            @Override
            protected void convert(BaseViewHolder holder, PermissionListBean.ListBean item) {
                // Card heading is a fixed label plus position + 1 passed through
                // DigitalConversionUtil.int2chineseNum, so the first card uses the converted value
                // of 1.
                holder.setText(R.id.tv_permission_name, "权限管理" + DigitalConversionUtil.int2chineseNum(holder.getLayoutPosition() + 1));
                TextView productLineName = holder.getView(R.id.tv_product_line_title);
                // This id and tv_title below come from the com.elvonia.dami R class, not this
                // app's R.
                TextView shopName = holder.getView(com.elvonia.dami.R.id.tv_shop_title);
                RecyclerView rvProduct = holder.getView(R.id.recycler_view_product);
                RecyclerView rvShop = holder.getView(R.id.recycler_view_shop);
                RecyclerView rvProcess = holder.getView(R.id.recycler_view_process);
                initProductLines(holder.getLayoutPosition(), item, rvProduct, productLineName, rvShop, rvProcess, shopName);
            }

            /**
             * 设置生产线数据
             *
             * @param recyclerView 生产详情
             */
            private void initProductLines(int position, PermissionListBean.ListBean item, RecyclerView recyclerView, TextView productLineName, RecyclerView rvShop, RecyclerView rvProcess, TextView shopName) {
                // Holders are recycled, so the shop name and process adapter are cleared first;
                // initShop sets them again only if one of this card's goods is selected.
                shopName.setText("");
                rvProcess.setAdapter(null);
                // With is_select 1 the product list is expanded and the line's name fills the
                // title; that text is also what the shop-title click handler checks before it will
                // toggle the shop list.
                if (item.getIs_select() == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    productLineName.setText(item.getName());
                } else {//未选中,折叠
                    recyclerView.setVisibility(View.GONE);
                    productLineName.setText("");
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // Single-row adapter that shows the product line itself with its check state from
                // itemSelected.
                BaseQuickAdapter<PermissionListBean.ListBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<PermissionListBean.ListBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {

                    @Override
                    protected void convert(BaseViewHolder holder, PermissionListBean.ListBean item) {
                        holder.setText(com.elvonia.dami.R.id.tv_title, item.getName());
                        TextView title = holder.getView(com.elvonia.dami.R.id.tv_title);
                        ImageView ivCheck = holder.getView(R.id.iv_check);
                        itemSelected(ivCheck, title, item.getIs_select());
                    }
                };
                PermissionListBean.ListBean listBean;
                recyclerView.setAdapter(mAdapter);
                // Read by layout position, which matches item while the outer adapter's rows map
                // one-to-one onto resultData.
                listBean = resultData.get(position);
                mAdapter.addData(listBean);
                // Goods are taken from the same ListBean just shown, so the shop list always
                // belongs to this card's line.
                initShop(listBean.getGoods(), rvShop, shopName, rvProcess);
            }

            /**
             * 初始化店铺
             *
             * @param goods    店铺信息
             * @param rvShop   店铺列表
             * @param shopName 店铺名称
             * @param rvProcess
             */
            private void initShop(List<PermissionListBean.ListBean.GoodsBean> goods, RecyclerView rvShop, TextView shopName, RecyclerView rvProcess) {
                rvShop.setLayoutManager(new LinearLayoutManager(getContext()));
                // The shop list is forced visible on each bind, undoing any collapse made by the
                // shop-title toggle.
                rvShop.setVisibility(View.VISIBLE);
                BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
                    @Override
                    protected void convert(BaseViewHolder holder, PermissionListBean.ListBean.GoodsBean item) {
                        holder.setText(com.elvonia.dami.R.id.tv_title, item.getName());
                        TextView title = holder.getView(com.elvonia.dami.R.id.tv_title);
                        ImageView ivCheck = holder.getView(R.id.iv_check);
                        int is_select = item.getIs_select();
                        // A selected good writes its name into the shop title and rebuilds the
                        // process list from its children. If several goods are selected, whichever
                        // is bound last wins, because each overwrites both.
                        if (is_select == 1) {
                            shopName.setText(item.getName());
                            //process
                            List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> children = item.getChildren();
                            initProcess(children, rvProcess);
                            itemSelected(ivCheck, title, is_select);
                        } else {//未选中
                            // Passes 0, not the raw value, so any non-1 is_select is drawn as
                            // unselected rather than greyed.
                            itemSelected(ivCheck, title, 0);
                        }
                    }
                };
                rvShop.setAdapter(mAdapter);
                mAdapter.setNewInstance(goods);
            }

            /**
             * 工序
             * @param children
             * @param rvProcess
             */
            private void initProcess(List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> children, RecyclerView rvProcess) {
                // Only ever shows the process list, when at least one child has disabled 2. No
                // branch hides it, so with no such child it keeps whatever visibility it already
                // had.
                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i).getDisabled()==2){
                        rvProcess.setVisibility(View.VISIBLE);
                    }
                }
                rvProcess.setLayoutManager(new LinearLayoutManager(getContext()));
                BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean.ChildrenBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean.ChildrenBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
                    @Override
                    protected void convert(BaseViewHolder holder, PermissionListBean.ListBean.GoodsBean.ChildrenBean item) {
                        holder.setText(com.elvonia.dami.R.id.tv_title, item.getName());
                        TextView title = holder.getView(com.elvonia.dami.R.id.tv_title);
                        ImageView ivCheck = holder.getView(R.id.iv_check);
                        int disabled = item.getDisabled();
                        // The codes are reversed from itemSelected: here 2 is selected and 1 is
                        // greyed. The same colours are reused for each state.
                        switch (disabled){
                            case 2://已选中
                                ivCheck.setActivated(true);
                                title.setTextColor(0xff1560ad);
                                break;
                            case 1:
                                ivCheck.setActivated(false);
                                title.setTextColor(0xff999999);
                                break;
                            default:
                                ivCheck.setActivated(false);
                                title.setTextColor(0xff666666);
                                break;
                        }
                    }
                };
                rvProcess.setAdapter(mAdapter);
                mAdapter.setNewInstance(children);
            }
        };
        // Only ids registered here reach the child-click listener below; the shop title id again
        // comes from the dami R class.
        mAdapter.addChildClickViewIds(R.id.tv_product_line_title, com.elvonia.dami.R.id.tv_shop_title, R.id.tv_process_title, R.id.tv_edit_permission);
        myRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // One variable is reused for whichever nested list the clicked title controls.
                RecyclerView rvProcess;
                switch (view.getId()) {
                    case R.id.tv_product_line_title://产品线
                        // The product toggle has no precondition; each click flips the list
                        // between VISIBLE and GONE.
                        rvProcess = (RecyclerView) mAdapter.getViewByPosition(position, R.id.recycler_view_product);
                        if (rvProcess.getVisibility() == View.GONE) {
                            rvProcess.setVisibility(View.VISIBLE);
                        } else {
                            rvProcess.setVisibility(View.GONE);
                        }
                        break;
                    case com.elvonia.dami.R.id.tv_shop_title://店铺
                        TextView productLineName = (TextView) mAdapter.getViewByPosition(position, R.id.tv_product_line_title);
                        // The title is non-blank only when the line had is_select 1 at bind time,
                        // so an unselected line cannot open its goods.
                        if (TextUtils.isEmpty(productLineName.getText().toString())) {
                            toast("未选择任何生产线");
                            return;
                        }
                        rvProcess = (RecyclerView) mAdapter.getViewByPosition(position, R.id.recycler_view_shop);
                        if (rvProcess.getVisibility() == View.GONE) {
                            rvProcess.setVisibility(View.VISIBLE);
                        } else {
                            rvProcess.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_process_title://工序
                        TextView shopName = (TextView) mAdapter.getViewByPosition(position, com.elvonia.dami.R.id.tv_shop_title);
                        // The shop title is non-blank only when initShop found a selected good,
                        // which is also when the process adapter was filled.
                        if (TextUtils.isEmpty(shopName.getText().toString())) {
                            toast("未选择任何商品");
                            return;
                        }
                        rvProcess = (RecyclerView) mAdapter.getViewByPosition(position, R.id.recycler_view_process);
                        if (rvProcess.getVisibility() == View.GONE) {
                            rvProcess.setVisibility(View.VISIBLE);
                        } else {
                            rvProcess.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_edit_permission://编辑权限
                        Intent intent = new Intent(ChildAccountPermissionManagerActivity.this, EditChildAccountPermissionActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("xm_id", xm_id);
                        intent.putExtra("st_id", st_id);
                        intent.putExtra("xp_ids", getXpIds());
                        // The row's ListBean is passed as a Serializable extra; the cast fails at
                        // runtime if the bean does not implement Serializable.
                        intent.putExtra("listBean", (Serializable) mAdapter.getItem(position));
                        // Passes the card's index, matching its index in resultData.
                        intent.putExtra("currentPosition", position);
                        startActivityForResult(intent, 200);
                        break;
                }
            }
        });
        // Setting the data last means the listener and child ids are in place before the rows are
        // bound.
        mAdapter.setNewInstance(resultData);
    }

    /**
     * 拼接所有已选中工序的 xp_id(去重,逗号分隔)
     *
     * @return
     */
    private String getXpIds() {
        // Walks line, then goods, then children, and keeps each child with disabled 2. For
        // example, selected ids 5, 7, 5 give the set {5, 7}, the list [5, 7] and the result "5,7".
        // With nothing selected the result is the empty string.
        xp_id_set.clear();
        xp_id_list.clear();
        for (PermissionListBean.ListBean listBean : resultData) {//产品线
            List<PermissionListBean.ListBean.GoodsBean> goods = listBean.getGoods();
            for (PermissionListBean.ListBean.GoodsBean goodsBean : goods) {//商品
                List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> children = goodsBean.getChildren();
                for (PermissionListBean.ListBean.GoodsBean.ChildrenBean child : children) {
                    int disabled = child.getDisabled();
                    //选中
                    if (disabled==2) {
                        // Set.add returns false for a repeat, so each id is appended once, in the
                        // order first met.
                        if (xp_id_set.add(child.getXp_id() + "")) {
                            xp_id_list.add(child.getXp_id() + "");
                        }
                    }
                }
            }
        }

        StringBuffer xp_ids = new StringBuffer();

        for (int i = 0; i < xp_id_list.size(); i++) {
            // A comma goes before every entry except the first, so there is no leading or trailing
            // separator.
            if (i != 0) {
                xp_ids.append(",");
            }
            xp_ids.append(xp_id_list.get(i));
        }
        return xp_ids.toString();
    }


    /**
     * item 选中
     *
     * @param ivCheck   选中icon
     * @param title
     * @param isSelect 是否选择
     */
    private void itemSelected(ImageView ivCheck, TextView title, int isSelect) {
        // 1 shows the item as checked, 2 as greyed, and any other value as unchecked. Process rows
        // use the reverse meaning in initProcess.
        switch (isSelect) {
            case 1://已选中
                //设置点击状态
                ivCheck.setActivated(true);
                title.setTextColor(0xff1560ad);
                break;
            case 2:
                //置灰状态
                title.setTextColor(0xff999999);
                ivCheck.setActivated(false);
                break;
            default://未选中
                title.setTextColor(0xff666666);
                ivCheck.setActivated(false);
                break;
        }
    }

    /**
     * 生产线列表
     */
    private void getJurisdictionListing() {
        GetJurisdictionListingApi api = new GetJurisdictionListingApi();
        api.setXm_id(xm_id);
        // st_id is sent only when non-empty; xm_id is always set.
        if (!TextUtils.isEmpty(st_id)) {
            api.setSt_id(st_id);
        }
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<PermissionListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<PermissionListBean> result) {
                        super.onSucceed(result);
                        // The contents are replaced rather than the list object, so resultData
                        // keeps the same instance; initRecyclerView then builds a fresh adapter
                        // over it.
                        ChildAccountPermissionManagerActivity.resultData.clear();
                        List<PermissionListBean.ListBean> list = result.getData().getList();
                        ChildAccountPermissionManagerActivity.resultData.addAll(list);
                        initRecyclerView();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and the edit screens use request code 200; cancelled returns and other
        // codes leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == 200) {
            getJurisdictionListing();
        }
    }
}
