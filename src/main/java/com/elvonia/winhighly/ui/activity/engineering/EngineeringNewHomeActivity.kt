/*
 * Sets up the engineering home screen by inflating its layout and registering the base-info and
 * source panels as click targets. It also defines getXmeInit, which posts an XmeInitApi request
 * and reads xm_id and name from the response's "data" object. xm_id is stored in the companion
 * object, so all instances share it and other code can read it without an activity reference,
 * while name stays per instance.
 */
package com.elvonia.winhighly.ui.activity.engineering

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.http.api.XmeInitApi
import org.json.JSONObject

class EngineeringNewHomeActivity : AppActivity() {

    var name: String = ""

    companion object {
        /**
         * Starts empty and is overwritten by each successful getXmeInit response; being in the
         * companion object, the value outlives any single activity.
         */
        var xmId = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_engineering_new_home
    }

    override fun initView() {
        setOnClickListener(findViewById<ConstraintLayout>(R.id.clBaseInfo))
        setOnClickListener(findViewById<ConstraintLayout>(R.id.clSource))
    }

    override fun initData() {
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
        }
    }

    private fun getXmeInit() {
        EasyHttp.post(this).api(XmeInitApi())
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(data: String) {
                    super.onSucceed(data)
                    // getJSONObject throws a JSONException when "data" is missing or not an
                    // object, so the let below never sees null; getString likewise throws on a
                    // missing key rather than returning empty.
                    val jsonObject = JSONObject(data).getJSONObject("data")
                    jsonObject?.let {
                        xmId = it.getString("xm_id")
                        name = it.getString("name")
                    }
                }

            })
    }

}
