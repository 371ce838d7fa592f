/*
 * Lets the user pick lessons of one product to cache and shows each lesson's download state.
 * reload asks course/sourceList for the product's lesson tree and gives each downloadable lesson a
 * checkbox. The start action hands every checked lesson to DownloadModule. showStates rewrites
 * each label from the lesson's task and keeps polling while any task runs.
 */
package com.eldatia.shangshufang.app.units.download.page

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.arialyy.aria.core.inf.IEntity
import com.eldatia.shangshufang.app.base.PlainActivity
import com.eldatia.shangshufang.app.model.ProductBean
import com.eldatia.shangshufang.app.model.ProductSourceBean
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.download.Download
import com.eldatia.shangshufang.app.units.download.model.DownloadModule
import com.eldatia.shangshufang.app.utils.JsonUtil

/** The downloadable lessons of product productNo (checkId alone checked when given); caches the checked ones. */
class DownloadPrepareActivity : PlainActivity() {
    private val lessons = ArrayList<ProductSourceBean>()
    /**
     * boxes[i] belongs to lessons[i]; reload clears and refills both lists together.
     */
    private val boxes = ArrayList<CheckBox>()
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending refresh.
     */
    private val refresh = Runnable { showStates() }

    override fun unitInstance(): BaseUnit = Download()

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setTitleText("视频缓存")
        action("开始缓存") {
            for ((i, lesson) in lessons.withIndex()) {
                if (boxes[i].isChecked) DownloadModule.getInstance().start(intent.getStringExtra("productNo"), lesson)
            }
            showStates()
        }
    }

    override fun reload(options: String?) {
        val no = intent.getStringExtra("productNo")
        // Without the product in the pool, the page goes back instead of loading.
        val product = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"), ProductBean::class.java) ?: return routeHelper.backward()
        doApi("course/sourceList", JSON.toJSONString(mapOf("no" to no, "item_no" to product.item_no, "type" to "detail")), object : ApiResult {
            override fun onSuccess(result: String?) {
                lessons.clear()
                boxes.clear()
                rows().removeAllViews()
                collect(JSON.parseArray(JsonUtil.getJsonData(result, "rt.d.data"), ProductSourceBean::class.java))
                val checkId = intent.getStringExtra("checkId")
                for (lesson in lessons) {
                    val box = CheckBox(context)
                    // With no checkId every lesson starts checked; with one, only the lesson whose
                    // no matches is checked, for example checkId 12 checks lesson 12 alone.
                    box.isChecked = checkId.isNullOrEmpty() || checkId == lesson.no
                    rows().addView(box)
                    boxes.add(box)
                }
                showStates()
            }
        })
    }

    /**
     * Walks the tree depth first, taking a parent before its children; a null child list ends that
     * branch.
     */
    private fun collect(items: List<ProductSourceBean>?) {
        for (item in items ?: return) {
            if (item.download == 1) lessons.add(item)
            collect(item.child)
        }
    }

    /** Each lesson's state, again every half second while one is downloading. */
    private fun showStates() {
        // Drops any pending refresh first, so calls from the start action and from the timer never
        // run two polls at once.
        rows().removeCallbacks(refresh)
        var running = false
        for ((i, lesson) in lessons.withIndex()) {
            val task = DownloadModule.getInstance().task(lesson)
            boxes[i].text = lesson.name + when {
                task == null -> ""
                task.isComplete -> "  已缓存"
                task.state == IEntity.STATE_FAIL -> "  缓存失败"
                else -> "  缓存中 ${task.percent}%".also { running = true }
            }
        }
        // Polls again after 500 ms only while some task is neither complete nor failed; once every
        // task settles, the refresh stops.
        if (running) rows().postDelayed(refresh, 500)
    }

    override fun onDestroy() {
        // Cancels polling, so no refresh runs after the page is gone.
        rows().removeCallbacks(refresh)
        super.onDestroy()
    }
}
