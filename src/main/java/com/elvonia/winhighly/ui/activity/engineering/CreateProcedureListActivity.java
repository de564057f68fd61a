/*
 * Collects a production line name and an ordered list of process names, then creates the line on
 * the server. The same "id" intent value is sent as xm_id both to load project info, which numbers
 * the name hint and title, and to the create request. Process names live in the adapter's String
 * list: one row starts empty, the add row appends another, and each row's text watcher writes
 * edits back to its slot. The next button checks that the name and every process name are filled,
 * asks for confirmation, posts the list as JSON, and after success signals "basicInfo" and moves
 * to EngineeringBasicInfoActivity.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.http.api.AdministrationApi;
import com.elvonia.winhighly.http.api.MakeProductionLineApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.StringUtils;
import com.elvonia.winhighly.ui.dialog.HintDialog;
import com.elvonia.winhighly.ui.dialog.TipsTitleDialog;
import com.elvonia.winhighly.utils.DigitalConversionUtil;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 立即创建(工序列表)
 */
public class CreateProcedureListActivity extends AppActivity {
    private RecyclerView mRecyclerView;
    private LinearLayout llAdd;
    private Button btnNext;
    /**
     * Its data list is the only place process names are kept; the watchers fill it and onClick
     * validates and serialises it.
     */
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private String id;
    private EditText etProductLineName;
    private TextView tvProductTitle;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_procedure_list;
    }

    @Override
    protected void initView() {
        setTitle(R.string.str_create_product_lines);
        // Used as xm_id in both getAdminInfo and makeProductionLine.
        id = getIntent().getStringExtra("id");
        etProductLineName = findViewById(R.id.et_product_line_name);
        tvProductTitle = findViewById(R.id.tv_product_title);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        llAdd = findViewById(R.id.ll_add);
        btnNext = findViewById(R.id.btn_next);
        setOnClickListener(llAdd);
        setOnClickListener(btnNext);
        getAdminInfo(id);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_adapter_create_procedure) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Title and hint share the same numbering: position + 1 passed through
                // DigitalConversionUtil.int2chineseNum, so the first row uses the converted value
                // of 1.
                String number = DigitalConversionUtil.int2chineseNum(helper.getLayoutPosition() + 1);
                helper.setText(R.id.tv_procedure_title, String.format(getString(R.string.str_procedure_format), number));
                String hint = String.format(getString(R.string.str_hint_procedure_format), number);
                EditText etProcedureName = helper.getView(R.id.et_procedure_name);
                etProcedureName.setHint(hint);
                // The stored name is written back on each bind, so a recycled row shows its own
                // entry and an empty entry shows only the hint.
                if (!TextUtils.isEmpty(item)) {
                    etProcedureName.setText(item);
                } else {
                    etProcedureName.setText("");
                }
                etProcedureName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        List<String> data = adapter.getData();
                        // Writes into the adapter's list at the row's current layout position,
                        // which is what the validation and the JSON in onClick read.
                        data.set(helper.getLayoutPosition(), editable.toString());
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
        // Starts with one empty process, so at least one name is required before submit.
        adapter.addData("");

    }

    @Override
    public void onClick(View v) {
        if (v == llAdd) {
            // Each tap adds an empty entry, which appears as a new numbered row.
            adapter.addData("");
        } else if (v == btnNext) {
            if (!StringUtils.isNotEmpty(etProductLineName.getText().toString())) {
                toast("请输入生产线名称");
                return;
            }
            List<String> data = adapter.getData();
            String process;
            // Stops at the first empty entry and shows that row's hint as the message; with "Cut",
            // "", "" the second row's hint is shown.
            for (int i = 0; i < data.size(); i++) {
                process = data.get(i);
                if (StringUtils.isNotEmpty(process)) {
                } else {
                    toast(String.format(getString(R.string.str_hint_procedure_format), DigitalConversionUtil.int2chineseNum(i + 1)));
                    return;
                }
            }
            // fastjson turns the list into a JSON array of strings, for example ["Cut","Sew"],
            // which is sent as the process parameter.
            String jsonString = JSON.toJSONString(data);
            TipsTitleDialog dialog = new TipsTitleDialog(this, R.style.messageDialog, getString(R.string.str_sure_procedure_finish), true);
            dialog.show();
            dialog.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The line name is read again when OK is tapped, while the process JSON was
                    // fixed before the dialog opened.
                    makeProductionLine(id, etProductLineName.getText().toString(), jsonString);
                }
            });
        }
    }

    /**
     * 获取项目管理信息
     *
     * @param xm_id
     */
    private void getAdminInfo(String xm_id) {
        EasyHttp.post(this)
                .api(new AdministrationApi()
                        .setXm_id(xm_id))
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            // Parses the raw response by hand; a missing data object or missing
                            // key throws JSONException, which is printed and leaves the default
                            // hint and title.
                            JSONObject object = new JSONObject(result).getJSONObject("data");
                            int is_switch = object.getInt("is_switch");
                            int quantity = object.getInt("quantity");
                            int pl_index = object.getInt("pl_index");
                            //生产线名称
                            etProductLineName.setHint(String.format(getString(R.string.str_hint_product_name), pl_index + 1));
                            tvProductTitle.setText(String.format(getString(R.string.str_product_name), pl_index + 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 生产线创建
     *
     * @param xm_id
     * @param pl_name 生产线名称
     * @param process 工序
     */
    private void makeProductionLine(String xm_id, String pl_name, String process) {
        EasyHttp.post(this)
                .api(new MakeProductionLineApi()
                        .setXm_id(xm_id)
                        .setPl_name(pl_name)
                        .setProcess(process))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        HintDialog.Builder builder = new HintDialog.Builder(CreateProcedureListActivity.this)
                                .setIcon(R.drawable.finish_ic)
                                .setMessage("创建成功");
                        builder.show();
                        // The 1000 ms delay leaves the success dialog on screen before the next
                        // screen opens.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Posts an empty string under "basicInfo" before opening
                                // EngineeringBasicInfoActivity and finishing this screen.
                                LiveDataBus.getInstance().with("basicInfo", String.class).postValue("");
                                startActivity(EngineeringBasicInfoActivity.class);
                                finish();
                            }
                        }, 1000);
                    }
                });
    }


}
