/*
 * Binds each subject group to a row with its name and a LabelsView of its children, and reports a
 * tapped child together with its group to one listener. A child whose key equals the pool's
 * c.user.sg_key is coloured primary, and all others use the common colour. setChangeArea(true)
 * stops that comparison with the saved key and rebinds all rows.
 */
package com.eldatia.shangshufang.app.units.subjectgroup.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.donkingliang.labels.LabelsView
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.model.SubjectGroupBean
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/** Each group with its children as labels; the user's current child is marked unless the area was changed. */
class SubjectGroupAdapter(context: Context) : RecyclerArrayAdapter<SubjectGroupBean>(context) {
    private var listener: OnSubjectGroupClickListener? = null
    /**
     * When true, c.user.sg_key is not read, so the match against the user's saved key is dropped.
     */
    private var changeArea = false

    interface OnSubjectGroupClickListener {
        fun onSubjectGroupClick(bean: SubjectGroupBean?, child: SubjectGroupBean.ChildBean)
    }

    fun setOnSubjectGroupClickListener(l: OnSubjectGroupClickListener) {
        listener = l
    }

    fun setChangeArea(changeArea: Boolean) {
        this.changeArea = changeArea
        // Every visible row must rebind for the new colouring to show.
        notifyDataSetChanged()
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        object : BaseViewHolder<SubjectGroupBean>(parent, R.layout.item_subject_group) {
            override fun setData(data: SubjectGroupBean) {
                itemView.findViewById<TextView>(R.id.tv_name).text = data.name
                val current = if (changeArea) "" else Pdu.dp.get("c.user.sg_key")
                val labels = itemView.findViewById<LabelsView>(R.id.labels)
                // A null child list shows no labels. The lambda sets each label's colour and then
                // returns the child's name as its text.
                labels.setLabels(data.child ?: emptyList()) { label, _, child ->
                    label.setTextColor(Theme.instance().color(if (child.key == current) R.color.primary else R.color.common333))
                    child.name
                }
                // The listener is optional; with none set, taps are ignored.
                labels.setOnLabelClickListener { _, child, _ -> listener?.onSubjectGroupClick(data, child as SubjectGroupBean.ChildBean) }
            }
        }
}
