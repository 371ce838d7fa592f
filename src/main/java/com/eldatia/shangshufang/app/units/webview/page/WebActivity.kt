/*
 * Shows a web page inside a screen whose title bar, loading overlay and share button follow that
 * page. initData takes the target url from the unit's JSON param, and initView then reads the
 * url's query string, loads the page and wires the listeners. Page start and finish events switch
 * the load service between loading and success, and each received page title fills the title bar.
 * A file pick requested by the page opens a system image chooser, and onActivityResult hands the
 * result to the stored callback and then clears it.
 */
package com.eldatia.shangshufang.app.units.webview.page

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.base.URLActionScrollWebView
import com.eldatia.shangshufang.app.units.webview.Webview
import com.eldatia.shangshufang.app.utils.HUtil
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.widget.PhotoBrowse
import com.eldatia.shangshufang.app.widget.dialog.ShareDialog
import com.eldatia.shangshufang.app.widget.loadsir.LoadingCallback
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    // Set in initData before initView reads it; it stays empty when the unit has no param.
    var url = ""
    private var buttonShare: ImageView? = null

    override fun unitInstance(): BaseUnit {
        return Webview()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {}

    override fun initData(bundle: Bundle) {
        if (TextUtils.isEmpty(baseUnit.param)) {
            return
        }
        url = JsonUtil.getJsonData(JSON.parseObject(baseUnit.param), "url")
        Logger.d("webActivity:$url")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

    override fun initView(bundle: Bundle, view: View) {
        // Without a right custom view, buttonShare stays null, so every later buttonShare?. call
        // does nothing.
        if (titleBar.rightCustomView != null) {
            titleBar.rightCustomView.findViewById<ImageView>(R.id.iv_menu_right_1).visibility = View.GONE
            buttonShare = titleBar.rightCustomView.findViewById<ImageView>(R.id.iv_menu_right_2)
            buttonShare?.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }
        // For the example url above, wb_no is "12" and share is "yes", so the share button is
        // shown; a missing wb_no reaches the share dialog as null.
        val uri = Uri.parse(url)
        val wb_no = uri.getQueryParameter("wb_no")
        val share = uri.getQueryParameter("share")
        // The share button shows only when the query parameter share equals "yes" exactly; a
        // missing parameter hides it. Without a right custom view there is no share button.
        buttonShare?.visibility = if (TextUtils.equals(share, "yes")) View.VISIBLE else View.GONE
        webView.loadUrl(url)
        // The loading overlay is shown at once, before the first page event arrives.
        loadService.showCallback(LoadingCallback::class.java)
        // Returning true consumes every long press on the page.
        webView.setOnLongClickListener { true }
        webView.setLoadListener(object : URLActionScrollWebView.LoadListener {
            override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
                Log.e("ok", "onPageStarted")
                loadService.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView, url: String) {
                loadService.showSuccess()
                // The left title button is given its handler again on each finished page; it steps
                // back through web history and closes the screen only when there is none.
                titleBar.leftCustomView.findViewById<View>(R.id.iv_menu_left).setOnClickListener {
                    if (webView.canGoBack()) webView.goBack() else finish()
                }
            }

            override fun downFinish() {
                loadService.showSuccess()
            }
        })
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                titleBar.centerTextView.text = title
            }

            // For Android 5.0+
            override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                Log.e("ok", "onShowFileChooser")
                // The callback is kept until onActivityResult answers it; returning true tells the
                // WebView that this screen will deliver the result.
                uploadMessageAboveL = filePathCallback
                openImageChooserActivity()
                return true
            }
        })
        buttonShare?.setOnClickListener {
            XPopup.Builder(context).asCustom(ShareDialog(activity,
                wb_no, HUtil.ValueOf(titleBar.centerTextView))).show()
        }
    }

    // The load service draws its loading and success states over the web view.
    override fun loadingTarget(): View? {
        return webView
    }

    override fun reload(param: String) {
        webView.reload()
    }

    override fun cmd_share(act: Activity, param: String) {
        super.cmd_share(act, param)
    }

    // The back key, like the left title button, walks web history before leaving.
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    fun show_img(act: Activity, param: String?) {
        val json = JsonUtil.getJsonData(param, "val")
        PhotoBrowse.showSingle(act, json).show()
    }

    private fun takePhoto() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 100)
    }

    private fun openImageChooserActivity() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Other request codes are left to the base class.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && uploadMessageAboveL == null) return
            // The result is null when the pick was cancelled or returned no intent.
            val result = if (intent == null || resultCode != RESULT_OK) null else intent.data
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }

    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    // This request code links openImageChooserActivity to onActivityResult.
    private val FILE_CHOOSER_RESULT_CODE = 10000

    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return
        }
        var result: Array<Uri?>? = null
        if (resultCode == RESULT_OK && intent != null) {
            val dataString = intent.dataString
            val clipData = intent.clipData
            // Each item of a multi-select clip becomes one entry of the result, so two picked
            // images give an array of size two.
            if (clipData != null) {
                result = arrayOfNulls(clipData.itemCount)
                for (i in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(i)
                    result[i] = item.uri
                }
            }
            // A single data string replaces any clip list, so the result then has exactly one
            // entry.
            if (dataString != null) result = arrayOf(Uri.parse(dataString))
        }
        Log.e("ok", "sizer = " + result?.size)
        // A null result tells the page that nothing was chosen, and clearing the field means the
        // next file request starts with a new callback.
        uploadMessageAboveL?.onReceiveValue(result?.requireNoNulls())
        uploadMessageAboveL = null
    }
}
