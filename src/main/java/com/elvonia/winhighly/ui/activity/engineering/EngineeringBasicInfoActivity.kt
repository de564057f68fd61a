/*
 * Shows the basic-information screen for one enterprise, identified by xm_id. On every resume it
 * asks the server for a default enterprise, lets an enterprise saved earlier in SPUtils override
 * it, and then loads admin details that fill the usage counter, the product-line flag and the
 * switch button. Taps on product-line, child-account and authentication items pass through a
 * permission check that compares the current xmId with the launch id and reads the mine flag. Some
 * state lives in the companion, so every instance of this screen shares it and it outlives the
 * activity.
 */
package com.elvonia.winhighly.ui.activity.engineering

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.GsonUtil
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.CompanyListBean
import com.elvonia.winhighly.bean.MyEmployeesBean
import com.elvonia.winhighly.bean.OPenApplyResultBean
import com.elvonia.winhighly.http.api.AdministrationApi
import com.elvonia.winhighly.http.api.GetMyRelevantXApi
import com.elvonia.winhighly.http.api.GetMyStaffApi
import com.elvonia.winhighly.http.api.GetSysParamsApi
import com.elvonia.winhighly.http.api.OnclickOpeningApi
import com.elvonia.winhighly.http.api.XmeInitApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.other.StringUtils
import com.elvonia.winhighly.ui.dialog.SwitchBussinessDialog
import com.elvonia.winhighly.utils.LiveDataBus

import org.json.JSONException
import org.json.JSONObject

/**
 * @desc   :基本信息
 */
class EngineeringBasicInfoActivity : AppActivity() {

    /**
     * Copied from the admin response's is_switch. Only the value 1 adds the right title button,
     * and nothing removes the button if a later response returns another value.
     */
    private var isSwitch = 0

    /**
     * Stays 0 until getAdminInfo succeeds, so taps before that response are handled as if no
     * product line existed.
     */
    private var plIndex = 0 //0:未有产品线 1:有产品线

    /**
     * The enterprise currently shown. It starts from the launching intent, is replaced in
     * getXmeInit by the server or saved value, and changes again when a switch is confirmed. Every
     * request here sends it.
     */
    var xmId = ""

    /**
     * Checked against "0" to block actions. It starts empty and is set only by a confirmed switch,
     * so until then the "0" checks never match.
     */
    var mine = ""

    /**
     * my_xm_id holds the id this screen was launched with and is the baseline for the ownership
     * check. quantity, companyName and auth follow the latest responses.
     */
    companion object {
        var quantity = 0
        var companyName = ""
        var auth = ""
        var my_xm_id = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_engineering_basic_info
    }

