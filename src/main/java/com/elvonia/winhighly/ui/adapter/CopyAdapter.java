/*
 * Adapts a list of strings to a RecyclerView using a layout id chosen by the caller; binding
 * leaves every row's views exactly as inflated.
 */
package com.elvonia.winhighly.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CopyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CopyAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {

    }
}
