/*
 * Drives a password reset form on the register layout. The three text fields feed onTextChanged,
 * which decides whether the code and submit buttons are enabled and how they are colored. initView
 * wires the listeners and base button styling, and onConstructUnitData then restyles the texts for
 * the reset flow. onClick either sends the phone to user_reg/sendCode and starts a countdown on
 * success, or posts phone, code and new password as JSON to user_reg/findpassword.
 */
package com.eldatia.shangshufang.app.units.portal.page

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.portal.Portal
import com.eldatia.shangshufang.app.utils.HUtil
import com.eldatia.shangshufang.app.utils.VerifyCodeTimerUtils
import com.eldatia.shangshufang.app.utils.theme.Theme

/**
 * Acts as its own click listener and text watcher, so one instance handles all three fields and
 * both buttons.
 */
class ResetPasswordActivity: BaseActivity(), View.OnClickListener, TextWatcher {

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // All three fields share this watcher, so an edit in any of them re-runs the full enable
        // check in onTextChanged.
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_security_code).addTextChangedListener(this)

        // The bound layout is activity_register, and its bottom section is hidden for this flow.
        findViewById<LinearLayout>(R.id.ll_bottom).visibility=View.GONE
        findViewById<TextView>(R.id.btn_security_code).setOnClickListener(this)
        findViewById<SuperButton>(R.id.btn_register).setOnClickListener(this)

        findViewById<CommonTitleBar>(R.id.titleBar).getRightTextView().setTextColor(Theme.instance().color(R.color.primary))

        // Tapping the title bar's right text closes the screen with RESULT_OK; other title bar
        // actions are ignored here.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        findViewById<SuperButton>(R.id.btn_register).setTextColor(Theme.instance().color(R.color.white,"80"))
        findViewById<SuperButton>(R.id.btn_register).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
        findViewById<SuperButton>(R.id.btn_register).setShapeSelectorDisableColor(Theme.instance().color(R.color.primary,"4c"))
        findViewById<SuperButton>(R.id.btn_register).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
        // setUseShape comes after the normal, disabled and pressed colors above, so the shape is
        // built with them.
        findViewById<SuperButton>(R.id.btn_register).setUseShape()


    }

    /**
     * Replaces the layout's heading and button text with the reset wording, and applies theme
     * colors to the field texts and hints.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<TextView>(R.id.tv_login_welcome).text="重置密码"
        findViewById<SuperButton>(R.id.btn_register).text="完成"

        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))

        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))

        findViewById<XEditText>(R.id.et_security_code).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_security_code).setHintTextColor(Theme.instance().color(R.color.placeholder))

        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))

        findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.placeholder))
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_register->{
                // Builds mobile, code and password from the field texts and sends them as one JSON
                // string. The button is only enabled once onTextChanged accepted their lengths.
                val params = mutableMapOf<String, String>()
                params.put("mobile",HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)))
                params.put("code",HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code)))
                params.put("password",HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)))

                doApi("user_reg/findpassword"
                    ,JSON.toJSONString(params), object : ApiResult {

                        override fun onSuccess(response: String?) {
                            // The response may carry a follow-up command at rt.d.cmd. When it is
                            // missing or empty, routeHelper.backward() is called; otherwise that
                            // command is run instead.
                            val cmd = Pdu.dp.getJsonData(JSON.parseObject(response),"rt.d.cmd")
                            if(TextUtils.isEmpty(cmd)){
                                routeHelper.backward()
                            }else{
                                Pdu.cmd.run(context,cmd)
                            }

                        }


                    })
            }
            R.id.btn_security_code->{
                // Requests a code of type findpassword for the entered phone; only the success
                // path is handled here.
                val params = mutableMapOf<String, String>()
                params.put("mobile",HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)))
                params.put("type","findpassword")
                doApi("user_reg/sendCode"
                    ,JSON.toJSONString(params), object : ApiResult {

                        override fun onSuccess(response: String?) {
                            // On success a countdown starts on the code button, given the
                            // placeholder and primary colors.
                            VerifyCodeTimerUtils(findViewById<TextView>(R.id.btn_security_code))
                                .setColor(
                                    ContextCompat.getColor(context,
                                        R.color.placeholder),ContextCompat.getColor(context,
                                        R.color.primary)).start()

                        }


                    })
            }
        }
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Submit is enabled only when the phone has exactly 11 characters, the password at least 6
        // and the code at least 1. For example, a 10-character phone keeps it disabled whatever
        // the other fields hold.
        findViewById<SuperButton>(R.id.btn_register).isEnabled=
        HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length==11
                && HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)).length>=6
                && HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code)).length>0
        // The text color tracks the enabled state: plain white when enabled, the dimmed white
        // variant otherwise.
        if(findViewById<SuperButton>(R.id.btn_register).isEnabled){
            findViewById<SuperButton>(R.id.btn_register).setTextColor(Theme.instance().color(R.color.white))
        }else{
            findViewById<SuperButton>(R.id.btn_register).setTextColor(Theme.instance().color(R.color.white,"80"))
        }
        // while the countdown runs the button text contains "秒" and its state is left alone
        if(!HUtil.ValueOf(findViewById<TextView>(R.id.btn_security_code)).contains("秒")){
            // Outside a countdown, the code button follows the phone length alone. Exactly 11
            // characters enables it in the primary color; anything else disables it in the
            // placeholder color.
            findViewById<TextView>(R.id.btn_security_code).isEnabled=
                HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length==11
            findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(
                if (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length==11)R.color.primary
                else R.color.placeholder))
        }

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
    override fun reload(options: String?) {

    }

    override fun unitInstance(): BaseUnit {
        return Portal()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

}
