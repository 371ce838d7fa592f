/*
 * Holds the progress screen's title, its subject tabs and the selected tab, all read from the data
 * pool by load. savePosition writes the tab back under the l. key so that the next load restores
 * it.
 */
package com.eldatia.shangshufang.app.units.progress.viewmodel

import cn.net.liantigou.pdu.Pdu
import com.eldatia.shangshufang.app.utils.JsonUtil

/** The subjects (one tab each) from the pool (u.question_set_list) and the tab last shown (l.question_set_list.position). */
class ProgressViewModel {
    class Subject {
        var key = ""
        var shortname = ""
    }

    var title = ""
    var subjectList: List<Subject> = ArrayList()
    var position = 0

    fun load() {
        title = Pdu.dp.get("u.question_set_list.title")
        subjectList = JsonUtil.toJSONArray(Pdu.dp.get("u.question_set_list.subjects"), Subject::class.java) ?: ArrayList()
        // A missing or non-numeric stored value falls back to tab 0, and missing subjects fall
        // back to an empty list.
        position = Pdu.dp.get("l.question_set_list.position").toIntOrNull() ?: 0
    }

    fun savePosition(position: Int) {
        this.position = position
        Pdu.dp.set("l.question_set_list.position", position)
    }
}
