/*
 * Shows the selectable areas in a three-column grid and hands the tapped one back to the screen
 * that opened it. initData creates the view model and adapter, initView wires the grid and shows
 * the "name" extra on btn_area, and onConstructUnitData loads areaList into the adapter. A tap
 * returns the AreaBean under the "data" extra with RESULT_OK, which SubjectGroupActivity reads for
 * request code 1.
 */
package com.eldatia.shangshufang.app.units.subjectgroup.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.model.AreaBean
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.subjectgroup.Subjectgroup
import com.eldatia.shangshufang.app.units.subjectgroup.adapter.AreaAdapter
import com.eldatia.shangshufang.app.units.subjectgroup.viewmodel.SubjectGroupViewModel
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.utils.theme.ThemeShapeUtils

import kotlinx.android.synthetic.main.activity_area.*

class AreaActivity : BaseActivity() {
    // Both lateinit fields are assigned in initData; reading either one before that throws
    // UninitializedPropertyAccessException.
    lateinit var viewModel: SubjectGroupViewModel
    lateinit var adapter: AreaAdapter

    override fun unitInstance(): BaseUnit = Subjectgroup()

    override fun initData(bundle: Bundle?) {
        viewModel = SubjectGroupViewModel()
        adapter = AreaAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.adapter = adapter
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        // Shows the area label the caller passed, which is the placeholder prompt when no area has
        // been chosen yet.
        btn_area.text = intent.getStringExtra("name")
        ll_address.background = ThemeShapeUtils.getRoundStokeDrawable(activity, 4, Theme.instance().color(R.color.primary), 1,
                        Theme.instance().color(R.color.primary,"10"))
    }
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Clearing first keeps a repeated construct from appending the same areas a second time.
        adapter.clear()
        adapter.addAll(viewModel.areaList)
        adapter.setClickListener(object :AreaAdapter.OnAreaClickListener{
            override fun onAreaClick(bean: AreaBean) {
                var intent = Intent()
                intent.putExtra("data",bean)
                // The result is set before routeHelper.backward() so it is already in place when
                // this screen closes.
                setResult(Activity.RESULT_OK, intent)
                routeHelper.backward()
            }
        })

    }

    override fun reload(options: String?) {
    }

    override fun bindLayout() = R.layout.activity_area
}
