/*
 * Fills each list row from an IssueDetailBean, showing the asset name, nickname, result number and
 * an update time prefixed with a label.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.dami.R
import com.elvonia.winhighly.bean.IssueDetailBean

class IssueDetailAdapter
(layoutResId: Int, data: List<IssueDetailBean>? = null) :
    BaseQuickAdapter<IssueDetailBean, BaseViewHolder>(layoutResId, data as MutableList<IssueDetailBean>?) {
    override fun convert(helper: BaseViewHolder, bean: IssueDetailBean) {
        helper.setText(R.id.tv_type, bean.assetName)
        helper.setText(R.id.tv_issued_object, bean.nickName)
        helper.setText(R.id.tv_number, bean.resultNum)
        helper.setText(R.id.tv_update_time, "更新时间：" + bean.resultTime)
    }
}
