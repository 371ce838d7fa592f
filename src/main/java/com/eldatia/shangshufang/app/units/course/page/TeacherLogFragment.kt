/*
 * Lists a product's teachers in a vertical RecyclerView. newInstance stores the ProductBean in the
 * arguments; initData reads it back and fills the adapter, and initView attaches the adapter to
 * the fragment_list view.
 */
package com.eldatia.shangshufang.app.units.course.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseFragment
import com.eldatia.shangshufang.app.model.ProductBean
import com.eldatia.shangshufang.app.units.course.adapter.CourseTeacherAdapter

/** The teachers of a product (keys into p.teacher). */
class TeacherLogFragment : BaseFragment() {
    /**
     * Lazy, so the adapter is built on first use in initData or initView, once the fragment has a
     * context.
     */
    private val adapter by lazy { CourseTeacherAdapter(context) }

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initData() {
        // requireArguments throws when the fragment was not made through newInstance.
        adapter.addAll((requireArguments().getSerializable("product") as ProductBean).teachers)
    }

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun initListener() {
    }

    companion object {
        @JvmStatic
        fun newInstance(product: ProductBean): TeacherLogFragment {
            val fragment = TeacherLogFragment()
            // The product travels as a Serializable, so it is restored with the arguments when the
            // fragment is recreated.
            fragment.arguments = Bundle().apply { putSerializable("product", product) }
            return fragment
        }
    }
}
