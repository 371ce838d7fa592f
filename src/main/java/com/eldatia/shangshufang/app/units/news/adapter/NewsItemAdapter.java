/*
 * Binds each NewsBean to one item_news row in the recycler by copying its title and time strings
 * into two text views.
 */
package com.eldatia.shangshufang.app.units.news.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.model.NewsBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/** News rows: title and date. */
public class NewsItemAdapter extends RecyclerArrayAdapter<NewsBean> {
    public NewsItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // setData runs on every bind and overwrites both texts each time, so a recycled row keeps
        // nothing from the item it showed before.
        return new BaseViewHolder<NewsBean>(parent, R.layout.item_news) {
            @Override
            public void setData(NewsBean data) {
                ((TextView) itemView.findViewById(R.id.tv_title)).setText(data.title);
                ((TextView) itemView.findViewById(R.id.tv_time)).setText(data.time);
            }
        };
    }
}
