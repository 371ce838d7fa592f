/*
 * Cover page for an exam. reload fetches do_exercises/examCover for the no and pno extras, shows
 * the exam's name and a line with its question count and time limit, and adds a start action that
 * opens the exercise with type exam.
 */
package com.eldatia.shangshufang.app.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.eldatia.shangshufang.app.base.PlainActivity
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.do_exercises.Do_exercises
import com.eldatia.shangshufang.app.utils.ApiHelper

/** The cover of exam no of product pno, as the server describes it; starts the exam. */
class ExamCoverActivity : PlainActivity() {
    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setTitleText("考试")
    }

    override fun reload(options: String?) {
        val no = intent.getStringExtra("no")
        val pno = intent.getStringExtra("pno")
        doApi("do_exercises/examCover", JSON.toJSONString(mapOf("no" to no, "pno" to pno)), object : ApiResult {
            override fun onSuccess(result: String?) {
                val d = JSON.parseObject(result).getJSONObject("rt").getJSONObject("d")
                rows().removeAllViews()
                row(d.getString("name"))
                // For example, count 50 and minutes 90 show 共50题，限时90分钟; a missing field reads as
                // 0.
                row("共${d.getIntValue("count")}题，限时${d.getIntValue("minutes")}分钟")
                action("开始考试") {
                    // pno becomes the exercise's item_no and the name becomes its title; the !!
                    // requires both extras to be present.
                    val args = linkedMapOf<String, Any>("type" to "exam", "no" to no!!, "item_no" to pno!!, "title" to d.getString("name"))
                    ApiHelper.getInstance(activity).toExercise(routeHelper, args)
                }
            }
        })
    }
}
