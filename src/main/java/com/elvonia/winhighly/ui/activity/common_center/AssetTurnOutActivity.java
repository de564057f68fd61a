/*
 * Withdraws one asset, received as "coin_item", to an address the user types, scans or picks from
 * a saved list. initData shows a loading dialog and fetches the balance and fee settings;
 * refreshUi paints them once the shared fee field is set. A text watcher on both inputs runs
 * check, which recomputes a percentage fee and enables confirm only for an amount of at least
 * minNum with a non-empty address. Confirm opens a password dialog whose input drives
 * getChainWithdraw; a parsed success opens the transaction detail and closes with RESULT_OK. The
 * scanner and the address list share one result launcher and are told apart by result code.
 */
package com.elvonia.winhighly.ui.activity.common_center;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.bar.TitleBar;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.aop.SingleClick;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.AllWalletIndexBean;
import com.elvonia.winhighly.bean.WithdrawPageData;
import com.elvonia.winhighly.http.api.GetChainWithdrawApi;
import com.elvonia.winhighly.http.api.GetWithdrawPageApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.PayPasswordActivity;
import com.elvonia.winhighly.ui.dialog.PasswordDialog;
import com.elvonia.winhighly.utils.StringUtils;

import org.json.JSONObject;

/**
 * 资产转出页面
 */

public final class AssetTurnOutActivity extends AppActivity {

    // 可用数量
    private TextView tvAvailableCount;
    private TitleBar titleBar;
    // 转账的地址
    private EditText editAssetAddress;
    private EditText editCount;
    // 全部
    private TextView tvAll;
    // 所有钱包首页的数据传递过来的
    private AllWalletIndexBean item;
    // 平台手续费
    private TextView tvPlatformHandlingFee;
    // 手续费
    private TextView tvHandlingFee;
    // 二维码
    private ImageView imgQr;
    /**
     * Smallest amount that enables confirm. check tests !(amount < minNum), so exactly 0.5 passes
     * and 0.49 does not.
     */
    double minNum = 0.5;
    // 确定
    private TextView tvConfirm;
    private TextView tvAssetTitleName;
    private TextView tvAssetName;
    // 转账交易须知
    private TextView tvTransactionTip;
    // 地址信息
    private ImageView imgAddressList;
    // 手续费
    private WithdrawPageData.TransactionFee fee;

    @Override
    protected int getLayoutId() {
        return R.layout.asset_turn_out_activity;
    }

    @Override
    protected void initView() {
        // initData and refreshUi call item's getters without a null check, so this extra is
        // required.
        item = (AllWalletIndexBean) getSerializable("coin_item");

        titleBar = findViewById(R.id.titleBar);
        editAssetAddress = findViewById(R.id.edit_asset_address);
        editCount = findViewById(R.id.edit_count);
        tvAll = findViewById(R.id.tv_All);
        tvAvailableCount = findViewById(R.id.tv_available_count);
        tvHandlingFee = findViewById(R.id.tv_handling_fee);
        tvPlatformHandlingFee = findViewById(R.id.tv_platform_handling_fee);
        imgQr = findViewById(com.elvonia.dami.R.id.img_qr);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvAssetTitleName = findViewById(R.id.tv_asset_title_name);
        tvAssetName = findViewById(R.id.tv_asset_name);
        tvTransactionTip = findViewById(R.id.tv_transaction_tip);
        imgAddressList = findViewById(R.id.img_address_list);

        setOnClickListener(tvAll);
        setOnClickListener(imgQr);

        setOnClickListener(tvConfirm);

        setOnClickListener(imgAddressList);
        // Both inputs share one watcher, so editing either the address or the amount re-runs
        // check.
        editAssetAddress.addTextChangedListener(textWatcher);
        editCount.addTextChangedListener(textWatcher);
    }


    @Override
    protected void initData() {
        // The first refreshUi runs while fee is still null, so it only fills the two asset-name
        // labels and returns early.
        refreshUi();
        showDialog();
        getWithdrawPage(item.getAsset_id());
    }

    // 获取提现页面数据
    public void getWithdrawPage(String asset_id) {
        EasyHttp.post(this)
                .api(new GetWithdrawPageApi().setAssetId(asset_id))
                .request(new HttpCallback<HttpData<WithdrawPageData>>(this) {
                    @Override
                    public void onSucceed(HttpData<WithdrawPageData> result) {
                        super.onSucceed(result);
                        hideDialog();
                        WithdrawPageData data = result.getData();
                        if (data != null) {
                            // fee is replaced only when the response carries data; otherwise it
                            // keeps its previous value, which is null on the first load, and
                            // refreshUi again shows just the names.
                            AssetTurnOutActivity.this.fee = data.list;
                        }
                        refreshUi();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast(e.getMessage());
                    }
                });
    }

