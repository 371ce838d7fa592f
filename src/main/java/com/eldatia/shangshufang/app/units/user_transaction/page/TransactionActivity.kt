/*
 * The checkout screen. reload posts the unit's param to user_transaction/confirm, lists each
 * returned line and the total, and then enables the pay button. initView creates that button
 * disabled. Paying hands the total to the Alipay PayTask. On success it posts a sticky
 * PayResultEvent and goes back.
 */
package com.eldatia.shangshufang.app.units.user_transaction.page

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.PlainActivity
import com.eldatia.shangshufang.app.event.PayResultEvent
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.units.user_transaction.User_transaction
import com.eldatia.shangshufang.app.utils.JsonUtil
import org.greenrobot.eventbus.EventBus

/** Checkout (params products, extras): the server's prices of the products, and paying. */
class TransactionActivity : PlainActivity() {
    /**
     * Set by reload from rt.d.total, in the same step that enables the pay button.
     */
    private var total = ""

    override fun unitInstance(): BaseUnit = User_transaction()

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setTitleText("确认订单")
        action("立即支付") {
            val answer = PayTask(this).payV2("total=$total", true)
            // Only a resultStatus of "9000" counts as paid. Any other result shows a notice and
            // leaves the screen open.
            if (answer["resultStatus"] == "9000") {
                // The event is sticky, so a subscriber that registers after this screen closes
                // still receives it.
                EventBus.getDefault().postSticky(PayResultEvent(true))
                routeHelper.backward()
            } else {
                Alert.open("支付未完成")
            }
        }.isEnabled = false
    }

    override fun reload(options: String?) {
        val param = JSON.parseObject(baseUnit.param)
        doApi("user_transaction/confirm", JSON.toJSONString(param), object : ApiResult {
            override fun onSuccess(result: String?) {
                rows().removeAllViews()
                for (item in JSON.parseArray(JsonUtil.getJsonData(result, "rt.d.list"))) {
                    val line = item as Map<*, *>
                    // Example: name Book, case A, count 2 and amount 30 print as "Book（A）×2  ¥30".
                    row("${line["name"]}（${line["case"]}）×${line["count"]}  ¥${line["amount"]}")
                }
                val mixedKey = JsonUtil.getJsonData(param, "extras.mixed_key")
                // A mixed_key found in the param's extras adds one more row for the group
                // purchase.
                if (mixedKey.isNotEmpty()) row("参与拼团：$mixedKey")
                total = JsonUtil.getJsonData(result, "rt.d.total")
                row("合计 ¥$total")
                // The button is enabled only after a confirm reply has set total.
                findViewById<View>(R.id.btn_action).isEnabled = true
            }
        })
    }
}
