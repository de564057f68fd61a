/*
 * Drives a bottom navigation bar: items are appended with addItem, each row shows its icon and
 * title, and the row at mSelectedPosition gets the selected title colour and the selected view
 * state. A tap reaches onItemClick through the ViewHolder's click listener. The highlight moves
 * only when the registered listener accepts the position, so the listener decides whether the
 * switch happens. setSelectedPosition can also be called directly to bring the bar in line with
 * the page shown.
 */
package com.elvonia.winhighly.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 首页底部导航 (HomeActivity): one column per item, the selected one highlighted.
 */
public final class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    /**
     * Title colours for the selected item and the others; the icon's look comes from the view's
     * selected state instead.
     */
    private static final int COLOR_SELECTED = 0xFF2E7D32;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final Context mContext;
    private final List<MenuItem> mItems = new ArrayList<>();

    /**
     * 当前选中条目位置
     */
    private int mSelectedPosition = 0;

    @Nullable
    private OnNavigationListener mListener;

    public NavigationAdapter(Context context) {
        mContext = context;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
        // Only the new last row is inserted. The grid's column count is fixed when the adapter is
        // attached, so items added after that wrap into further rows once that count is passed.
        notifyItemInserted(mItems.size() - 1);
    }

    public void setSelectedPosition(int position) {
        // Redraws every row because both the old and the new selected row change. The position is
        // not range-checked, and one outside the list highlights nothing.
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnNavigationListener(@Nullable OnNavigationListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The bar lays its items out in one row, one equal column each.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            // The span count is the item count at attach time, at least one: five items give five
            // equal columns. A layout manager set beforehand is kept.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, Math.max(1, mItems.size())));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuItem item = mItems.get(position);
        boolean selected = position == mSelectedPosition;
        holder.mIconView.setImageDrawable(item.getDrawable());
        holder.mTitleView.setText(item.getText());
        holder.mTitleView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        // The selector icons follow the item's selected state.
        holder.itemView.setSelected(selected);
    }

    /**
     * A tap on another item asks the listener; the highlight moves only when it returns true.
     */
    private void onItemClick(int position) {
        // NO_POSITION comes from a holder no longer tied to a row. Tapping the already selected
        // item does nothing and never reaches the listener.
        if (position == RecyclerView.NO_POSITION || position == mSelectedPosition) {
            return;
        }
        if (mListener != null && mListener.onNavigationItemSelected(position)) {
            setSelectedPosition(position);
        }
    }

    final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder(View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.iv_navigation_icon);
            mTitleView = itemView.findViewById(R.id.tv_navigation_title);
            // The position is read at tap time rather than captured at bind time, so it stays
            // correct after inserts.
            itemView.setOnClickListener(v -> onItemClick(getAdapterPosition()));
        }
    }

    /**
     * 条目 (title + icon; the icon is usually a state-list drawable with a selected state)
     */
    public static class MenuItem {

        private final String mText;
        private final Drawable mDrawable;

        public MenuItem(String text, Drawable drawable) {
            mText = text;
            mDrawable = drawable;
        }

        public String getText() {
            return mText;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public interface OnNavigationListener {

        /**
         * @return whether the item may become the selected one
         */
        boolean onNavigationItemSelected(int position);
    }
}
