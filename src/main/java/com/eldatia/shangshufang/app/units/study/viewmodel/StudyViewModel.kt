package com.eldatia.shangshufang.app.units.study.viewmodel

import cn.net.liantigou.pdu.Pdu
import com.eldatia.shangshufang.app.units.study.model.StudyBaseBean

/** The catalogue tab's title (u.study.source), the lesson reply and the signed-in user's watch-progress record (under l). */
class StudyViewModel {
    var source = ""
    lateinit var studyBase: StudyBaseBean
    var curSubmitProgressPath = ""

    fun load() {
        source = Pdu.dp.get("u.study.source")
        // The key is per user. For example, user id 42 gives l.study.look_time.42.
        curSubmitProgressPath = "l.study.look_time." + Pdu.dp.get("c.user.id")
    }
}
