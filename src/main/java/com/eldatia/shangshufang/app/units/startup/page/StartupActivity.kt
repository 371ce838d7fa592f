/*
 * Runs at app launch: it initialises the unit framework and the third-party SDKs, then picks
 * either a first-run unit or the normal start. On the normal path, load calls the unit's init API.
 * Success records a server time offset and goes through verifyPermission, optionally a theme sync
 * in getAppTheme, and finally next, which runs the server's command plus any command taken from a
 * view-intent link. Failure shows a reload button that repeats load. initData assigns sp and
 * captures the link command, and load relies on both.
 */
package com.eldatia.shangshufang.app.units.startup.page

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.arialyy.aria.core.Aria
import com.kingja.loadsir.core.LoadSir
import com.lzx.starrysky.StarrySky
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.rich.oauth.core.RichAuth
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.tencent.bugly.Bugly
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.ApiErrorResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.units.startup.Startup
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.PackageUtils
import com.eldatia.shangshufang.app.utils.SharedPreferencesHelper
import com.eldatia.shangshufang.app.utils.UmengHelper
import com.eldatia.shangshufang.app.utils.jpush.JPushHelper
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.utils.theme.ThemeModel
import com.eldatia.shangshufang.app.widget.CustomeRefreshHeader
import com.eldatia.shangshufang.app.widget.CustomerRefreshFooter
import com.eldatia.shangshufang.app.widget.loadsir.EmptyCallback
import com.eldatia.shangshufang.app.widget.loadsir.LoadingCallback
import com.eldatia.shangshufang.app.widget.loadsir.TimeoutCallback
import com.zzhoujay.richtext.RichText

import pub.devrel.easypermissions.EasyPermissions

class StartupActivity : BaseActivity() {
    lateinit var sp: SharedPreferencesHelper

    //App启动时进入,启动SDK各初始化
    private var scheme_cmd: String? = ""

    override fun unitInstance(): BaseUnit {
        return Startup();
    }

    override fun bindLayout(): Int {
        return R.layout.activity_start_up;
    }

    override fun initData(bundle: Bundle?) {

        //初始化unit框架
        var authority = PackageUtils.getPackageName(this)+".units";
        Pdu.init(applicationContext, "a_1.0.0.2", authority)
        //初始化主题配置
        Theme.init(context)
        //初始化动态主题配置
        ThemeModel.init(context)
        //初始化下载
        Aria.init(this)
        //初始化UMSDK
        UmengHelper.initShare(context)
        //初始化推送
        JPushHelper.getInstance(context).initJpush()
        //初始化富文本
        RichText.initCacheDir(context)
        // Runs here in initData, ahead of any load call, so scheme_cmd is set before next can read
        // it.
        disposeSchemeTo()
        //初始化rich_auth
        RichAuth.getInstance().init(applicationContext, "YOUR_RICHAUTH_APP_ID")

        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false);

        //设置全局音频
        StarrySky.init(application)
            .apply()

