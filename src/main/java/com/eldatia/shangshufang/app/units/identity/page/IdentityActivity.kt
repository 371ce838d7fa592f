/*
 * Shows one product from the data pool as a name row, a price row and one action button. The
 * product is looked up by the no passed in the bundle. initData stores no, and onConstructUnitData
 * reads p.product.<no>, rebuilds the rows and wires the button; reload only rebuilds. A free
 * product is claimed through course/addVirtual, and the page closes on success. Any other product
 * opens the user_transaction unit with a one-item products list.
 */
package com.eldatia.shangshufang.app.units.identity.page

import android.os.Bundle
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.eldatia.shangshufang.app.base.PlainActivity
import com.eldatia.shangshufang.app.model.ProductBean
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.identity.Identity
import com.eldatia.shangshufang.app.utils.DataStructureHelper
import com.eldatia.shangshufang.app.utils.JsonUtil

/** The identity product (param no): what it is, and getting it (free: added; else checkout). */
class IdentityActivity : PlainActivity() {
    /**
     * Stays "" until initData runs. If the bundle has no "no" extra it becomes null, and the
     * lookup below then finds no product, so the page goes back.
     */
    private var no: String? = ""

    override fun unitInstance(): BaseUnit = Identity()

    override fun initData(bundle: Bundle?) {
        no = bundle?.getString("no")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setTitleText("学员身份")
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val product = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"), ProductBean::class.java)
        if (product == null) {
            routeHelper.backward()
            return
        }
        val helper = DataStructureHelper.getInstance(context)
        // The rows are cleared first so that a reload replaces the content instead of adding a
        // second copy.
        rows().removeAllViews()
        row(product.name)
        row(helper.buildPrice(baseUnit, product))
        // An owned product keeps its label, but the isEnabled assignment below disables the
        // button. The click handler therefore only runs for free or paid products.
        action(if (product.isOwn()) "已拥有" else if (product.isFree()) "免费领取" else "立即购买") {
            if (product.isFree()) {
                doApi("course/addVirtual", JSON.toJSONString(mapOf("no" to product.no, "item_no" to product.item_no)), object : ApiResult {
                    override fun onSuccess(result: String?) {
                        routeHelper.backward()
                    }
                })
            } else {
                // Example: no "A1" with case id 3 gives [{"no":"A1","case":3,"count":1}], which is
                // put into the command's products value as is.
                val products = JSON.toJSONString(listOf(mapOf("no" to product.no, "case" to helper.buildProductCase(product).id, "count" to 1)))
                Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$products")
            }
        }.isEnabled = !product.isOwn()
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
