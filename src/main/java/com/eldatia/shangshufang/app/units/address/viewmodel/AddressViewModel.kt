/*
 * Reads the address page's title, right-hand text and address list from the pool under u.address.
 * load must run before the fields are read, and a null parse result for the list becomes an empty
 * list.
 */
package com.eldatia.shangshufang.app.units.address.viewmodel

import cn.net.liantigou.pdu.Pdu
import com.eldatia.shangshufang.app.model.AddressBean
import com.eldatia.shangshufang.app.utils.JsonUtil

/** The page texts and the user's addresses from the pool (u.address). */
class AddressViewModel {
    var title = ""
    var right = ""
    var addressList: List<AddressBean> = ArrayList()

    fun load() {
        title = Pdu.dp.get("u.address.title")
        right = Pdu.dp.get("u.address.right")
        addressList = JsonUtil.toJSONArray(Pdu.dp.get("u.address.list"), AddressBean::class.java) ?: ArrayList()
    }
}
