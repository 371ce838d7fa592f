/*
 * Reads the area list, the selected area and that area's groups from the pool. getAreaGroup
 * reloads the groups for whatever area currently holds, so setting area and calling it switches
 * the list.
 */
package com.eldatia.shangshufang.app.units.subjectgroup.viewmodel

import cn.net.liantigou.pdu.Pdu
import com.eldatia.shangshufang.app.model.AreaBean
import com.eldatia.shangshufang.app.model.SubjectGroupBean
import com.eldatia.shangshufang.app.utils.JsonUtil

/** The areas and each area's subject groups from the pool (u.subjectgroup); area is the one shown. */
class SubjectGroupViewModel {
    var area = ""
    var areaName: String? = null
    var list: List<SubjectGroupBean> = ArrayList()
    var areaList: List<AreaBean> = ArrayList()

    fun load() {
        areaList = JsonUtil.toJSONArray(Pdu.dp.get("u.subjectgroup.areas"), AreaBean::class.java) ?: ArrayList()
        area = Pdu.dp.get("u.subjectgroup.area")
        // Null when the selected key matches none of the loaded areas.
        areaName = areaList.firstOrNull { it.key == area }?.name
        getAreaGroup()
    }

    fun getAreaGroup() {
        list = JsonUtil.toJSONArray(Pdu.dp.get("u.subjectgroup.groups.$area"), SubjectGroupBean::class.java) ?: ArrayList()
    }
}
