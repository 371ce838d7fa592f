/*
 * Binds AddressBean items into item_address rows: the first line shows name and phone, and the
 * second shows region and detail. One listener receives row taps, through the base adapter's
 * item-click hook, and taps on each row's edit button, reported by the holder's dataPosition.
 * SpaceItemDecoration adds the gaps between rows.
 */
package com.eldatia.shangshufang.app.units.address.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.model.AddressBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/** Address rows (name, phone, region and detail), each with an edit action. */
class AddressItemAdapter(context: Context) : RecyclerArrayAdapter<AddressBean>(context) {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onEdit(position: Int)
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
        super.setOnItemClickListener { l.onItemClick(it) }
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        object : BaseViewHolder<AddressBean>(parent, R.layout.item_address) {
            init {
                // The listener is read at tap time, not when the holder is built, so holders made
                // before setOnItemClickListener still reach it; with no listener the tap does
                // nothing.
                itemView.findViewById<View>(R.id.btn_edit).setOnClickListener { listener?.onEdit(dataPosition) }
            }

            override fun setData(data: AddressBean) {
                itemView.findViewById<TextView>(R.id.tv_name).text = data.name + "  " + data.phone
                itemView.findViewById<TextView>(R.id.tv_address).text = data.region + " " + data.detail
            }
        }

    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Each row gets space on the left, top and right but none below, so two rows are one
            // space apart, for example 10 px rather than 20.
            outRect.set(space, space, space, 0)
        }
    }
}