    override fun initView() {
        xmId = getString("id")
        // Both fields come from the same extra, so right after launch the ownership check passes.
        // Each new instance overwrites the shared my_xm_id.
        my_xm_id = getString("id")
        setOnClickListener(R.id.clCreateProductLine)
        setOnClickListener(R.id.clManagerProductLine)
        setOnClickListener(R.id.llChildAccount)
        setOnClickListener(R.id.llAddNumber)
        setOnClickListener(R.id.llCompanyAuth)

        // A post on the "basicInfo" channel reloads admin info for the current xmId, whatever its
        // payload. Observing with this activity as lifecycle owner limits delivery to the
        // activity's active lifecycle.
        LiveDataBus.getInstance().with("basicInfo", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(s: String) {
                getAdminInfo(xmId)
            }
        })
    }

    override fun onRightClick(view: View) {
        super.onRightClick(view)
        // The right title button exists only after an admin response with is_switch equal to 1.
        switchCompany()
    }

    override fun initData() {
        // Runs once, unlike the resume chain. It fills tvZXDesc with the configured text.
        getSysParams("zhixin_text")
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.clCreateProductLine -> {
                // The permission check runs first, so a user without rights never reaches the
                // empty-data screen either.
                if (lacksPermission()) return
                if (plIndex == 0) {
                    toEmptyActivity(1, false)
                    return
                }
                val intent = Intent(this, CreateProcedureListActivity::class.java).apply {
                    putExtra("id", xmId)
                }
                startActivity(intent)
            }
            R.id.clManagerProductLine -> {
                // When mine is "0", the manager opens directly, even when plIndex is 0.
                if ("0" == mine) {
                    goProductLineManager()
                    return
                }
                if (plIndex == 0) {
                    toEmptyActivity(2, false)
                    return
                }
                goProductLineManager()
            }
            R.id.llChildAccount -> {
                if (lacksPermission()) return
                // The destination depends on whether the staff list comes back empty.
                getMyStaff(xmId)
            }
            R.id.llCompanyAuth -> {
                if (lacksPermission()) return
                onclickOpening(xmId)
            }
        }
    }

    private fun goProductLineManager() {
        val intent = Intent(this, ProductLineManagerActivity::class.java).apply {
            putExtra("name", companyName)
            putExtra("id", xmId)
            // Tells the manager screen whether the shown enterprise is the one this screen was
            // launched with.
            if (my_xm_id == xmId) {
                putExtra("type", "1")
            } else {
                putExtra("type", "0")
            }
            putExtra("auth", auth)
        }
        startActivity(intent)
    }

    /**
     * Returns true after a toast when the shown enterprise is not the launch one, or when mine is
     * "0". For example, launched with "A" and switched to "B": "A" != "B", so the action is
     * blocked.
     */
    private fun lacksPermission(): Boolean {

        if (my_xm_id != xmId) {
            toast("暂无权限")
            return true
        }

        if ("0" == mine) {
            toast("暂无权限")
            return true
        }
        return false
    }

    /**
     * Callers pass type 1 for create, 2 for manage and 3 for child accounts. The second argument
     * reports whether product lines exist.
     */
    private fun toEmptyActivity(type: Int, isHaveProductLines: Boolean) {
        val intent = Intent(this, CommonEmptyDataActivity::class.java).apply {
            putExtra("type", type)
            putExtra("isHaveProductLines", isHaveProductLines)
            putExtra("id", xmId)
        }
        startActivity(intent)
    }

    private fun switchCompany() {
        // Parsing errors in the response are swallowed, so a malformed list shows no dialog and no
        // message.
        EasyHttp.post(this)
            .api(GetMyRelevantXApi())
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(result: String) {
                    super.onSucceed(result)
                    try {
                        val jsonObject = JSONObject(result)
                        val list: MutableList<CompanyListBean> = GsonUtil.fromJsonList(
                            jsonObject.getJSONObject("data").getString("list"),
                            CompanyListBean::class.java
                        )
                        // An empty list shows nothing.
                        if (list.size > 0) {
                            SwitchBussinessDialog.Builder(this@EngineeringBasicInfoActivity)
                                .setData(list, xmId)
                                .selectSingle(true)
                                .setListener(object : SwitchBussinessDialog.OnListener {
                                    override fun onConfirm(
                                        dialog: BaseDialog?,
                                        list: MutableList<CompanyListBean>
                                    ) {
                                        dialog!!.dismiss()
                                        // Only the first selected entry is used. This matches the
                                        // single-select mode set on the dialog.
                                        if (StringUtils.isNotEmpty(list)) {
                                            companyName = list[0].name
                                            xmId = list[0].xm_id
                                            auth = list[0].auth
                                            mine = list[0].mine
                                            titleBar!!.setTitle(companyName)
                                            // Saved so that the next getXmeInit on resume restores
                                            // this choice instead of the server default.
                                            SPUtils.getInstance().put("xmId", xmId)
                                            SPUtils.getInstance().put("xmName", companyName)
                                            SPUtils.getInstance().put("xmAuth", auth)
                                            getAdminInfo(xmId)
                                        }
                                    }
                                })
                                .show()
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Called from the bus observer, from a confirmed switch and from getXmeInit. The parameter
     * shadows the property, so it requests exactly the id passed in.
     */
    fun getAdminInfo(xmId: String) {
        EasyHttp.post(this)
            .api(
                AdministrationApi().setXm_id(xmId)
            )
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(data: String) {
                    super.onSucceed(data)
                    try {
                        val jsonObject = JSONObject(data)
                        // When the code is not 200, the message is shown as a toast and the
                        // earlier isSwitch, quantity and plIndex stay in place.
                        if (jsonObject.getInt("code") != 200) {
                            toast(jsonObject.getString("message"))
                            return
                        }
                        val jsonObject1 = jsonObject.getJSONObject("data")
                        isSwitch = jsonObject1.getInt("is_switch")
                        quantity = jsonObject1.getInt("quantity")
                        plIndex = jsonObject1.getInt("pl_index")
                        if (1 == isSwitch) {
                            titleBar!!.setRightTitle("切换企业")
                        }
                        val tv = findViewById<TextView>(R.id.tv_available_quantity)
                        // For example, a quantity of 25 shows the label followed by 25.
                        tv.text = "上链可用量:$quantity"
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reruns the chain getXmeInit, then getAdminInfo. A saved
        // selection is applied again and the counter is refreshed.
        getXmeInit()
    }

    private fun getXmeInit() {
        EasyHttp.post(this)
            .api(XmeInitApi())
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(result: String) {
                    super.onSucceed(result)
                    try {
                        val jsonObject = JSONObject(result)
                        if (jsonObject.getInt("code") != 200) {
                            toast(jsonObject.getString("message"))
                            return
                        }
                        val data = jsonObject.getJSONObject("data")
                        // Server defaults are applied first. They are overwritten below when a
                        // saved selection exists.
                        xmId = data.getString("xm_id")
                        companyName = data.getString("name")
                        auth = data.getString("auth")
                        val string = SPUtils.getInstance().getString("xmId")
                        // A non-empty saved xmId wins. auth falls back to the server value if none
                        // is saved, but xmName is read with no fallback.
                        if (!TextUtils.isEmpty(string)) {
                            xmId = string
                            companyName = SPUtils.getInstance().getString("xmName")
                            auth = SPUtils.getInstance().getString("xmAuth", auth)
                        }
                        title = companyName
                        // Any exception before this line is swallowed, so admin info is then not
                        // loaded on this resume.
                        getAdminInfo(xmId)
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * The argument is both the attribute requested and the key read back from data.
     */
    private fun getSysParams(zhixin_text: String) {
        EasyHttp.post(this)
            .api(
                GetSysParamsApi().setAttribute(zhixin_text)
            )
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(data: String) {
                    super.onSucceed(data)
                    try {
                        val jsonObject = JSONObject(data)
                        val jsonObject1 = jsonObject.getJSONObject("data")
                        val textPlatform = findViewById<TextView>(R.id.tvZXDesc)
                        textPlatform.text = jsonObject1.getString("zhixin_text")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun getMyStaff(xmId: String) {
        EasyHttp.post(this)
            .api(GetMyStaffApi().setXm_id(xmId))
            .request(object : HttpCallback<HttpData<MyEmployeesBean>>(this) {
                override fun onSucceed(result: HttpData<MyEmployeesBean>) {
                    super.onSucceed(result)
                    val data = result.data
                    // A non-empty staff list opens the child-account manager. An empty one opens
                    // the empty-data screen with type 3.
                    if (data.list.size > 0) {
                        startActivity(ChildAccountManagerActivity::class.java)
                    } else {
                        toEmptyActivity(
                            3, if (plIndex != 0)
                                true
                            else
                                false
                        )
                    }
                }
            })
    }

    /**
     * Picks the authentication screen from two string fields of the response. ready_made takes
     * priority over apply, and a value that is empty or "{}" counts as absent.
     */
    private fun onclickOpening(xmId: String) {
        EasyHttp.post(this)
            .api(
                OnclickOpeningApi().setXm_id(xmId)
            )
            .request(
                object : HttpCallback<String>(this) {
                    override fun onSucceed(data: String) {
                        super.onSucceed(data)
                        try {
                            val jsonObject = JSONObject(data)
                            if (jsonObject.getInt("code") != 200) {
                                toast(jsonObject.getString("message"))
                                return
                            }
                            val jsonData = jsonObject.getJSONObject("data")
                            val ready_made = jsonData.getString("ready_made")
                            val apply = jsonData.getString("apply")
                            // All three keys must be present. A missing key throws JSONException,
                            // which the catch below only logs, and nothing opens.
                            val tips_text = jsonData.getString("tips_text")
                            //有在职企业  直接跳到审核结果
                            //无在职企业  申请中 审核失败 审核成功

                            if (!TextUtils.isEmpty(ready_made) && "{}" != ready_made) {
                                val json = JSONObject(ready_made)
                                val id = json.getString("id")
                                val name = json.getString("name")
                                // An empty id inside ready_made opens nothing.
                                if (!TextUtils.isEmpty(id)) {
                                    // Even on this path the apply string is parsed into the bean
                                    // passed to the success screen.
                                    val oPenApplyResultBean = GsonUtil.fromJson(apply, OPenApplyResultBean::class.java)
                                    val intent = Intent(this@EngineeringBasicInfoActivity, CompanyAuthSuccessActivity::class.java).apply {
                                        putExtra("oPenApplyResultBean", oPenApplyResultBean)
                                        putExtra("id", id)
                                        putExtra("name", name)
                                    }
                                    ActivityUtils.startActivity(intent)
                                }
                            } else {

                                if (!TextUtils.isEmpty(apply) && "{}" != apply) {
                                    var oPenApplyResultBean: OPenApplyResultBean? = null
                                    val json = JSONObject(apply)
                                    // This lookup throws if apply lacks other_pic, and then
                                    // nothing opens.
                                    val other_pic = json.getString("other_pic")

                                    // With a non-empty other_pic, Gson maps the whole apply
                                    // object. Otherwise the bean is built field by field with an
                                    // empty other_pic list, and each listed key is required.
                                    if (!TextUtils.isEmpty(other_pic)) {
                                        oPenApplyResultBean = GsonUtil.fromJson(apply, OPenApplyResultBean::class.java)
                                    } else {
                                        oPenApplyResultBean = OPenApplyResultBean().apply {
                                            name = json.getString("name")
                                            type = json.getString("type")
                                            address = json.getString("address")
                                            legal = json.getString("legal")
                                            establish = json.getString("establish")
                                            term = json.getString("term")
                                            business_pic = json.getString("business_pic")
                                            this.other_pic = ArrayList()
                                            type_name = json.getString("type_name")
                                            status = json.getInt("status")
                                            why = json.getString("why")
                                        }
                                    }
                                    val intent = Intent(this@EngineeringBasicInfoActivity, EngineeringOpenActivity::class.java).apply {
                                        // Type 1 plus the bean is sent only when an application
                                        // exists. The branch below sends tips_text alone.
                                        putExtra("type", 1)
                                        putExtra("oPenApplyResultBean", oPenApplyResultBean)
                                        putExtra("tips_text", tips_text)
                                    }
                                    ActivityUtils.startActivity(intent)

                                } else {
                                    val intent = Intent(this@EngineeringBasicInfoActivity, EngineeringOpenActivity::class.java).apply {
                                        putExtra("tips_text", tips_text)
                                    }
                                    ActivityUtils.startActivity(intent)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }
}
