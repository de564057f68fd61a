/*
 * Lets the user edit which processes a child account may use within one product line, through
 * three cascading lists: product lines, the goods under the selected line, and the processes under
 * the selected good. initView reads the intent extras and binds the views, and initData seeds the
 * chosen process ids and builds the product list. Each level's click handler changes the selection
 * flags on the beans and rebuilds the level below it through initShop and initProcess. The chosen
 * process ids live in xp_id_set and xp_id_list, which any level may clear. On confirm the ids are
 * joined and posted with st_id and xm_id, and the screen closes with RESULT_OK on success.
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
import com.elvonia.winhighly.http.api.UpdateStaffJurisdictionApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.utils.DigitalConversionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditChildAccountPermissionActivity extends AppActivity {
    private TextView tvPermissionName;
    private TextView tvSelProductLine;
    private TextView tvProductLineTitle;
    private ImageView ivOpen;
    private RecyclerView recyclerViewProduct;
    private TextView tvSelShop;
    private TextView tvShopTitle;
    private ImageView ivOpen2;
    private RecyclerView recyclerViewShop;
    private TextView tvSelProcess;
    private TextView tvProcessTitle;
    private ImageView ivOpen3;
    private RecyclerView recyclerViewProcess;
    private Button btnConfirm;
    private String phone = "";
    private String st_id = "";
    private String xm_id = "";
    /**
     * Comma-separated process ids read from the intent; initData parses them once into xp_id_list
     * and xp_id_set.
     */
    private String xp_ids = "";

    /**
     * Index into listBeanData of the product line shown on this screen; it also numbers the title,
     * counting from one.
     */
    private int currentPosition = 0;
    /**
     * Selected process ids in the order they were chosen, without duplicates; this order is the
     * order sent on confirm.
     */
    private List<String> xp_id_list = new ArrayList<>();
    /**
     * Mirrors xp_id_list and is used only to reject duplicates before adding to the list, so every
     * add or remove must change both.
     */
    private Set<String> xp_id_set = new HashSet<>();
    /**
     * Bean from the intent; it only sets the product list's first visibility and title, while the
     * row shown comes from listBeanData.
     */
    private PermissionListBean.ListBean listBean;
    /**
     * Holds the same bean references as ChildAccountPermissionManagerActivity.resultData, so flag
     * changes made here are also visible through that static list.
     */
    private List<PermissionListBean.ListBean> listBeanData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_child_account_permission;
    }

    @Override
    protected void initView() {
        // initData reads xp_ids and currentPosition, so these extras are taken before anything
        // else.
        phone = getIntent().getStringExtra("phone");
        st_id = getIntent().getStringExtra("st_id");
        xm_id = getIntent().getStringExtra("xm_id");
        xp_ids = getIntent().getStringExtra("xp_ids");
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        listBean = (PermissionListBean.ListBean) getIntent().getSerializableExtra("listBean");
        tvPermissionName = (TextView) findViewById(R.id.tv_permission_name);
        tvSelProductLine = (TextView) findViewById(R.id.tv_sel_product_line);
        tvProductLineTitle = (TextView) findViewById(R.id.tv_product_line_title);
        ivOpen = (ImageView) findViewById(R.id.iv_open);
        recyclerViewProduct = (RecyclerView) findViewById(R.id.recycler_view_product);
        tvSelShop = (TextView) findViewById(R.id.tv_sel_shop);
        tvShopTitle = (TextView) findViewById(com.elvonia.dami.R.id.tv_shop_title);
        ivOpen2 = (ImageView) findViewById(R.id.iv_open2);
        recyclerViewShop = (RecyclerView) findViewById(R.id.recycler_view_shop);
        tvSelProcess = (TextView) findViewById(R.id.tv_sel_process);
        tvProcessTitle = (TextView) findViewById(R.id.tv_process_title);
        ivOpen3 = (ImageView) findViewById(R.id.iv_open3);
        recyclerViewProcess = (RecyclerView) findViewById(R.id.recycler_view_process);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        recyclerViewProduct.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewShop.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewProcess.setLayoutManager(new LinearLayoutManager(this));
        // Clicks on the confirm button and the three section titles are all handled in onClick.
        setOnClickListener(btnConfirm);
        setOnClickListener(tvProductLineTitle);
        setOnClickListener(tvShopTitle);
        setOnClickListener(tvProcessTitle);
    }

    @Override
    protected void initData() {
        // Example: xp_ids "3,5,3" splits into three parts; set.add fails for the second "3",
        // leaving xp_id_list as [3, 5].
        String[] ids = xp_ids.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (xp_id_set.add(ids[i])) {
                xp_id_list.add(ids[i]);
            }
        }
        // With currentPosition 0, the numeral for 1 is appended to the title.
        String permissionName = DigitalConversionUtil.int2chineseNum(currentPosition + 1);
        tvPermissionName.setText("权限管理" + permissionName);
        listBeanData.addAll(ChildAccountPermissionManagerActivity.resultData);
        // Builds the product list, which in turn builds the goods list and, through binding, the
        // process list.
        initProductLines(currentPosition, listBean);
    }


    @Override
    public void onClick(View v) {
        if (v == btnConfirm) {
            // Joins the ids with commas and no trailing separator, e.g. [3, 5] becomes "3,5".
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < xp_id_list.size(); i++) {
                if (i != 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(xp_id_list.get(i));
            }
            // An empty selection shows a toast and sends no request, so the dialog below is not
            // shown.
            if (xp_id_list.size() == 0) {
                toast("请选择流程");
                return;
            }
            showDialog();
            updateStaffJurisdiction(xm_id, st_id, stringBuffer.toString());
        } else if (v == tvProductLineTitle) {
            // Tapping the section title toggles its list between shown and hidden.
            if (recyclerViewProduct.getVisibility() == View.GONE) {
                recyclerViewProduct.setVisibility(View.VISIBLE);
            } else {
                recyclerViewProduct.setVisibility(View.GONE);
            }
        } else if (v == tvShopTitle) {
            // The goods list opens only when the product title has text; it is cleared once no
            // product line is selected.
            if (TextUtils.isEmpty(tvProductLineTitle.getText().toString())) {
                toast("未选择任何生产线");
                return;
            }
            if (recyclerViewShop.getVisibility() == View.GONE) {
                recyclerViewShop.setVisibility(View.VISIBLE);
            } else {
                recyclerViewShop.setVisibility(View.GONE);
            }
        } else if (v == tvProcessTitle) {
            // Likewise, the process list opens only while a good's name is shown in the goods
            // title.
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

    /**
     * Shows the single product line at currentPosition and handles taps on its row. On the beans,
     * is_select 1 means selected, 2 means locked and 0 means not selected.
     */
    private void initProductLines(int currentPosition, PermissionListBean.ListBean bean) {
        // The first visibility and title follow the intent bean rather than the listBeanData
        // entry.
        if (bean.getIs_select() == 1) {
            recyclerViewProduct.setVisibility(View.VISIBLE);
            tvProductLineTitle.setText(bean.getName());
        } else {
            recyclerViewProduct.setVisibility(View.GONE);
        }
        recyclerViewProduct.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter adapter = new BaseQuickAdapter<PermissionListBean.ListBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
            @Override
            protected void convert(BaseViewHolder holder, PermissionListBean.ListBean itemData) {
                holder.setText(com.elvonia.dami.R.id.tv_title, itemData.getName());
                TextView tvTitle = holder.getView(com.elvonia.dami.R.id.tv_title);
                ImageView ivCheck = holder.getView(R.id.iv_check);
                int is_select = itemData.getIs_select();
                itemSelected(ivCheck, tvTitle, is_select);
            }
        };
        recyclerViewProduct.setAdapter(adapter);
        // Only this one entry is added, so the product adapter has a single row.
        PermissionListBean.ListBean listBean = listBeanData.get(currentPosition);
        adapter.addData(listBean);
        // Builds the goods list from the current line's goods right away, before any click.
        initShop(listBean.getGoods());
        adapter.addChildClickViewIds(R.id.clBag);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                if (view.getId() == R.id.clBag) {
                    PermissionListBean.ListBean adapterItem = (PermissionListBean.ListBean) adapter.getItem(position);
                    List<PermissionListBean.ListBean.GoodsBean> goods = adapterItem.getGoods();
                    int itemIs_select = adapterItem.getIs_select();
                    // A locked line (is_select 2) ignores taps and changes nothing.
                    if (itemIs_select == 2) {
                        return;
                    }
                    // Any tap on an unlocked line clears the selection of all its goods first, so
                    // the goods list is rebuilt with none selected.
                    for (int i = 0; i < goods.size(); i++) {
                        goods.get(i).setIs_select(0);
                    }
                    // Tapping a selected line deselects it. Tapping an unselected one deselects
                    // every row, selects this one and shows its name in the title.
                    if (itemIs_select == 1) {
                        ((PermissionListBean.ListBean) adapter.getData().get(position)).setIs_select(0);
                    } else {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            ((PermissionListBean.ListBean) adapter.getData().get(i)).setIs_select(0);
                        }
                        ((PermissionListBean.ListBean) adapter.getData().get(position)).setIs_select(1);
                        tvProductLineTitle.setText(((PermissionListBean.ListBean) adapter.getData().get(position)).getName());
                    }
                    // The goods list is rebuilt from the tapped line whether it was just selected
                    // or deselected.
                    initShop(goods);
                    adapter.notifyDataSetChanged();
                    //判断全部为0
                    List<PermissionListBean.ListBean> data = adapter.getData();
                    // zeroFlag stays true only when no row has is_select 1 after the tap.
                    boolean zeroFlag = true;
                    for (int i = 0; i < data.size(); i++) {
                        int is_select = data.get(i).getIs_select();
                        if (is_select == 1) {
                            if (zeroFlag) {
                                zeroFlag = false;
                            }
                        }
                    }
                    // With no product line selected, the lower lists are hidden, both titles are
                    // cleared and every chosen process id is dropped.
                    if (zeroFlag) {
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


    /**
     * Builds the goods list for one product line, with the same is_select codes as the product
     * level.
     */
    private void initShop(List<PermissionListBean.ListBean.GoodsBean> goods) {
        recyclerViewShop.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is only ever shown here, when some good is selected; hiding is left to the
        // click handlers.
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getIs_select() == 1) {
                recyclerViewShop.setVisibility(View.VISIBLE);
            }
        }

        BaseQuickAdapter shopAdapter = new BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
            @Override
            protected void convert(BaseViewHolder holder, PermissionListBean.ListBean.GoodsBean itemData) {
                holder.setText(com.elvonia.dami.R.id.tv_title, itemData.getName());
                TextView tvTitle = holder.getView(com.elvonia.dami.R.id.tv_title);
                ImageView ivCheck = holder.getView(R.id.iv_check);
                int is_select = itemData.getIs_select();
                // Binding a selected good also writes its name to the goods title and rebuilds the
                // process list from its children. The process list therefore follows whichever
                // selected good was bound last.
                if (is_select == 1) {
                    tvShopTitle.setText(itemData.getName());
                    initProcess(itemData.getChildren());
                    itemSelected(ivCheck, tvTitle, is_select);
                } else {
                    itemSelected(ivCheck, tvTitle, 0);
                }
            }
        };
        recyclerViewShop.setAdapter(shopAdapter);
        shopAdapter.setNewInstance(goods);
        shopAdapter.addChildClickViewIds(R.id.clBag);
        shopAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.clBag) {
                    PermissionListBean.ListBean.GoodsBean shopItem = (PermissionListBean.ListBean.GoodsBean) shopAdapter.getItem(position);
                    int itemIs_select = shopItem.getIs_select();
                    // Locked goods (is_select 2) ignore taps.
                    if (itemIs_select == 2) {
                        return;
                    }
                    List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> children = shopItem.getChildren();
                    // The tapped good's processes that are not locked (disabled 1) go back to 0,
                    // so none of them shows as chosen when the list is rebuilt.
                    for (int i = 0; i < children.size(); i++) {
                        if (children.get(i).getDisabled() != 1) {
                            children.get(i).setDisabled(0);
                        }
                    }
                    if (itemIs_select == 1) {
                        ((PermissionListBean.ListBean.GoodsBean) shopAdapter.getData().get(position)).setIs_select(0);
                    } else {
                        // Before every good is deselected, each good still marked 1 has its chosen
                        // processes cleared and their ids dropped. This check must run before
                        // setIs_select(0), which would hide which good was selected.
                        for (int i = 0; i < shopAdapter.getData().size(); i++) {
                            if (((PermissionListBean.ListBean.GoodsBean) shopAdapter.getData().get(i)).getIs_select() == 1) {
                                clearSelectedProcesses(((PermissionListBean.ListBean.GoodsBean) shopAdapter.getData().get(i)).getChildren());
                            }
                            ((PermissionListBean.ListBean.GoodsBean) shopAdapter.getData().get(i)).setIs_select(0);
                        }
                        ((PermissionListBean.ListBean.GoodsBean) shopAdapter.getData().get(position)).setIs_select(1);
                        tvShopTitle.setText(((PermissionListBean.ListBean.GoodsBean) shopAdapter.getData().get(position)).getName());
                    }
                    // The process list is rebuilt from the tapped good's children, whether that
                    // good was just selected or deselected.
                    initProcess(children);
                    shopAdapter.notifyDataSetChanged();
                    List<PermissionListBean.ListBean.GoodsBean> data = shopAdapter.getData();
                    boolean zeroFlag = true;
                    for (int i = 0; i < data.size(); i++) {
                        int is_select = data.get(i).getIs_select();
                        if (is_select == 1) {
                            if (zeroFlag) {
                                zeroFlag = false;
                            }
                        }
                    }
                    // When no good remains selected, the goods title is cleared, the process list
                    // is hidden and all chosen ids are dropped.
                    if (zeroFlag) {
                        tvShopTitle.setText("");
                        recyclerViewProcess.setVisibility(View.GONE);
                        xp_id_list.clear();
                        xp_id_set.clear();
                    }
                }
            }
        });
    }

    /**
     * Builds the process list. Here the disabled field means 2 chosen, 1 locked and 0 not chosen,
     * and each tap keeps the id set and list in step with it.
     */
    private void initProcess(List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> children) {
        // The list is shown if any process is already chosen; otherwise its visibility is left as
        // it was.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getDisabled() == 2) {
                recyclerViewProcess.setVisibility(View.VISIBLE);
            }
        }
        recyclerViewProcess.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter processAdapter = new BaseQuickAdapter<PermissionListBean.ListBean.GoodsBean.ChildrenBean, BaseViewHolder>(R.layout.item_adapter_permission_select) {
            @Override
            protected void convert(BaseViewHolder holder, PermissionListBean.ListBean.GoodsBean.ChildrenBean itemData) {
                holder.setText(com.elvonia.dami.R.id.tv_title, itemData.getName());
                TextView tvTitle = holder.getView(com.elvonia.dami.R.id.tv_title);
                ImageView ivCheck = holder.getView(R.id.iv_check);
                int disabled = itemData.getDisabled();
                // These codes differ from itemSelected: for processes, 2 is the highlighted state
                // and 1 is greyed out.
                switch (disabled) {
                    case 2:
                        ivCheck.setActivated(true);
                        tvTitle.setTextColor(0xff1560ad);
                        break;
                    case 1:
                        tvTitle.setTextColor(0xff999999);
                        ivCheck.setActivated(false);
                        break;
                    default:
                        tvTitle.setTextColor(0xff666666);
                        ivCheck.setActivated(false);
                        break;
                }
            }
        };
        recyclerViewProcess.setAdapter(processAdapter);
        processAdapter.setNewInstance(children);
        processAdapter.addChildClickViewIds(R.id.clBag);
        processAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickadapter, View view, int position) {
                if (view.getId() == R.id.clBag) {
                    PermissionListBean.ListBean.GoodsBean.ChildrenBean processAdapterItem = (PermissionListBean.ListBean.GoodsBean.ChildrenBean) processAdapter.getItem(position);
                    int disabled = processAdapterItem.getDisabled();
                    // Locked processes ignore taps.
                    if (disabled == 1) {
                        return;
                    }
                    ((PermissionListBean.ListBean.GoodsBean.ChildrenBean) processAdapter.getItem(position)).setDisabled(disabled == 2 ? 0 : 2);
                    processAdapter.notifyDataSetChanged();
                    // Example: a process with xp_id 7 that was 0 becomes 2 and "7" is added once;
                    // a second tap sets it back to 0 and removes "7". Ids are compared as strings,
                    // so List.remove matches by equals.
                    if (disabled == 2) {
                        xp_id_set.remove("" + processAdapterItem.getXp_id());
                        xp_id_list.remove("" + processAdapterItem.getXp_id());
                    } else {
                        if (xp_id_set.add("" + processAdapterItem.getXp_id())) {
                            xp_id_list.add("" + processAdapterItem.getXp_id());
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets selected (2) processes to 0 and drops their ids from the selection.
     */
    private void clearSelectedProcesses(List<PermissionListBean.ListBean.GoodsBean.ChildrenBean> children) {
        for (int i = 0; i < children.size(); i++) {
            PermissionListBean.ListBean.GoodsBean.ChildrenBean child = children.get(i);
            if (child.getDisabled() == 2) {
                child.setDisabled(0);
                xp_id_set.remove("" + child.getXp_id());
                xp_id_list.remove("" + child.getXp_id());
            }
        }
    }

    /**
     * Sets the check icon and title colour for a product or goods row: 1 is activated and
     * highlighted, 2 greyed out, any other value in the normal colour.
     */
    private void itemSelected(ImageView ivCheck, TextView tvTitle, int type) {
        switch (type) {
            case 1:
                ivCheck.setActivated(true);
                tvTitle.setTextColor(0xff1560ad);
                break;
            case 2:
                tvTitle.setTextColor(0xff999999);
                ivCheck.setActivated(false);
                break;
            default:
                tvTitle.setTextColor(0xff666666);
                ivCheck.setActivated(false);
                break;
        }
    }

    /**
     * Sends the joined process ids with the st_id and xm_id values; only the success path is
     * handled here.
     */
    private void updateStaffJurisdiction(String xmId, String stId, String xpId) {
        EasyHttp.post(this)
                .api(new UpdateStaffJurisdictionApi().setSt_id(stId).setXm_id(xmId).setXp_id_list(xpId))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        toast(data.getMessage());
                        // The result is set before finish so that the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
