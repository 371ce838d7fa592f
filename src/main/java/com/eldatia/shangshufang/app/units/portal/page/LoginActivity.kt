/*
 * Shows a login screen that switches between SMS-code and password sign-in, and also offers WeChat
 * authorization and a carrier one-tap login. Field edits drive setLoginStatus and the send-code
 * button state. The SMS, password, WeChat and one-tap buttons each refuse to proceed unless the
 * agreement box is ticked; otherwise they post to a portal endpoint and hand the reply's command
 * at "rt.d.cmd" to Pdu.cmd.run. The shared flags loginByCode and checked decide which panel is
 * visible and whether a login may start. Once permission is present, a location lookup stores the
 * province under "l.location.province", which the SMS, WeChat and postApi requests read to add an
 * "area" field.
 */
package com.eldatia.shangshufang.app.units.portal.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.net.liantigou.pdu.Pdu
import cn.net.liantigou.pdu.api.ApiCallBack

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.baidu.location.BDLocation
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.rich.oauth.util.RichLogUtil
import com.rich.oauth.util.SHA256Util
import com.richinfo.richoauthdemo.PhoneNumberNet
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.units.portal.Portal
import com.eldatia.shangshufang.app.utils.BDLocationHelper
import com.eldatia.shangshufang.app.utils.HUtil
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.UmengHelper
import com.eldatia.shangshufang.app.utils.VerifyCodeTimerUtils
import com.eldatia.shangshufang.app.utils.jpush.JPushHelper
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.utils.theme.ThemeShapeUtils

import androidx.core.content.ContextCompat

import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Random

import pub.devrel.easypermissions.EasyPermissions

/**
 * 登录
 */
class LoginActivity : BaseActivity(), View.OnClickListener, TextWatcher, ApiCallBack, EasyPermissions.PermissionCallbacks {

    override
    fun unitInstance(): BaseUnit {
        return Portal()
    }