    private void refreshUi() {
        tvAssetTitleName.setText(item.getAsset_name());
        tvAssetName.setText(item.getAsset_name());
        if (null == fee) {
            return;
        }

        // The balance is turned into text by concatenating it with an empty string before it goes
        // into the format with the asset name.
        tvAvailableCount.setText(String.format(getString(R.string.str_available_format), fee.balance + "", item.getAsset_name()));

        tvPlatformHandlingFee.setText(fee.service_hit);
        // Only type "2" shows service_fee as sent. Any other type shows zero here, and for type
        // "1" check overwrites it with a percentage once a valid amount is typed.
        if ("2".equals(fee.service_fee_type)) {
            tvHandlingFee.setText(fee.service_fee);
        } else {
            //2 手续费类型 1 按比例 2 定值
            tvHandlingFee.setText("0.000000");
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == tvAll) {
            // 全部
            if (null != item) {
                // Fills the amount with the asset's quantity from the passed item, not the fetched
                // balance; setText fires the watcher, so check runs and may enable confirm.
                editCount.setText(item.getQuantity());
            }
        } else if (view == imgQr) {
            // 二维码扫描
            Intent intent = new Intent(getActivity(), ScanQRActivity.class);
            // The scanner and the address list use the same launcher; the callback tells their
            // answers apart by result code, 1010 or 1020.
            mIntentActivityResultLauncher.launch(intent);
        } else if (view == tvConfirm) {
            // 确定
            if (TextUtils.isEmpty(editAssetAddress.getText().toString().trim())) {
                toast(getString(R.string.str_note_enter_income_address));
                return;
            }
            showPwdDialog();
        } else if (view == imgAddressList) {
            // 地址信息
            Intent intent = new Intent(getActivity(), AssetTurnOutAddressActivity.class);
            mIntentActivityResultLauncher.launch(intent);
        }
    }

    // 密码框弹出
    private void showPwdDialog() {
        new PasswordDialog.Builder(this)
                .setListener(new PasswordDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String password) {
                        // An empty password shows a toast and leaves the dialog open; the dialog
                        // is dismissed only after a request is started.
                        if (TextUtils.isEmpty(password)) {
                            toast(getString(R.string.str_note_enter_trade_password));
                        } else {
                            String address = editAssetAddress.getText().toString().trim();
                            String count = editCount.getText().toString().trim();
                            // The loading dialog opened here is closed by hideDialog in both
                            // request callbacks.
                            showDialog();
                            getChainWithdraw(password, address, count, item.getAsset_id());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onForgetPwd(BaseDialog dialog) {
                        // 忘记密码页面
                        PayPasswordActivity.Companion.start(AssetTurnOutActivity.this, 3);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // 关闭对话框
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 提现接口提现
    public void getChainWithdraw(String password, String to, String quantity, String asset_id) {
        // The response is taken as a raw string, so the success code and payload are checked by
        // hand below instead of through HttpData.
        EasyHttp.post(this)
                .api(new GetChainWithdrawApi().setTransactionPassword(password).setTo(to)
                        .setQuantity(quantity).setAssetId(asset_id))
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String s) {
                        super.onSucceed(s);
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt returns 0 when "code" is missing, so a response without a
                            // code is handled as a refusal and its "message" is shown.
                            if (jsonObject.optInt("code") != 200) {
                                toast(jsonObject.optString("message"));
                                return;
                            }
                            // getJSONObject throws when "data" is missing or not an object; the
                            // catch below shows the error and the screen stays open.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (!StringUtils.isEmpty(data.optString("transaction_id"))) {
                                toast(getString(R.string.str_transfer_success));
                                // The detail screen gets the new transaction id and the asset name
                                // as its unit.
                                String transaction_id = data.optString("transaction_id");
                                Intent intent = new Intent(AssetTurnOutActivity.this, TransactionDetailActivity.class);
                                intent.putExtra("transaction_id", transaction_id);
                                intent.putExtra("coin_unit", AssetTurnOutActivity.this.item.getAsset_name());
                                ActivityUtils.startActivity(intent);

                            }
                            // The screen closes with RESULT_OK whenever a "data" object was
                            // parsed, even without a transaction_id. A refused transfer shows the
                            // server's message above and the screen stays open.
                            setResult(RESULT_OK);
                            finish();


                        } catch (Exception e) {
                            // Any parse error, or any other exception thrown inside this block,
                            // ends up here: the message is shown as a toast and the screen stays
                            // open.
                            e.printStackTrace();
                            toast(e.getMessage());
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
     * Registered in a field initializer so the registration exists before the activity starts, as
     * the result API requires. Result code 1010 carries "scan_info" from the scanner and 1020
     * carries "wallet_address" from the address list; either fills the address field. Any other
     * code, such as a plain back press, is ignored.
     */
    private ActivityResultLauncher<Intent> mIntentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (null != result) {
                if (1010 == result.getResultCode()) {
                    String scan_info = result.getData().getStringExtra("scan_info");
                    editAssetAddress.setText(scan_info);
                } else if (1020 == result.getResultCode()) {
                    String wallet_address = result.getData().getStringExtra("wallet_address");
                    editAssetAddress.setText(wallet_address);
                }
            }
        }
    });


    /**
     * Created as a field so it already exists when initView attaches it to both inputs. Only
     * afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            check();
        }
    };

    /**
     * Example: amount "200" with fee type "1" and service_fee "0.5" shows 200 × 0.5 / 100 =
     * "1.000000", and confirm is enabled if the address is filled. Amount "0.3" is below minNum,
     * so confirm is disabled. An empty or non-numeric amount makes Double.valueOf throw before
     * anything else runs.
     */
    private void check() {
        try {
            Double selectCount = Double.valueOf(editCount.getText().toString().trim());
            if (fee != null && "1".equals(fee.service_fee_type)) {
                tvHandlingFee.setText(String.format("%.6f", selectCount * Double.valueOf(fee.service_fee) / 100));
            }

            if (!TextUtils.isEmpty(editCount.getText().toString().trim()) && !(selectCount < minNum) && !TextUtils.isEmpty(editAssetAddress.getText().toString().trim())) {
                tvConfirm.setEnabled(true);
            } else {
                tvConfirm.setEnabled(false);
            }
        } catch (NumberFormatException e) {
            // On a bad amount, confirm is disabled and refreshUi restores the fee text that the
            // percentage calculation may have overwritten.
            e.printStackTrace();
            tvConfirm.setEnabled(false);
            refreshUi();
        }
    }


}
