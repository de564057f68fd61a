/*
 * Confirmation screen after company authentication. showMark runs from initData and shows the
 * "name" extra on tv_company with a fixed suffix and a success icon. It also stores the "id" extra
 * in id_2, which the button click sends on to UploadCompanyInfoActivity.
 */
package com.elvonia.winhighly.ui.activity.engineering

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.utils.TextViewUtils

class CompanyAuthSuccessActivity :AppActivity(){
    /**
     * Empty until showMark sets it from the intent; read by the button click.
     */
    private var id_2: String?="";
    override fun getLayoutId(): Int {

        return R.layout.activity_company_auth_success;
    }

    override fun initView() {
        setTitle(getString(R.string.str_company_auth))
        // id_2 is read when the button is clicked, not when the listener is set, so the click
        // sends the value showMark stored.
        findViewById<Button>(R.id.btnSure).setOnClickListener {
            val intent = Intent(this@CompanyAuthSuccessActivity, UploadCompanyInfoActivity::class.java)
            intent.putExtra("id",id_2)
            startActivity(intent)
        }
    }

    override fun initData() {
        showMark()
    }


    private fun showMark() {
        var str_company = intent.getStringExtra("name")
        id_2 = intent.getStringExtra("id").toString()

        TextViewUtils.textViewDrawableRight(
            this@CompanyAuthSuccessActivity,
            findViewById<TextView>(R.id.tv_company),
            "$str_company 替换",
            R.mipmap.icon_auth_success_mark
        )
    }
}
