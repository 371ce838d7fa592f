/*
 * Shows one group purchase from stores_product/mixedDetail, queried with the intent's no and
 * mixedKey. It lists the product name, the leader and how many people are still needed, and adds a
 * share button.
 */
package com.eldatia.shangshufang.app.units.user_transaction.page

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.eldatia.shangshufang.app.base.PlainActivity
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.user_transaction.User_transaction
import com.eldatia.shangshufang.app.widget.dialog.ShareDialog
import com.lxj.xpopup.XPopup

/** The user's group (params no, mixedKey, mixedPeople): who leads it, how many are missing; invite friends. */
class ProductMixedSuccessActivity : PlainActivity() {
    override fun unitInstance(): BaseUnit = User_transaction()

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setTitleText("我的拼团")
    }

    override fun reload(options: String?) {
        val no = intent.getStringExtra("no")
        // The group size comes from the intent and is 0 when absent.
        val people = intent.getIntExtra("mixedPeople", 0)
        doApi("stores_product/mixedDetail", JSON.toJSONString(mapOf("no" to no, "mixed_key" to intent.getStringExtra("mixedKey"))), object : ApiResult {
            override fun onSuccess(result: String?) {
                val d = JSON.parseObject(result).getJSONObject("rt").getJSONObject("d")
                rows().removeAllViews()
                row(d.getString("name"))
                row("团长：" + d.getString("nickname"))
                // The number still needed is people minus those joined, floored at 0. With 5
                // people and 3 joined it shows 2; with 0 people it shows 0.
                row("已有${d.getIntValue("count")}人，还差${Math.max(0, people - d.getIntValue("count"))}人拼成")
                action("邀请好友") {
                    // The share dialog gets the product no from the intent and the name from the
                    // reply.
                    XPopup.Builder(context).asCustom(ShareDialog(activity, no, d.getString("name"))).show()
                }
            }
        })
    }
}
