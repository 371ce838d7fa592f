/*
 * Shows one tab and pager page per subject from ProgressViewModel, each page a
 * ProgressItemFragment keyed by that subject. initData creates the view model and adapter, and
 * initView styles the title bar and tabs and listens for page changes. onConstructUnitData loads
 * the view model and either builds the tabs once or refreshes the existing pages. onResume calls
 * constructUnitData on every resume, and each page change stores its index in the view model and
 * posts a sticky SubjectSortEvent.
 */
package com.eldatia.shangshufang.app.units.progress.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.event.SubjectSortEvent
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.progress.viewmodel.ProgressViewModel
import com.eldatia.shangshufang.app.units.question_set_list.Question_set_list
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.widget.NoScrollViewPager
import com.eldatia.shangshufang.app.widget.adapter.FragmentTitlePagerAdapter

import org.greenrobot.eventbus.EventBus

class ProgressListActivity: BaseActivity() {
    lateinit var viewModel:ProgressViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    /**
     * Returns null, so no view is named as the loading target.
     */
    override fun loadingTarget(): View? =null

    override fun doBusiness() {

    }

    override fun initData(bundle: Bundle?) {
        viewModel= ProgressViewModel()
        adapter= FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TabLayout>(R.id.tabLayout)
            .setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The selected state set comes first because the empty set matches any state, so a
        // selected tab uses common333 and all others common666.
        findViewById<TabLayout>(R.id.tabLayout).tabTextColors= ColorStateList(
        arrayOf(
        intArrayOf(android.R.attr.state_selected),
        intArrayOf()
        ),
        intArrayOf(Theme.instance().color(R.color.common333)
            ,Theme.instance().color(R.color.common666)))
        findViewById<TextView>(R.id.btn_order).setTextColor(Theme.instance().color(R.color.primary))
        // The indicator is created by reflection through its no-argument constructor. It is bound
        // to the tab layout and sized 4 high by 20 wide, both converted to pixels by toPx.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(findViewById<TabLayout>(R.id.tabLayout))
        indicator.setHeight(4.toPx()).setWidth(20.toPx()).bind()
        findViewById<ImageView>(R.id.img_menu).visibility=View.GONE

        findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each page switch saves its index in the view model, so a later build can reopen the
            // same page, and posts a sticky SubjectSortEvent.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

        })

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text=viewModel.title
        findViewById<TextView>(R.id.btn_order).visibility=View.GONE
        // Tabs and fragments are built only while the adapter is empty. Later calls keep the
        // existing pages even if the subject list changed.
        if(adapter.count<=0){
            viewModel.subjectList.forEach {
                adapter.add(ProgressItemFragment.newInstance(it.key),it.shortname)
            }
            findViewById<NoScrollViewPager>(R.id.viewPager).adapter=adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            // Setting the limit to the page count keeps every subject's fragment alive rather than
            // recreating it when the user swipes away.
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit=adapter.count
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
            // The text styling is bound after setupWithViewPager, which has already filled the tab
            // layout from the adapter's titles.
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(findViewById<TabLayout>(R.id.tabLayout))
            text.setSelectTextBold(true).setNormalTextBold(false).setNormalTextSize(15F)
                .setSelectTextSize(17F).bind()

            // Guarded because an empty subject list leaves no page to select; the saved position
            // is restored without animation.
            if(adapter.count>0){
                findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position,false);
            }

        }else{
            // On later calls only ProgressItemFragment pages are refreshed; any other fragment in
            // the adapter is skipped.
            adapter.fragments.forEach {
                if(it is ProgressItemFragment){
                    it.refresh()
                }
            }
        }
    }

    override fun reload(options: String?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list

    }

    /**
     * Calls constructUnitData on each resume, including the first, so the view model is loaded
     * again every time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

}
