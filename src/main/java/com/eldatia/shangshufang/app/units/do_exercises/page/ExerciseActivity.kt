/*
 * Page for one exercise, named by the type, no and item_no extras. reload asks
 * do_exercises/exercise for it and replaces the rows with one row per entry of rt.d.list. The
 * hand-in action sends the same three values to do_exercises/submit and goes back on success.
 */
package com.eldatia.shangshufang.app.units.do_exercises.page

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.eldatia.shangshufang.app.base.PlainActivity
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.do_exercises.Do_exercises

/** The exercise the server names for type, no and item_no (its questions); handing it in records it done. */
class ExerciseActivity : PlainActivity() {
    /**
     * Lazy because the intent is not available while the activity is being constructed; a missing
     * extra becomes a null value.
     */
    private val args by lazy { mapOf("type" to intent.getStringExtra("type"), "no" to intent.getStringExtra("no"), "item_no" to intent.getStringExtra("item_no")) }

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setTitleText(intent.getStringExtra("title"))
        action("交卷") {
            doApi("do_exercises/submit", JSON.toJSONString(args), object : ApiResult {
                override fun onSuccess(result: String?) {
                    routeHelper.backward()
                }
            })
        }
    }

    override fun reload(options: String?) {
        doApi("do_exercises/exercise", JSON.toJSONString(args), object : ApiResult {
            override fun onSuccess(result: String?) {
                rows().removeAllViews()
                // Each question is passed to row as its JSON text.
                for (q in JSON.parseObject(result).getJSONObject("rt").getJSONObject("d").getJSONArray("list")) row(q.toString())
            }
        })
    }
}
