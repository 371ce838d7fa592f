// Replacement of EasyRecyclerView's BaseViewHolder, written for this project: inflates its row layout and receives the row's data in setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected int getDataPosition() {
        // No header offset in this stub, unlike EasyRecyclerView, which subtracts the header
        // count.
        return getBindingAdapterPosition();
    }
}
