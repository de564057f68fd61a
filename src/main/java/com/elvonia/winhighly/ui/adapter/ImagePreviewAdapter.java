/*
 * Adapts string items to rows inflated from the image-preview layout, through the app's own
 * AppAdapter base rather than BaseQuickAdapter.
 */
package com.elvonia.winhighly.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.elvonia.base.BaseAdapter;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppAdapter;

/**
 *    desc   : 图片预览
 */
public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder();
    }

    /**
     * Each holder inflates the layout in its constructor, and onBindView leaves the row as
     * inflated for every position.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ViewHolder() {
            super(R.layout.item_image_preview);
        }

        @Override
        public void onBindView(int position) {

        }
    }
}
