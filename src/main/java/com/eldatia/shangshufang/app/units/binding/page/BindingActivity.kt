/*
 * Binds a mobile number to the account on a screen that reuses the registration layout. A single
 * TextWatcher recomputes whether the register and send-code buttons are enabled after each edit in
 * the phone, password or code fields. The send-code button posts the phone number and starts a
 * countdown on success. The register button first requires the agreement tick, then posts the
 * phone, code, password, the unit's "from" parameter and an optional area to
 * binding/binding_mobile, and goes back on success. The labels and agreement links come from the
 * unit data and from Pdu.dp keys in onConstructUnitData.
 */
package com.eldatia.shangshufang.app.units.binding.page

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.units.binding.Binding
import com.eldatia.shangshufang.app.utils.HUtil
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.VerifyCodeTimerUtils
import com.eldatia.shangshufang.app.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_register.*

class BindingActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    // Register is enabled only when the phone is exactly 11 characters, the password has at least
    // 6 and the code is non-empty; for example, a 10-character phone keeps it disabled no matter
    // what the other fields hold.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Register button is usable once phone, password and code are filled in
        btn_register!!.isEnabled = HUtil.ValueOf(et_phone).length == 11 && HUtil.ValueOf(et_password).length >= 6 && HUtil.ValueOf(et_security_code).length > 0
        if (btn_register!!.isEnabled) {
            btn_register!!.setTextColor(Theme.instance().color(R.color.white))
        } else {
            // The disabled look uses a second variant of white, the same one initView applies at
            // start.
            btn_register!!.setTextColor(Theme.instance().color(R.color.white, "80"))

        }

        // While the send-code button's text contains 秒, its enabled state and colour are left as
        // they are, so typing does not change the button during a countdown.
        if (!HUtil.ValueOf(btn_security_code).contains("秒")) {
            // Requesting a code depends only on the phone having 11 characters.
            btn_security_code!!.isEnabled = HUtil.ValueOf(et_phone).length == 11
            btn_security_code!!.setTextColor(Theme.instance().color(if (HUtil.ValueOf(et_phone).length == 11) R.color.primary else R.color.placeholder))
        }
    }

    // Agreement tick state. It starts true, but initView flips it once, so the screen opens
    // unticked.
    var checked: Boolean = true


    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

    override fun unitInstance(): BaseUnit {
        return Binding()
    }


    override fun initView(savedInstanceState: Bundle?, view: View?) {

        et_phone!!.addTextChangedListener(this)
        et_password!!.addTextChangedListener(this)
        et_security_code!!.addTextChangedListener(this)
        btn_security_code!!.setOnClickListener(this)
        btn_register!!.setOnClickListener(this)

        tv_login_welcome!!.setTextColor(Theme.instance().color(R.color.common333))
        et_phone!!.setTextColor(Theme.instance().color(R.color.common333))
        et_phone!!.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_security_code!!.setTextColor(Theme.instance().color(R.color.common333))
        et_security_code!!.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_password!!.setTextColor(Theme.instance().color(R.color.common333))
        et_password!!.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_security_code!!.setTextColor(Theme.instance().color(R.color.placeholder))
        btn_register!!
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()

        tv_register_tip_label!!.setTextColor(Theme.instance().color(R.color.common333))
        tv_register_tip_name!!.setTextColor(Theme.instance().color(R.color.primary))


        // The empty state set matches every state, so it must be added after the checked entry or
        // it would always win.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_checked), resources.getDrawable(R.drawable.ic_btn_select))
        drawable.addState(intArrayOf(), resources.getDrawable(R.drawable.ic_btn_normal))
        checkBox.background = drawable

        img_check!!.setColorFilter(Theme.instance().color(R.color.primary))
        btn_register!!.setTextColor(Theme.instance().color(R.color.white, "80"))
        // This second chain also sets a disabled colour and a solid fill, so the disabled button
        // looks faded.
        btn_register!!
                .setShapeSelectorDisableColor(Theme.instance().color(R.color.primary, "4c"))
                .setShapeSolidColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()

        titleBar!!.rightTextView.text = ""
        // Turns the initial true into false and shows the outline icon to match.
        checked = !checked
        if (checked) {
            img_check!!.setImageResource(R.drawable.ic_check_box_fill)
        } else {
            img_check!!.setImageResource(R.drawable.ic_check_box_outline)
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // The heading and button text are read from paths in the unit data JSON.
        tv_login_welcome!!.text = Pdu.dp.getJsonData(JSON.parseObject(unitData), "main.label")

        tv_register_tip_label!!.text = Pdu.dp.get("u.binding.common.lable")
        tv_register_tip_name!!.text = Pdu.dp.get("u.binding.common.name")

        btn_register!!.text = Pdu.dp.getJsonData(JSON.parseObject(unitData), "main.bottom.btn")

        // Both agreement links open a webview with a URL taken from a Pdu.dp key.
        tv_register_tip_name!!.setOnClickListener {
            Pdu.cmd.run(context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.reg_url"))
        }
        tv_register_private!!.setOnClickListener {
            Pdu.cmd.run(context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.secret_url"))

        }
        // Tapping the row toggles the tick, using the same icon mapping as initView.
        findViewById<LinearLayout>(R.id.ll_check).setOnClickListener {
            checked = !checked
            if (checked) {
                img_check!!.setImageResource(R.drawable.ic_check_box_fill)
            } else {
                img_check!!.setImageResource(R.drawable.ic_check_box_outline)
            }
        }
    }

    override fun reload(options: String?) {
    }


    override fun onClick(v: View) {
        when (v.id) {

            // Sends the typed phone with type "login"; the countdown starts only when the call
            // succeeds.
            R.id.btn_security_code -> {
                val map = hashMapOf<String, String>()
                map.put("mobile", HUtil.ValueOf(et_phone))
                map.put("type", "login")
                doApi("user_reg/sendCode", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        VerifyCodeTimerUtils(btn_security_code)
                                .setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()

                    }
                })
            }
            R.id.btn_register -> {
                // Registration is blocked until the agreement is ticked, and the alert names the
                // agreement from its label text.
                if (!checked) {
                    Alert.open("请先仔细阅读并同意${HUtil.ValueOf(tv_register_tip_name)}")
                    return
                }
                val map = hashMapOf<String, String>()
                map.put("mobile", HUtil.ValueOf(et_phone))
                map.put("code", HUtil.ValueOf(et_security_code))
                map.put("password", HUtil.ValueOf(et_password))

                // "from" is taken from the unit's param JSON.
                map.put("from", JsonUtil.getJsonData(baseUnit.param, "from"))
                val chooseProvince = Pdu.dp.get("l.location.province")
                // The area field is sent only when a province has been stored.
                if (!TextUtils.isEmpty(chooseProvince)) {
                    map.put("area", chooseProvince)
                }

                doApi("binding/binding_mobile", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        // On success the screen just goes back, without setting a result.
                        routeHelper.backward()
                    }
                })
            }
        }
    }
}
