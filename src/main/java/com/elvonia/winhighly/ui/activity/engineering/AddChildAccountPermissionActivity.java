/*
 * Lets the user choose process permissions for a sub-account through three cascading single-select
 * lists (product line, goods, process), all built from one jurisdiction-list response for xm_id.
 * The fetched tree has its selection flags reset, then initProductLines builds the first list;
 * tapping a line rebuilds the goods list through initShop, and tapping goods rebuilds the process
 * list through initProcess. Process taps add or remove xp_id strings in xp_id_set and xp_id_list,
 * which are kept in step so the list holds no duplicates and keeps tap order. On confirm, an empty
 * st_id sends a bind request with the phone; otherwise it sends an update request with st_id and
 * the incoming xp_ids appended.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.elvonia.winhighly.http.api.BindJurisdictionApi;
import com.elvonia.winhighly.http.api.GetJurisdictionListApi;
import com.elvonia.winhighly.http.api.UpdateStaffJurisdictionApi;
import com.elvonia.winhighly.http.model.HttpData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加子账号权限页
 */

public class AddChildAccountPermissionActivity extends AppActivity {


    private TextView tvPermissionName, tvSelProductLine, tvProductLineTitle, tvSelShop, tvShopTitle, tvSelProcess, tvProcessTitle;
    private ImageView ivOpen, ivOpen2, ivOpen3;
    private RecyclerView recyclerViewProduct, recyclerViewShop, recyclerViewProcess;
    private Button btnConfirm;
    /**
     * Filled from intent extras in initView; getStringExtra returns null for a missing key, so the
     * TextUtils.isEmpty checks treat null and "" alike.
     */
    private String phone="", xm_id="", xp_ids="", st_id="";
    /**
     * Chosen process ids in the order they were ticked, as strings; joined with commas on confirm.
     */
    private List<String> xp_id_list = new ArrayList<>();
    /**
     * Keeps xp_id_list free of duplicates: an id is appended to the list only when adding it to
     * this set returns true.
     */
    private Set<String> xp_id_set = new HashSet<>();
    /**
     * Permission tree from the last list response, handed to the product line adapter, whose taps
     * change the selection flags on these items.
     */
    private List<PermissionListBean.ListBean> listBeanData = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_child_account_permission;
    }

    @Override
    protected void initView() {
        setTitle("添加权限");
        phone = getIntent().getStringExtra("phone");
        xm_id = getIntent().getStringExtra("xm_id");
        // Ids passed in by the caller; they are used only in update mode, where they are appended
        // after the newly chosen ids.
        xp_ids = getIntent().getStringExtra("xp_ids");
        // An empty st_id means a first bind and a non-empty one means an update; when present it
        // is also sent with the list request.
        st_id = getIntent().getStringExtra("st_id");

        tvPermissionName = findViewById(R.id.tv_permission_name);
        tvSelProductLine = findViewById(R.id.tv_sel_product_line);
        tvProductLineTitle = findViewById(R.id.tv_product_line_title);
        ivOpen = findViewById(R.id.iv_open);
        recyclerViewProduct = findViewById(R.id.recycler_view_product);
        tvSelShop = findViewById(R.id.tv_sel_shop);
        tvShopTitle = findViewById(com.elvonia.dami.R.id.tv_shop_title);
        ivOpen2 = findViewById(R.id.iv_open2);
        recyclerViewShop = findViewById(R.id.recycler_view_shop);
        tvSelProcess = findViewById(R.id.tv_sel_process);
        tvProcessTitle = findViewById(R.id.tv_process_title);
        ivOpen3 = findViewById(R.id.iv_open3);
        recyclerViewProcess = findViewById(R.id.recycler_view_process);
        btnConfirm = findViewById(R.id.btn_confirm);

        //设置布局管理器
        recyclerViewProduct.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewShop.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewProcess.setLayoutManager(new LinearLayoutManager(this));

        // The three title views act as toggles that open or close the list under them.
        setOnClickListener(btnConfirm);
        setOnClickListener(tvProductLineTitle);
        setOnClickListener(tvShopTitle);
        setOnClickListener(tvProcessTitle);
    }

    @Override
    protected void initData() {
        // The lists get adapters only once the response arrives, in the success callback.
        getJurisdictionListing();

    }

    @Override
    public void onClick(View view) {
        if (view == btnConfirm) { // 保存
            // Joins ids in tick order, e.g. ["12","7"] gives "12,7".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < xp_id_list.size(); i++) {
                if (i != 0) sb.append(",");
                sb.append(xp_id_list.get(i));
            }
            // With no process ticked, no dialog is shown and no request is sent.
            if (xp_id_list.size() == 0) {
                toast("请选择流程");
                return;
            }
            showDialog();
            if (TextUtils.isEmpty(st_id)) {
                bindJurisdiction(xm_id, phone, sb.toString());
            } else {
                // In update mode the caller's ids follow the new ones, e.g. "12,7" plus "3,5"
                // gives "12,7,3,5".
                if (!TextUtils.isEmpty(xp_ids)) sb.append("," + xp_ids);
                updateStaffJurisdiction(xm_id, st_id, sb.toString());
            }

        } else if (view == tvProductLineTitle) {
            if (recyclerViewProduct.getVisibility() == View.GONE) {
                recyclerViewProduct.setVisibility(View.VISIBLE);
            } else {
                recyclerViewProduct.setVisibility(View.GONE);
            }

        } else if (view == tvShopTitle) {
            // The product line title doubles as the selection marker; it is set to "" when no line
            // is selected, and the goods list stays closed until a line is chosen.
            if (TextUtils.isEmpty(tvProductLineTitle.getText().toString())) {
                toast("未选择任何生产线");
                return;
            }
            if (recyclerViewShop.getVisibility() == View.GONE) {
                recyclerViewShop.setVisibility(View.VISIBLE);
            } else {
                recyclerViewShop.setVisibility(View.GONE);
            }

        } else if (view == tvProcessTitle) {
            // The goods title plays the same role for opening the process list.
            if (TextUtils.isEmpty(tvShopTitle.getText().toString())) {
                toast("未选择任何商品");
                return;
            }
            if (recyclerViewProcess.getVisibility() == View.GONE) {
                recyclerViewProcess.setVisibility(View.VISIBLE);
            } else {
                recyclerViewProcess.setVisibility(View.GONE);
            }

        }
    }

    //初始化生产线
    private void initProductLines() {
        //设置布局管理器
        recyclerViewProduct.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row shows a line's name, styled from its is_select flag by itemSelected.
        BaseQuickAdapter<PermissionListBean.ListBean, BaseViewHolder> adapter = new BaseQuickAdapter<PermissionListBean.ListBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
            @Override
            protected void convert(BaseViewHolder holder, PermissionListBean.ListBean listBean) {
                holder.setText(com.elvonia.dami.R.id.tv_title, listBean.getName());

                TextView textView = holder.getView(com.elvonia.dami.R.id.tv_title);
                ImageView imageView = holder.getView(R.id.iv_check);

                int flag = listBean.getIs_select();

                itemSelected(imageView, textView, flag);

            }
        };
        recyclerViewProduct.setAdapter(adapter);
        //添加数据
        adapter.setNewInstance(listBeanData);

        // 添加点击监听
        adapter.addChildClickViewIds(R.id.clBag);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (view.getId() == R.id.clBag) {
                    // A line flagged 2 ignores taps. Otherwise every goods item of the tapped line
                    // is reset to 0 first, so a line always starts with no goods chosen.
                    PermissionListBean.ListBean listBean = adapter.getItem(position);
                    List<PermissionListBean.ListBean.GoodsBean> list = listBean.getGoods();
                    int f = listBean.getIs_select();
                    if (f == 2) return;

                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIs_select(0);
                    }

                    // Tapping the selected line deselects it. Tapping another line clears every
                    // line and selects this one, which keeps selection single, and puts its name
                    // in the title.
                    if (f == 1) {
                        adapter.getData().get(position).setIs_select(0);
                    } else {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.getData().get(i).setIs_select(0);
                        }
                        adapter.getData().get(position).setIs_select(1);
                        tvProductLineTitle.setText(adapter.getData().get(position).getName());

                    }
                    // Rebuilds the goods list from the tapped line even when it was just
                    // deselected; all its goods are now 0, so initShop does not force the list
                    // visible.
                    initShop(list);

                    adapter.notifyDataSetChanged();

                    // If no line is left selected, the lower lists are hidden, both titles are
                    // cleared and all chosen ids are dropped. Switching straight to another line
                    // does not reach this branch, so ids ticked earlier are kept.
                    List<PermissionListBean.ListBean> b = adapter.getData();
                    boolean isNull = true;
                    for (int i = 0; i < b.size(); i++) {
                        if (b.get(i).getIs_select() == 1) {
                            isNull = false;
                        }
                    }
                    if (isNull) {
                        recyclerViewShop.setVisibility(View.GONE);
                        recyclerViewProcess.setVisibility(View.GONE);
                        tvShopTitle.setText("");
                        tvProductLineTitle.setText("");
                        xp_id_list.clear();
                        xp_id_set.clear();
                    }
                }
            }

        });
    }

    //初始化商品
    private void initShop(List<PermissionListBean.ListBean.GoodsBean> list) {
        //设置布局管理器
        recyclerViewShop.setLayoutManager(new LinearLayoutManager(getContext()));
        // Shows the goods list only if some goods item is flagged 1. Otherwise the current
        // visibility is left as it is.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_select() == 1) recyclerViewShop.setVisibility(View.VISIBLE);
        }
        // Binding a goods row flagged 1 also sets the goods title and rebuilds the process list
        // from its children, every time that row is bound. Flag 2 is drawn as unselected here,
        // unlike product line rows.
        BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean, BaseViewHolder> shopAdapter = new BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
            @Override
            protected void convert(BaseViewHolder holder, PermissionListBean.ListBean.GoodsBean listBean) {
                holder.setText(com.elvonia.dami.R.id.tv_title, listBean.getName());

                TextView textView = holder.getView(com.elvonia.dami.R.id.tv_title);
                ImageView imageView = holder.getView(R.id.iv_check);

                int flag = listBean.getIs_select();
                if (flag == 1) {
                    tvShopTitle.setText(listBean.getName());
                    initProcess(listBean.getChildren());
                    itemSelected(imageView, textView, flag);
                } else {
                    itemSelected(imageView, textView, 0);
                }
            }
        };
        recyclerViewShop.setAdapter(shopAdapter);
        //添加数据
        shopAdapter.setNewInstance(list);

        // 添加点击监听
        shopAdapter.addChildClickViewIds(R.id.clBag);
        shopAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.clBag) {
                    // Goods flagged 2 ignore taps.
                    PermissionListBean.ListBean.GoodsBean goodsBean = shopAdapter.getItem(position);
                    int f = goodsBean.getIs_select();
                    if (f == 2) return;

                    List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> childrenBeans = goodsBean.getChildren();
                    // Before toggling, each ticked process (disabled 2) of the tapped goods is
                    // removed from both id collections. Every process that is not locked (1) is
                    // reset to 0, e.g. disabled [1,2,0] becomes [1,0,0], and the second child's id
                    // is dropped.
                    for (int i = 0; i < childrenBeans.size(); i++) {
                        if (childrenBeans.get(i).getDisabled() == 2) {
                            xp_id_set.remove("" + childrenBeans.get(i).getXp_id());
                            xp_id_list.remove("" + childrenBeans.get(i).getXp_id());
                        }
                        if (childrenBeans.get(i).getDisabled() != 1) {
                            childrenBeans.get(i).setDisabled(0);
                        }
                    }

                    // Same single-select toggle as for product lines, using the goods title.
                    if (f == 1) {
                        shopAdapter.getData().get(position).setIs_select(0);
                    } else {
                        for (int i = 0; i < shopAdapter.getData().size(); i++) {
                            shopAdapter.getData().get(i).setIs_select(0);
                        }
                        shopAdapter.getData().get(position).setIs_select(1);
                        tvShopTitle.setText(shopAdapter.getData().get(position).getName());

                    }
                    // The tapped goods' children now have no ticked entries, so initProcess leaves
                    // the process list's visibility unchanged.
                    initProcess(childrenBeans);
                    shopAdapter.notifyDataSetChanged();

                    // If no goods item is left selected, the goods title is cleared, the process
                    // list is hidden and all chosen ids are dropped.
                    List<PermissionListBean.ListBean.GoodsBean> b = shopAdapter.getData();
                    boolean isNull = true;
                    for (int i = 0; i < b.size(); i++) {
                        if (b.get(i).getIs_select() == 1) {
                            isNull = false;
                        }
                    }
                    if (isNull) {
                        tvShopTitle.setText("");
                        recyclerViewProcess.setVisibility(View.GONE);
                        xp_id_list.clear();
                        xp_id_set.clear();
                    }
                }
            }

        });
    }

    //初始化工序
    private void initProcess(List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> list) {
        // Shows the process list if any child is already ticked (disabled 2).
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDisabled() == 2) recyclerViewProcess.setVisibility(View.VISIBLE);
        }
        //设置布局管理器
        recyclerViewProcess.setLayoutManager(new LinearLayoutManager(getContext()));
        // Here the disabled flag drives the style: 1 is locked and grey, 2 is ticked and blue,
        // anything else is unticked.
        BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean.ChildrenBean, BaseViewHolder> processAdapter = new BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean.ChildrenBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
            @Override
            protected void convert(BaseViewHolder holder, PermissionListBean.ListBean.GoodsBean.ChildrenBean listBean) {
                holder.setText(com.elvonia.dami.R.id.tv_title, listBean.getName());

                TextView textView = holder.getView(com.elvonia.dami.R.id.tv_title);
                ImageView imageView = holder.getView(R.id.iv_check);

                int flag = listBean.getDisabled();
                switch (flag) {
                    case 1:
                        textView.setTextColor(0xff999999);
                        imageView.setActivated(false);
                        break;
                    case 2:
                        imageView.setActivated(true);
                        textView.setTextColor(0xff1560AD);
                        break;
                    default:
                        textView.setTextColor(0xff666666);
                        imageView.setActivated(false);

                }
            }
        };
        recyclerViewProcess.setAdapter(processAdapter);
        //添加数据
        processAdapter.setNewInstance(list);

        // 添加点击监听
        processAdapter.addChildClickViewIds(R.id.clBag);
        processAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.clBag) {
                    PermissionListBean.ListBean.GoodsBean.ChildrenBean childrenBean = processAdapter.getItem(position);
                    // Locked rows (1) ignore taps. Other rows flip between 0 and 2. Flipping to 2
                    // adds the id to the set, and to the list only if it is new; flipping to 0
                    // removes it from both. Ids are stored as strings so that removal matches.
                    int f = childrenBean.getDisabled();
                    if (f == 1) {
                        return;
                    } else {
                        processAdapter.getItem(position).setDisabled(f == 2 ? 0 : 2);
                        processAdapter.notifyDataSetChanged();
                        if (f == 2) {
                            xp_id_set.remove("" + childrenBean.getXp_id());
                            xp_id_list.remove("" + childrenBean.getXp_id());
                        } else {
                            if (xp_id_set.add("" + childrenBean.getXp_id())) {
                                xp_id_list.add("" + childrenBean.getXp_id());
                            }
                        }

                    }


                }
            }

        });
    }


    /**
     * Styles a product line or goods row from its is_select value: 1 is selected and blue, 2 is
     * greyed out, anything else is plain.
     */
    private void itemSelected(ImageView imageView, TextView textView, int f) {
        switch (f) {
            case 1:
                imageView.setActivated(true);
                textView.setTextColor(0xff1560AD);
                break;
            case 2:
                textView.setTextColor(0xff999999);
                imageView.setActivated(false);
                break;
            default:
                textView.setTextColor(0xff666666);
                imageView.setActivated(false);

        }
    }


    /**
     * 获取权限列表
     */
    private void getJurisdictionListing() {
        // st_id is sent only when non-empty, so a first bind requests the list without it.
        GetJurisdictionListApi api = new GetJurisdictionListApi();
        api.setXm_id(xm_id);
        if (!TextUtils.isEmpty(st_id)) {
            api.setSt_id(st_id);
        }
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<PermissionListBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<PermissionListBean> result) {
                        super.onSucceed(result);
                        // Replaces the tree, then resets every line and goods item to is_select 0
                        // and every process that is not locked (disabled 1) to 0. The page
                        // therefore opens with nothing chosen, and only locked processes keep
                        // their state from the server. The product line list is then built.
                        listBeanData.clear();
                        List<PermissionListBean.ListBean> data = result.getData().getList();
                        listBeanData.addAll(data);
                        for (int i = 0; i < listBeanData.size(); i++) {
                            listBeanData.get(i).setIs_select(0);
                            for (int j = 0; j < listBeanData.get(i).getGoods().size(); j++) {
                                listBeanData.get(i).getGoods().get(j).setIs_select(0);
                                for (int k = 0; k < listBeanData.get(i).getGoods().get(j).getChildren().size(); k++) {
                                    if (listBeanData.get(i).getGoods().get(j).getChildren().get(k).getDisabled() != 1) {
                                        listBeanData.get(i).getGoods().get(j).getChildren().get(k).setDisabled(0);
                                    }
                                }
                            }
                        }
                        initProductLines();
                    }
                });

    }

    /**
     * 首次绑定子账号权限
     *
     * @param xm_id
     * @param mobile
     * @param list
     */
    private void bindJurisdiction(String xm_id, String mobile, String list) {

        // On success, shows the server message, returns RESULT_OK to the caller and closes.
        EasyHttp.post(this)
                .api(new BindJurisdictionApi().setMobile(mobile).setXm_id(xm_id).setXp_id_list(list))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        toast(result.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }


    /**
     * 修改子账号权限
     *
     * @param st_id
     * @param xm_id
     * @param xp_id_list
     */
    private void updateStaffJurisdiction(String xm_id, String st_id, String xp_id_list) {

        // Success is handled the same way as a bind: message, RESULT_OK, then finish.
        EasyHttp.post(this)
                .api(new UpdateStaffJurisdictionApi().setSt_id(st_id).setXm_id(xm_id)
                        .setXp_id_list(xp_id_list))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        toast(result.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

}
