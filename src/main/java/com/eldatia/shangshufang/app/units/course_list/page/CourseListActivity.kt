package com.eldatia.shangshufang.app.units.course_list.page

import android.os.Bundle
import android.view.View
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.event.SubjectGroupEvent
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.course_list.Course_list
import com.eldatia.shangshufang.app.units.news.page.NewsItemFragment
import com.eldatia.shangshufang.app.units.news.viewmodel.NewsViewModel
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.widget.NoScrollViewPager
import com.eldatia.shangshufang.app.widget.adapter.FragmentTitlePagerAdapter
import com.google.android.material.tabs.TabLayout
import cn.net.liantigou.pdu.Pdu
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home page: a tab per news category, each a NewsItemFragment. A signed-in user (not a guest)
 * whose profile lacks the mobile or the subject group is sent to bind or to choose one first.
 */
class CourseListActivity : BaseActivity() {
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Course_list()

    override fun bindLayout(): Int = R.layout.activity_course_list

    override fun initData(bundle: Bundle?) {
        // Created here because onConstructUnitData fills it with the tabs.
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        tabs.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabs.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.primary))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        NewsViewModel.getInstance().categories.forEach {
            adapter.add(NewsItemFragment.newInstance(it), it.name)
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        // Every tab's page stays alive: a reply never arrives after its page's view is gone.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the page's lifetime; a sticky event posted before the page existed
        // arrives on registering.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Signed-out users and guests skip both checks.
        if (Pdu.dp.get("c.user.token").isEmpty() || Pdu.dp.get("c.user.guest") == "true") return
        if (Pdu.dp.get("c.user.mobile").isEmpty()) {
            // The mobile is checked before the subject group, so a user lacking both binds first.
            // onResume runs again on return, and then the subject group check follows.
            Pdu.cmd.run(this, "openUnit://binding?from=wx")
        } else if (Pdu.dp.get("c.user.sg_key").isEmpty()) {
            Pdu.cmd.run(this, "openUnit://subjectgroup")
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** The subject group changed: the shown lists load again. The event is removed once received. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: SubjectGroupEvent) {
        // Removed so the same change does not reach the page again when it registers later.
        EventBus.getDefault().removeStickyEvent(event)
        reload("")
    }

    override fun reload(options: String?) {
        // Only tabs whose view exists load again.
        adapter.fragments.filter { it.view != null }.forEach { (it as NewsItemFragment).constructUnitData() }
    }
}