    override fun reload(options: String?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    /**
     * Passes an empty alias and an empty tag set to JPushHelper for this context each time the
     * screen's data is initialized.
     */
    override fun initData(savedInstanceState: Bundle?) {
        JPushHelper.getInstance(this).setAlias("", LinkedHashSet<String>())
    }

    /**
     * True shows the SMS-code panel and false the password panel; setLoginType, setLoginStatus,
     * onTextChanged and the login branch of onClick all branch on it, and the title bar's right
     * text flips it.
     */
    var loginByCode = true
    /**
     * Agreement state. It starts true, but initView ends by calling changeChecked, which inverts
     * it, so the screen opens unticked with the outline icon.
     */
    var checked = true
    /**
     * Filled from the app_name string in initView and used only in the location-permission
     * rationale text.
     */
    var appName = ""
    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
        findViewById<View>(R.id.btn_login).setOnClickListener(this)
        findViewById<View>(R.id.btn_reset_password).setOnClickListener(this)
        findViewById<View>(R.id.btn_login_wechat).setOnClickListener(this)
        findViewById<View>(R.id.btn_register).setOnClickListener(this)
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_code).addTextChangedListener(this)

        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))


        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))

        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.getRightTextView().setTextColor(Theme.instance().color(R.color.primary))

        findViewById<SuperButton>(R.id.tv_tour).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_register_tip_name).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_register_private).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.btn_reset_password).setTextColor(Theme.instance().color(R.color.common666))
        findViewById<TextView>(R.id.btn_register).setTextColor(Theme.instance().color(R.color.primary))

        // Initial look of the disabled login button; setLoginStatus replaces this colour whenever
        // a field changes or the mode switches.
        findViewById<SuperButton>(R.id.btn_login).setTextColor(Theme.instance().color(R.color.white, "80"))
        // Disabled, normal and pressed backgrounds are all taken from the theme's primary colours,
        // with the disabled one using the "4c" variant.
        findViewById<SuperButton>(R.id.btn_login).setShapeSelectorDisableColor(Theme.instance().color(R.color.primary, "4c")).setShapeSolidColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        findViewById<ImageView>(R.id.btn_login_wechat).setBackground(ThemeShapeUtils.getRoundDrawable(activity, 50, Theme.instance().color(R.color.other_bg)))
        findViewById<ImageView>(R.id.btn_login_fast).setBackground(ThemeShapeUtils.getRoundDrawable(activity, 50, Theme.instance().color(R.color.other_bg)))

        findViewById<ImageView>(R.id.img_check).setColorFilter(Theme.instance().color(R.color.primary))
        // Order of addState matters: the drawable uses the first state set that matches, and the
        // empty array matches every state, so the checked entry has to be added before it or the
        // box would always show the outline.
        val stateListDrawable = StateListDrawable()//创建一个选择器
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), getResources().getDrawable(R.drawable.ic_check_box_fill))//添加各种状态的
        stateListDrawable.addState(intArrayOf(), getResources().getDrawable(R.drawable.ic_check_box_outline))
        findViewById<CheckBox>(R.id.checkBox).setBackground(stateListDrawable)


        findViewById<ImageView>(R.id.iv_nav_back).setVisibility(View.GONE)

        // Applies the initial panel, which is code mode because loginByCode starts true, together
        // with the matching login-button state.
        setLoginType()


        appName = getResources().getString(R.string.app_name)
        // Location is looked up right away if fine-location access is already granted; otherwise
        // the request shows the rationale and the outcome comes back through
        // onRequestPermissionsResult into onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getLocation()
        } else {
            EasyPermissions.requestPermissions(this, appName + "需要您的位置信息以获取您所在地区的考试内容", LOCATION_CODE, *perms)
        }

        changeChecked()
    }

    var LOCATION_CODE = 0
    /**
     * Checked in initView and compared against in onPermissionsGranted; it holds a single entry.
     */
    var perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Runs for edits in the phone, password and code fields alike, since the activity is the
     * watcher for all three, so every keystroke re-evaluates the login button.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        setLoginStatus()
        if (loginByCode) {
            // In code mode the send-code button is usable only when the phone field has exactly 11
            // characters; 10 or 12 characters disable it and give it the placeholder colour.
            if (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11) {
                findViewById<TextView>(R.id.btn_security_code).setEnabled(true)
                findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.common333))
            } else {
                findViewById<TextView>(R.id.btn_security_code).setEnabled(false)
                findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.placeholder))
            }
        } else {
            // In password mode the send-code button is enabled regardless of the phone length.
            findViewById<TextView>(R.id.btn_security_code).setEnabled(true)
            findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.common333))
        }

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }


    /**
     * Applies panels and titles for the current loginByCode value without changing the flag, so
     * callers toggle it first (title bar listener) or set it explicitly (onActivityResult).
     */
    private fun setLoginType() {
        if (loginByCode) {
            val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
            titleBar.getRightTextView().setText("密码登录")
            findViewById<TextView>(R.id.tv_login_welcome).setText("手机快捷登录/注册")
            findViewById<TextView>(R.id.tv_hint).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_code).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_pwd).setVisibility(View.GONE)
        } else {
            val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
            titleBar.getRightTextView().setText("快捷登录")
            findViewById<TextView>(R.id.tv_login_welcome).setText("密码登录")
            findViewById<TextView>(R.id.tv_hint).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_code).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_pwd).setVisibility(View.VISIBLE)
        }
        // The enabling rule differs per mode, so the login button has to be re-checked after a
        // switch even without a new keystroke.
        setLoginStatus()
    }

    /**
     * Toggles rather than sets, so each call inverts checked and redraws the icon; two calls leave
     * the state unchanged.
     */
    private fun changeChecked() {
        checked = !checked
        if (checked) {
            findViewById<ImageView>(R.id.img_check).setImageResource(R.drawable.ic_check_box_fill)
        } else {
            findViewById<ImageView>(R.id.img_check).setImageResource(R.drawable.ic_check_box_outline)
        }
    }


    /**
     * Enables login only for an 11-character phone plus a code of at least 4 characters in code
     * mode, or a password of at least 6 in password mode. For example, an 11-digit phone with a
     * 3-character code stays disabled, and typing one more code character enables it. The text
     * colour then follows the resulting enabled state.
     */
    private fun setLoginStatus() {
        if (loginByCode) {
            findViewById<SuperButton>(R.id.btn_login).setEnabled(HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11 && HUtil.ValueOf(findViewById<XEditText>(R.id.et_code)).length >= 4)
        } else {
            findViewById<SuperButton>(R.id.btn_login).setEnabled(HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11 && HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)).length >= 6)
        }
        if (findViewById<SuperButton>(R.id.btn_login).isEnabled()) {
            findViewById<SuperButton>(R.id.btn_login).setTextColor(Theme.instance().color(R.color.white))
        } else {
            findViewById<SuperButton>(R.id.btn_login).setTextColor(Theme.instance().color(R.color.white, "80"))
        }
    }

    /**
     * Wires the rest of the screen once unit data is available: WeChat button visibility, the
     * title-bar mode toggle, one-tap login, the send-code request, guest entry, agreement links,
     * the forgotten-password route and the agreement toggle. The guest handler closes over
     * unitData, so it uses the data from this call.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        //隐私文案
        findViewById<TextView>(R.id.tv_register_tip_label).setText("我已阅读并同意")

        //第三方登录按钮
        val btnList = JsonUtil.toJSONObject(JsonUtil.getJsonData(unitData, "login.other_login.btn_list"))
        // A missing or unparsable btn_list yields null and hides the WeChat button; it is shown
        // only when the list has a "weixin" key.
        val isWeixin = if (btnList != null) btnList.containsKey("weixin") else false
        findViewById<View>(R.id.btn_login_wechat).setVisibility(if (isWeixin) View.VISIBLE else View.GONE)

        // Only the right-text action reacts; it flips the mode and reapplies the panels, leaving
        // typed text in place.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { view, action, extra ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                loginByCode = !loginByCode
                setLoginType()
            }
        }
        // Starts the one-tap chain at preLogin, but is blocked with an alert naming the agreement
        // when the box is unticked.
        findViewById<ImageView>(R.id.btn_login_fast).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!checked) {
                    Alert.open("请先阅读并同意" + HUtil.ValueOf(findViewById<TextView>(R.id.tv_register_tip_name)))
                    return
                }
                preLogin();
            }
        })


        //获取验证码
        findViewById<TextView>(R.id.btn_security_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val map = HashMap<String, String>()
                map.put("mobile", HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)))
                map.put("type", "login")
                // Posts the phone number with type "login"; the countdown starts only on success,
                // so a failed request leaves the button as it was.
                doApi("user_reg/sendCode", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(api_result: String?) {
                        // The countdown takes its colours from ContextCompat resources directly,
                        // not through Theme like the rest of the screen.
                        VerifyCodeTimerUtils(findViewById<TextView>(R.id.btn_security_code)).setColor(ContextCompat.getColor(this@LoginActivity.context, R.color.placeholder), ContextCompat.getColor(this@LoginActivity.context, R.color.primary)).start()

                    }
                })
            }
        })

        //免登录
        findViewById<SuperButton>(R.id.tv_tour).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Guest entry runs the command stored at "login.topbar.right.cmd" in the unit data
                // instead of calling an endpoint.
                Pdu.cmd.run(this@LoginActivity.context, Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.topbar.right.cmd"))
            }
        })

        //用户协议
        findViewById<TextView>(R.id.tv_register_tip_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The agreement URL is read from Pdu.dp at tap time and appended to a webview unit
                // command.
                Pdu.cmd.run(this@LoginActivity.context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.reg_url"))
            }
        })
        findViewById<TextView>(R.id.tv_register_private).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Pdu.cmd.run(this@LoginActivity.context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.secret_url"))
            }
        })

        findViewById<TextView>(R.id.tv_forget).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Request code 101 is what onActivityResult looks for to return the screen to code
                // login after a successful reset; the btn_reset_password route in onClick forwards
                // without a request code, so only this entry triggers that.
                routeHelper.forward(ResetPasswordActivity::class.java, 101)
            }
        })
        findViewById<View>(R.id.ll_check).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeChecked()
            }
        })

    }

    /**
     * Handles the four views registered in initView; the WeChat and login branches both stop with
     * an agreement alert when checked is false.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.btn_login_wechat -> {
                if (!checked) {
                    Alert.open("请先阅读并同意" + HUtil.ValueOf(findViewById<TextView>(R.id.tv_register_tip_name)))
                    return
                }
                // Authorization runs through UmengHelper, and its activity result comes back
                // through onActivityResult, which forwards it to UMShareAPI.
                UmengHelper.getInstance(activity).login(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(share_media: SHARE_MEDIA?) {

                        loading.start()
                    }

                    override fun onComplete(share_media: SHARE_MEDIA?, action: Int, map: Map<String, String>) {
                        val params = HashMap<String, String>()
                        // Each profile value is read with !!, so a result map lacking openid,
                        // screen_name or profile_image_url throws here.
                        params["openid"] = map["openid"]!!
                        params["nickname"] = map["screen_name"]!!
                        params["portrait"] = map["profile_image_url"]!!
                        // Province is attached as "area" only when the location lookup has already
                        // stored one; an empty or missing value sends no area.
                        val province = Pdu.dp.get("l.location.province")
                        if (!TextUtils.isEmpty(province))
                            params["area"] = province
                        doApi("portal/user_wx", JSON.toJSONString(params), object : ApiResult {
                            override fun onSuccess(api_result: String?) {
                                Pdu.cmd.run(this@LoginActivity.context, Pdu.dp.getJsonData(JSON.parseObject(api_result), "rt.d.cmd"))
                            }
                        })
                    }

                    override fun onError(share_media: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                        loading.finish()
                        Alert.open(throwable?.message)
                    }

                    override fun onCancel(share_media: SHARE_MEDIA?, action: Int) {
                        loading.finish()
                    }
                })
            }
            // The endpoint follows loginByCode: SMS login sends mobile, code and the optional
            // area, while password login sends only mobile and password.
            R.id.btn_login -> {

                if (!checked) {
                    Alert.open("请先阅读并同意" + HUtil.ValueOf(findViewById<TextView>(R.id.tv_register_tip_name)))
                    return
                }
                if (loginByCode) {
                    val params = HashMap<String, String>()
                    params["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                    params["code"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_code))
                    val province = Pdu.dp.get("l.location.province")
                    if (!TextUtils.isEmpty(province))
                        params["area"] = province
                    doApi("portal/smgcodeLogin", JSON.toJSONString(params), object : ApiResult {
                        override fun onSuccess(api_result: String?) {
                            // The server's reply is expected to hold the next command at
                            // "rt.d.cmd", which is executed for this context.
                            Pdu.cmd.run(this@LoginActivity.context, Pdu.dp.getJsonData(JSON.parseObject(api_result), "rt.d.cmd"))
                        }
                    })

                } else {
                    val params = HashMap<String, String>()
                    params["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                    params["password"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_password))
                    doApi("portal/login", JSON.toJSONString(params), object : ApiResult {
                        override fun onSuccess(api_result: String?) {
                            Pdu.cmd.run(this@LoginActivity.context, Pdu.dp.getJsonData(JSON.parseObject(api_result), "rt.d.cmd"))
                        }
                    })

                }

            }
            R.id.btn_register -> routeHelper.forward(RegisterActivity::class.java)
            R.id.btn_reset_password -> routeHelper.forward(ResetPasswordActivity::class.java)
        }
    }

    override fun onError(failed_result: String?) {

    }

    override fun onResponse(success_result: String?, dp_isupdated: Boolean) {

    }

    /**
     * Two unrelated results arrive here: the WeChat authorization result for UMShareAPI, and the
     * reset-password result under request code 101, after which the screen switches to code login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loginByCode = true
            setLoginType()
        }
    }

    /**
     * Parses options as JSON and sends nothing if that yields null. Otherwise the "url" field
     * names the endpoint and the body holds only the optional area.
     */
    override fun postApi(activity: Activity?, options: String?) {
        super.postApi(activity, options)
        val jsonObject = JSON.parseObject(options)
        if (jsonObject != null) {
            val params = HashMap<String, String>()
            val province = Pdu.dp.get("l.location.province")
            if (!TextUtils.isEmpty(province))
                params["area"] = province
            doApi(jsonObject.getString("url"), JSON.toJSONString(params), object : ApiResult {
                override fun onSuccess(api_result: String?) {
                    // Unlike the other success handlers, this one posts the command run to the UI
                    // thread.
                    runOnUiThread {
                        Pdu.cmd.run(activity, Pdu.dp.getJsonData(JSON.parseObject(api_result), "rt.d.cmd"))
                    }
                }
            })

        }
    }


    /**
     * First step of one-tap login. Success moves on to getToken; failure is only logged, so the
     * user sees no message.
     */
    private fun preLogin() {
        RichAuth.getInstance().preLogin(this, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                //预登录成功,调用拉起登录接口,获取运营商token

                Log.e("ok", "预登录成功")
                getToken()
            }

            override fun onPreLoginFailure(msg: String) {
                Log.e("ok", "预登录失败:" + msg)


            }
        })
    }


    private fun getToken() {


        // Describes the authorization page the carrier SDK shows: logo, nav bar, a 360 by 40 login
        // button, the other-way switch hidden, and the agreement link using the same reg_url as
        // the on-screen link, preselected.
        val builder = UIConfigBuild.Builder()
                .setOauthLogo(R.mipmap.ic_launcher) //logo图片
                .setRootBg(R.drawable.rich_oauth_root_bg) //背景图
                .setNavBgColor(Theme.instance().color(R.color.appBar))
                .setNavText("登录")
                .setNavBack(R.drawable.umcsdk_return_nowbg)
                .setNavTextColor(Theme.instance().color(R.color.common333))
                .setLoginBtnBg(R.drawable.selector_button_cucc)
                .setLoginBtnText("本机号码一键登录")
                .setLoginBtnWidth(360)
                .setLoginBtnHight(40)
                .setLoginBtnTextColor(Theme.instance().color(R.color.appBar))
                .setSwitchText("使用其他登录方式")
                .setSwitchTextColor(Theme.instance().color(R.color.common666))
                .setSwitchIsHide(true)
                .setProtocol("用户协议", Pdu.dp.get("c.other.agree.reg_url"))
                .setProtocolSelected(true)
                .setPrivacyColor(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common999))
                .build()

        // Token success passes the token and carrier name on to getPhoneNumberFromTencent; failure
        // shows a toast, and choosing another way is only logged.
        RichAuth.getInstance().login(this, object : TokenCallback {
            override fun onTokenSuccessResult(token: String, carrier: String) {
                //用运营商token换取本机号码
                RichLogUtil.e("token received")
                getPhoneNumberFromTencent(token, carrier)
            }

            override fun onTokenFailureResult(msg: String) {
                RichLogUtil.e("token获取失败获取失败" + msg)
                Toast.makeText(this@LoginActivity, "一键登录失败", Toast.LENGTH_SHORT).show()
            }

            override fun onOtherLoginWayResult() {
                RichLogUtil.e("使用其他方式登录")
            }
        }, builder)
    }

    /**
     * Exchanges the carrier token for the phone number through PhoneNumberNet, then calls
     * authLogin on success. The failure callback can arrive off the main thread, which is why its
     * toast goes through runOnUiThread.
     */
    private fun getPhoneNumberFromTencent(token: String, operator: String) {


        var phoneNumberNet = PhoneNumberNet(this)
        phoneNumberNet.setOnPhoneNumberListener(object : PhoneNumberNet.OnPhoneNumberListener {
            override fun onPhoneNumberSuccess(phone: String) {
                //根据token获取本机号码成功,登陆自己服务器
                authLogin(phone, token, operator)

            }

            override fun onPhoneNumberFailure(msg: String) {
                //根据token获取本机号码失败
                RichLogUtil.e("获取号码失败: $msg")
                runOnUiThread {
                    //这里因为在子线程,如果弹出Toast需要runonuithread
                    Toast.makeText(this@LoginActivity, "获取号码失败:$msg", Toast.LENGTH_SHORT).show()
                }
            }
        }) //设置回调监听
        // The random value lies in 0 to 999999998 and the time is in whole seconds; both are sent
        // alongside the signature so the receiver can rebuild the same string.
        val random = Random().nextInt(999999999).toString()
        val time = System.currentTimeMillis() / 1000
        val appId = "YOUR_APP_ID"

        //签名参数
        val signatureString = "appkey=" + "YOUR_APP_KEY" + "&random=" + random + "&time=" + time
        // The signature is the SHA-256 of "appkey=<key>&random=<random>&time=<time>" with the
        // fields in that fixed order.
        val sig = SHA256Util.getSHA256StrJava(signatureString)
        phoneNumberNet.getPhoneNumber("https://yun.tim.qq.com/v5/rapidauth/validate", token, operator, appId, sig, random, time)

    }

    /**
     * Final one-tap step: posts mobile and carrier together with the token to
     * portal/loginTokenVerify and runs the returned command like the other logins. No area is
     * added here.
     */
    fun authLogin(mobile: String, token: String, operator: String) {
        val params = HashMap<String, String>()
        params["mobile"] = mobile
        // the server checks the number against the carrier's token
        params["token"] = token
        params["carrier"] = operator
        doApi("portal/loginTokenVerify", JSON.toJSONString(params), object : ApiResult {
            override fun onSuccess(api_result: String?) {
                Pdu.cmd.run(this@LoginActivity.context, Pdu.dp.getJsonData(JSON.parseObject(api_result), "rt.d.cmd"))
            }
        })
    }

    /**
     * Starts location only when the granted list is at least as long as perms; with its single
     * fine-location entry, one grant is enough.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (perms.size >= this.perms.size)
            getLocation()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the raw result to EasyPermissions, which dispatches it to onPermissionsGranted
        // or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The province from the lookup is written to Pdu.dp, where later login requests read it, so a
     * login started before this callback fires goes out without an area. Errors are only logged.
     */
    private fun getLocation() {
        val hp = BDLocationHelper(context, object : BDLocationHelper.LocationListener {
            override fun getLocation(bdLocation: BDLocation) {
                var province = bdLocation.getProvince()
                Pdu.dp.set("l.location.province", province)
                Log.e("ok", "getLocation province = " + province)

            }

            override fun error(msg: String) {
                Log.e("ok", "getLocation error = " + msg)
            }
        })
        hp.start()
    }

}
