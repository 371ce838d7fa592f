/*
 * Shows a PDF taken from a URL in the "path" extra, with the "name" extra as the title bar text.
 * initView starts a download into the app cache directory and registers this activity as the
 * download listener. Each progress report shows the loading state, a failure shows the timeout
 * state, and success shows the content and puts a PDFPagerAdapter over the saved file into the
 * pager. onDestroy closes that adapter if one was set.
 */
package com.eldatia.shangshufang.app.units.study.page

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.study.Study
import com.eldatia.shangshufang.app.widget.loadsir.LoadingCallback
import com.eldatia.shangshufang.app.widget.loadsir.TimeoutCallback
import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl
import es.voghdev.pdfviewpager.library.util.FileUtil
import java.io.File

class EbookStudyActivity : BaseActivity(), DownloadFile.Listener {

    var downloadFile : DownloadFile? = null
    var pdfUrl = ""

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_ebook_study
    }

    override fun initData(bundle: Bundle?) {
        // The "path" extra must be present, because the `!!` throws if it is missing.
        pdfUrl = intent.getStringExtra("path")!!
    }

    override fun loadingTarget(): View {
        return findViewById<LinearLayout>(R.id.loading_target)!!
    }

    override fun reload(option: String?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<CommonTitleBar>(R.id.titleBar)!!.centerTextView!!.text = intent.getStringExtra("name")
        downloadFile = DownloadFileUrlConnectionImpl(context, Handler(), this)
        // The cached file is named after the URL's file name, so the same URL always writes to the
        // same path in cacheDir.
        downloadFile?.download(pdfUrl, File(context.cacheDir, FileUtil.extractFileNameFromURL(pdfUrl)).absolutePath)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Starts the same download as initView, with the same URL and the same cache path.
        downloadFile?.download(pdfUrl, File(context.cacheDir, FileUtil.extractFileNameFromURL(pdfUrl)).absolutePath)
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        // The content view is shown only here, after the whole file has been saved.
        loadService?.showSuccess()
        val adapter = PDFPagerAdapter(this, destinationPath)
        findViewById<PDFViewPager>(R.id.pdfViewPager)!!.adapter = adapter
    }

    override fun onFailure(e: Exception?) {
        loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // This is called again on every progress report, so the loading state is re-applied each
        // time.
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun onDestroy() {
        // The adapter is set only in onSuccess, so a failed or unfinished download leaves it null
        // and nothing needs closing.
        if (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter != null) {
            (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter as PDFPagerAdapter).close()
        }
        super.onDestroy()
    }
}
