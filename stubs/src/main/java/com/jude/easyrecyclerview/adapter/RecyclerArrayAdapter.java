// Replacement of EasyRecyclerView's RecyclerArrayAdapter, written for this project: a list-backed adapter whose rows report taps by data position.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps only a plain item list; the real RecyclerArrayAdapter also holds headers, footers and
 * load-more views, passes clicks a position less the header count, and keeps the constructor's
 * context, which this stub ignores.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<T> items = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerArrayAdapter(Context context) {
    }

    public void add(T object) {
        if (object == null) return;
        items.add(object);
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) return;
        int start = items.size();
        items.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getViewType(int position) {
        return 0;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        // setData may replace this row listener.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getDataPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) mItemClickListener.onItemClick(position);
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
