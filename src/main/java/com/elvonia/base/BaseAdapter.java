/*
 * Lets each view holder inflate its own layout and bind itself by position, so onBindViewHolder
 * only forwards to the holder. The adapter remembers the RecyclerView it is attached to and gives
 * it a LinearLayoutManager when it has none. It passes that RecyclerView, the clicked item view
 * and the position to a single item click listener.
 */
package com.elvonia.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose holders inflate their own layout and bind themselves
 * ({@link ViewHolder#onBindView(int)}), with an item click listener.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.onBindView(position);
    }

    /** The layout manager set on a RecyclerView that has none when this adapter is attached. */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // An existing layout manager is kept; a subclass returning null from
        // generateDefaultLayoutManager leaves the RecyclerView without one.
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager manager = generateDefaultLayoutManager(mContext);
            if (manager != null) {
                recyclerView.setLayoutManager(manager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // The attached RecyclerView is used as parent only to resolve the root's layout
            // params, since attach is false; it is null while the adapter is detached.
            this(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public abstract void onBindView(int position);

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            // getLayoutPosition returns NO_POSITION when the holder has no place in the current
            // layout, and such clicks are ignored, as are all clicks while no listener is set.
            if (position != RecyclerView.NO_POSITION && mItemClickListener != null) {
                mItemClickListener.onItemClick(mRecyclerView, view, position);
            }
        }
    }
}
