/*
 * Loads the app's data pool on a first run. Building the unit data calls reload, which shows the
 * spinner and posts {} to <unitKey>/init. On success it initialises the theme, runs the command at
 * rt.d.cmd and goes back. On failure it shows the error and the reload button, which repeats the
 * same request.
 */
package com.eldatia.shangshufang.app.units.startup_first.page

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import cn.net.liantigou.pdu.Pdu
import com.allen.library.SuperButton
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.ApiErrorResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.units.startup_first.Startup_first
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.theme.ThemeModel

/**
 * First run or new version: fetches the whole data pool (startup_first/init), then runs the
 * command it returns.
 */
class StartupFirstActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Startup_first()

    override fun bindLayout(): Int = R.layout.activity_start_up

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // reload ignores its options, so the button passes an empty string.
        findViewById<SuperButton>(R.id.btn_reload).setOnClickListener { reload("") }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        reload("")
    }

    override fun reload(options: String?) {
        findViewById<SuperButton>(R.id.btn_reload).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_circular).visibility = View.VISIBLE
        // The path is built from baseUnit.unitKey, so it follows this unit's key and is not
        // written out.
        doApi(false, baseUnit.unitKey + "/init", "{}", object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                // ThemeModel is initialised before the returned command runs and before this
                // screen closes.
                ThemeModel.init(context)
                Pdu.cmd.run(context, JsonUtil.getJsonData(result, "rt.d.cmd"))
                routeHelper.backward()
            }

            // Swaps the spinner back for the reload button so that the user can retry.
            override fun onError(error: String) {
                findViewById<SuperButton>(R.id.btn_reload).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
                Alert.open(error)
            }
        })
    }
}
