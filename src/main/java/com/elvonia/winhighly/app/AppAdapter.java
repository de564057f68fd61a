/*
 * Holds a list of T for a BaseAdapter and treats a missing list as empty. setData replaces the
 * list and redraws; getItemCount and getItem read it. Row holders extend the inner ViewHolder, so
 * each holder belongs to one adapter instance.
 */
package com.elvonia.winhighly.app;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.elvonia.base.BaseAdapter;

import java.util.List;

/** A {@link BaseAdapter} over a list of T. */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /**
     * Keeps the caller's list itself. Later edits to that list reach the screen only after setData
     * or another notify call.
     */
    private List<T> mDataSet;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // With no list set, the adapter reports zero rows instead of failing.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setData(List<T> data) {
        mDataSet = data;
        // Redraws every row, because the new list may differ from the old one in any position.
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Returns null only when no list has been set. With a list set, a position outside
        // 0..size-1 throws from List.get.
        return mDataSet == null ? null : mDataSet.get(position);
    }

    public abstract class ViewHolder extends BaseAdapter<?>.ViewHolder {

        public ViewHolder(@LayoutRes int id) {
            super(id);
        }
    }

    /** A holder that only shows its layout. */
    public final class SimpleHolder extends ViewHolder {

        public SimpleHolder(@LayoutRes int id) {
            super(id);
        }

        /**
         * Binds nothing; the row stays exactly as its layout was inflated.
         */
        @Override
        public void onBindView(int position) {
        }
    }
}
