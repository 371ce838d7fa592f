/*
 * Turns the login layout into a registration screen: it retitles the header, hides the bottom
 * block and enables both buttons. The code button sends the phone number with type register to
 * user_reg/sendCode and starts a countdown on itself once the server accepts. The register button
 * posts phone, code and password to portal/register. It then runs the command found at rt.d.cmd of
 * the reply and goes back. Unit data, reload and the bundle are not used.
 */
package com.eldatia.shangshufang.app.units.portal.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.portal.Portal
import com.eldatia.shangshufang.app.utils.HUtil
import com.eldatia.shangshufang.app.utils.VerifyCodeTimerUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 注册: a code of type "register", then portal/register, which signs in; runs the command it answers.
 */
class RegisterActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Portal()

    override fun bindLayout(): Int = R.layout.activity_register

    override fun initData(bundle: Bundle?) {
    }

    override fun reload(options: String?) {
    }

    /**
     * Reads a text view's value through HUtil. Each call rereads the field, so the values sent are
     * those typed at the moment of the click.
     */
    private fun text(id: Int) = HUtil.ValueOf(findViewById<TextView>(id))

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_login_welcome).text = "注册"
        findViewById<View>(R.id.ll_bottom).visibility = View.GONE
        // Both buttons are enabled from the start, whatever the fields contain.
        findViewById<View>(R.id.btn_security_code).isEnabled = true
        findViewById<View>(R.id.btn_register).isEnabled = true
        // Only the right-hand text action of the title bar closes the screen; all other title bar
        // actions are ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) routeHelper.backward()
        }
        findViewById<TextView>(R.id.btn_security_code).setOnClickListener { button ->
            val params = mapOf("mobile" to text(R.id.et_phone), "type" to "register")
            doApi("user_reg/sendCode", JSON.toJSONString(params), object : ApiResult {
                override fun onSuccess(response: String?) {
                    // The countdown is started only in onSuccess, so a failed request leaves the
                    // button without a countdown.
                    VerifyCodeTimerUtils(button as TextView).setColor(ContextCompat.getColor(context, R.color.placeholder),
                            ContextCompat.getColor(context, R.color.primary)).start()
                }
            })
        }
        findViewById<View>(R.id.btn_register).setOnClickListener {
            val params = mapOf("mobile" to text(R.id.et_phone), "code" to text(R.id.et_security_code), "password" to text(R.id.et_password))
            doApi("portal/register", JSON.toJSONString(params), object : ApiResult {
                override fun onSuccess(response: String?) {
                    // The command from the reply runs first, and this screen closes after it.
                    Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(response), "rt.d.cmd"))
                    routeHelper.backward()
                }
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }
}
