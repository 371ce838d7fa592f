/*
 * Shows each AreaBean as a single text row and forwards a tap as the tapped bean.
 */
package com.eldatia.shangshufang.app.units.subjectgroup.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.model.AreaBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class AreaAdapter(context: Context) : RecyclerArrayAdapter<AreaBean>(context) {
    interface OnAreaClickListener {
        fun onAreaClick(bean: AreaBean)
    }

    /**
     * Wraps the recycler's item click. The clicked position is looked up with getItem, so the
     * listener receives the bean and not the index.
     */
    fun setClickListener(l: OnAreaClickListener) = setOnItemClickListener { l.onAreaClick(getItem(it)) }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        object : BaseViewHolder<AreaBean>(parent, R.layout.item_area) {
            override fun setData(data: AreaBean) {
                (itemView as TextView).text = data.name
            }
        }
}
