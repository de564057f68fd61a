/*
 * Shows an empty-state screen whose text and button action depend on the "type" int extra. Types 1
 * and 2 are for production lines and open CreateProcedureListActivity, passing on an "id" value.
 * Type 3 is for sub-accounts and opens ChildAccountManagerActivity only when the
 * isHaveProductLines extra is true, otherwise it shows a tip dialog. With type 0 or no extra, the
 * button keeps its layout visibility and gets no click listener.
 */
package com.elvonia.winhighly.ui.activity.engineering

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.ui.dialog.TipsSureDialog

class CommonEmptyDataActivity : AppActivity() {

    private var type = 0
    private var isHaveProductLines: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_common_not_open
    }

    override fun initView() {

        type = intent.getIntExtra("type", 0)
        isHaveProductLines = intent.getBooleanExtra("isHaveProductLines", false)

        // Any nonzero type makes the button visible and clickable, but values other than 1 to 3
        // keep the layout text and do nothing on click.
        if (type != 0) {
            findViewById<Button>(R.id.btnCreate).visibility = View.VISIBLE
            setOnClickListener(findViewById<Button>(R.id.btnCreate))
        }
        when (type) {
            1 -> {
                findViewById<Button>(R.id.btnCreate).text = "立即创建生产线"
                findViewById<TextView>(R.id.tvNotice).text = "暂未创建生产线"

            }
            2 -> {
                findViewById<Button>(R.id.btnCreate).text = "创建生产线"
                findViewById<TextView>(R.id.tvNotice).text = "暂未创建生产线"
            }
            3 -> {
                findViewById<Button>(R.id.btnCreate).text = "立即添加子账户"
                findViewById<TextView>(R.id.tvNotice).text = "暂未添加子账户"
            }
        }
    }


    override fun initData() {

    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view) {
            findViewById<Button>(R.id.btnCreate) -> {
                when (type) {
                    1, 2 -> {
                        val intent = Intent(this, CreateProcedureListActivity::class.java)
                        intent.putExtra("id", getString("id"))
                        startActivity(intent)
                    }
                    3 -> {
                        // Without production lines the user is stopped here with a dialog instead
                        // of reaching the sub-account list.
                        if (!isHaveProductLines) {
                            showTips()
                        } else {
                            startActivity(ChildAccountManagerActivity::class.java)
                        }
                    }
                }
            }
        }

    }

    /**
     * The dialog only closes itself on OK; it starts no other screen.
     */
    private fun showTips() {
        val dialog = TipsSureDialog(
            this,
            "您暂未创建生产线\n不能添加子账户",
            true
        )
        dialog.show()
        dialog.tvOk.setOnClickListener {
            dialog.dismiss()
        }
    }


}