        //初始化LOG日志
        initLogger()
        //刷新加载框架初始化
        initSmartRefresh()
        //初始化loadsir全局配置
        LoadSir.beginBuilder()
            .addCallback(EmptyCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .commit()

        //重置开机时间戳
        sp = SharedPreferencesHelper(this, "common")
        // Stores the launch time in whole seconds, since milliseconds divided by 1000 drop the
        // remainder.
        sp.put("reboot", System.currentTimeMillis() / 1000)
        var pi = packageManager.getPackageInfo(application.packageName, 0);
        //判断是否是新版本更新
        var versionCode = pi.versionCode
        var savedVersionCode = sp.getSharedPreference("versionCode", 0)
        var newVersion = false;
        // Anything stored that is not an Int, or an Int that differs from the installed code,
        // counts as a new version; a stored 11 with an installed 12 means new.
        if (savedVersionCode !is Int || versionCode != savedVersionCode) {
            newVersion = true
        }

        val dpUpdated = Pdu.dp["c.dpstatus.updated"]
        // The normal load runs only when the dp status value is non-empty, not "0", and the
        // version is unchanged; otherwise the first-run unit opens and this activity finishes.
        if (!TextUtils.isEmpty(dpUpdated) && !TextUtils.equals(dpUpdated, "0") && !newVersion) {
            load()
        } else {
            // versionCode is only saved on this branch, so the check above stays true until the
            // first-run path has been taken once.
            sp.put("versionCode", pi.versionCode)
            Pdu.cmd.run(this, "openUnit://startup_first")
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Starts in the loading state; onError swaps these two views, and the click handler swaps
        // them back before retrying load.
        findViewById<SuperButton>(R.id.btn_reload)!!.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_circular).visibility = View.VISIBLE
        findViewById<SuperButton>(R.id.btn_reload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SuperButton>(R.id.btn_reload)!!.visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.VISIBLE
                load()
            }
        })
    }

    private fun load() {
        // Calls the current unit's init endpoint; the result string is passed unchanged down to
        // next.
        doApi(baseUnit.unitKey + "/init", object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                // Reads the update stamp from the "c" dp entry, in seconds, so it is scaled to
                // milliseconds below.
                val updated = JsonUtil.getJsonData(Pdu.dp["c"], "dpstatus.updated")
                //记录网络时间
                sp.put(
                    "serverTime",
                    updated.toLong() * 1000 - SystemClock.elapsedRealtime()
                )
                // The offset stored above is server milliseconds minus elapsed boot time. Adding
                // elapsedRealtime back gives an estimated server time: an updated value of 1000 s
                // at 200000 ms of uptime stores 800000.
                Log.e("ok", "init result = " + result)
                verifyPermission(result)
            }

            override fun onError(error: String) {
                //显示重新请求
                findViewById<SuperButton>(R.id.btn_reload)!!.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
                Alert.open(error)
            }
        })
    }


    fun verifyPermission(result: String) {
        var permissionList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // If either storage permission is missing, the theme sync is skipped and next runs at
        // once; if both are held, the theme syncs first.
        if (!EasyPermissions.hasPermissions(
                this,
                *permissionList
            )
        ) {
            //直接执行下一步
            next(result)
        } else {
            //同步主题配置
            getAppTheme(result)
        }
    }

    fun getAppTheme(result: String) {
        Theme.instance().sync(
            object : Theme.OnSyncCallback {
                override fun onComplete() {
                    // If the activity is destroyed or finishing when the sync completes, next is
                    // not called at all.
                    if (activity?.isDestroyed == false && activity?.isFinishing == false) {
                        ThemeModel.init(context)
                        next(result)
                    }
                }

                // A failed sync still moves on, so startup never waits on the theme.
                override fun onError() {
                    next(result)
                }
            })
    }


    fun next(result: String) {
        // The server's command comes from rt.d.cmd in the init response and runs before any link
        // command.
        var action = JsonUtil.getJsonData(result, "rt.d.cmd")
        Pdu.cmd.run(context, action)
        if (!scheme_cmd.isNullOrEmpty()) {
            Pdu.cmd.run(context, scheme_cmd)
        }
        //命令中含有升级时不返回路由任务
        if (!action.contains("upgrade")) {
            routeHelper.backward()
        }
    }

    private fun disposeSchemeTo() { //通过外部链接唤醒app的时候，会执行这里的代码
        val type: String? = getIntent().getAction()
        if (Intent.ACTION_VIEW == type) {
            val uri: Uri? = getIntent().getData()
            if (uri != null) { //取出链接的query作为跳转命令，外部链接只能打开页面
                scheme_cmd = uri.query?.takeIf { it.startsWith("openUnit://") }
                Logger.d("scheme_cmd->$scheme_cmd")
            }
        }
    }

    private fun initLogger() {
        //初始化log日志
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false) // 是否显示线程信息
            .tag("ykt") // 每个日志的全局标记
            .build()

        // Adds an adapter to Logger; the Logger.d call in disposeSchemeTo runs before this line in
        // initData.
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))

    }

    //初始化smartrefresh刷新框架
    private fun initSmartRefresh() {
        // These initializers are global, so every SmartRefreshLayout created afterwards uses them.
        // The later footer height call sets the value it ends with.
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.setReboundDuration(300);//全局设置回弹时长（越小越快）
            layout.setHeaderHeight(80f);//全局设置Header高度
            layout.setFooterHeight(50f);//全局设置Footer高度
            layout.setDragRate(0.4f);//全局设置拖动阻尼
            layout.setFooterHeight(100f)
        }
        // Each new layout gets a CustomeRefreshHeader, and header translation of the content is
        // turned on for it.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, layout ->
            //开启全局拉伸Header
            layout.setEnableHeaderTranslationContent(true)
            CustomeRefreshHeader(context)
        })
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout -> CustomerRefreshFooter(context) }
    }

    /**
     * Empty for this screen; a retry goes through the reload button instead.
     */
    override fun reload(options: String?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

    }
}
