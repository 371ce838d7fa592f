/*
 * Application class that keeps itself in a companion field, so other code can fetch a Context
 * without one being passed in. At startup, on Android P and later, it gives the WebView data
 * directory of the main process a suffix named after that process. Logger and pull-to-refresh
 * defaults are set up by private helpers, and onCreate calls only the WebView setup.
 */
package com.eldatia.shangshufang.app

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.eldatia.shangshufang.app.widget.CustomeRefreshHeader
import com.eldatia.shangshufang.app.widget.CustomerRefreshFooter as RefreshFooter

class App : MultiDexApplication() {

    companion object {
        /**
         * Set in onCreate; because it is lateinit, reading it through getContext before then
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context
        fun getContext() = appContext
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before initWebProcess because that method reads appContext to get the
        // ActivityManager.
        appContext = this
        initWebProcess()
    }


    /**
     * Log lines carry the tag ykt and leave out thread info.
     */
    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .tag("ykt")
            .build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    private fun initSmartRefresh() {
        // These defaults apply to every SmartRefreshLayout created afterwards; the footer height
        // is set twice, and the later 100f call is what takes effect.
        SmartRefreshLayout.setDefaultRefreshInitializer(object : DefaultRefreshInitializer {
            override fun initialize(context: Context, layout: RefreshLayout) {
                layout.setReboundDuration(300)
                //设置 Header 高度
                layout.setHeaderHeight(80f)
                //设置 Footer 高度
                layout.setFooterHeight(50f)
                //设置拖动比率
                layout.setDragRate(0.4f)
                //设置 Footer 高度
                layout.setFooterHeight(100f)
            }
        })
        // Content translation is turned on so the content moves with the header while pulling.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(true)
            CustomeRefreshHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator(object :
            DefaultRefreshFooterCreator {
            override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
                return RefreshFooter(context)
            }

        })
    }

    private fun initWebProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val am =
                appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val myPid = Process.myPid()
            var processName = ""

            // Looks for the running process whose pid matches ours; if none matches, processName
            // stays empty and the suffix step is skipped.
            am.runningAppProcesses.forEach { aps ->
                if (aps.pid == myPid) {
                    processName = aps.processName
                }
            }
            // Only the process named exactly as the package gets a suffix, so any other process of
            // the app keeps the default directory.
            if ("com.eldatia.shangshufang.app" == processName) {
                try {
                    // Throws IllegalStateException if a WebView was already created in this
                    // process; the exception is swallowed so startup goes on.
                    WebView.setDataDirectorySuffix(processName)
                } catch (e: Exception) {

                }
            }
        }
    }
}
