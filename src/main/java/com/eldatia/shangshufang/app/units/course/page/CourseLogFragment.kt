/*
 * Shows one product's course resources in a RecyclerView, loaded from the "course/sourceList" API
 * and drawn by a grouped adapter. initData reads the arguments set by newInstance and builds the
 * adapter, so it has to run before initView and initListener, which both use that adapter. When
 * the host is a CourseActivity, ownership of the product is worked out from the "jump" value in
 * its unit parameters. That ownership sets the adapter's mode and the request type. A click routes
 * the item by its type to a study unit, an ebook reader, an exam cover or an exercise, and the
 * host activity closes afterwards when a focusId was given.
 */
package com.eldatia.shangshufang.app.units.course.page

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseFragment
import com.eldatia.shangshufang.app.model.ProductBean
import com.eldatia.shangshufang.app.model.ProductSourceBean
import com.eldatia.shangshufang.app.pdu.base.ApiErrorResult
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.units.course.adapter.CourseLogAdapter
import com.eldatia.shangshufang.app.units.course.adapter.CourseLogGroupAdapter
import com.eldatia.shangshufang.app.units.do_exercises.page.cover.ExamCoverActivity
import com.eldatia.shangshufang.app.units.study.page.EbookStudyActivity
import com.eldatia.shangshufang.app.units.study.page.VideoStudyActivity
import com.eldatia.shangshufang.app.utils.ApiHelper
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.widget.dialog.ResetProgressDialog
import com.eldatia.shangshufang.app.widget.loadsir.EmptyCallback
import com.eldatia.shangshufang.app.widget.loadsir.EmptyTransport
import com.eldatia.shangshufang.app.widget.loadsir.LoadingCallback
import com.eldatia.shangshufang.app.widget.loadsir.TimeoutCallback
import java.util.HashMap
import java.util.LinkedHashMap

class CourseLogFragment : BaseFragment() {
    lateinit var loadSir: LoadService<Any>
    private lateinit var product: ProductBean
    /**
     * getString in initData replaces this default with null when the one-argument factory was
     * used; TextUtils.isEmpty treats null and "" alike, so only a non-empty focusId makes the
     * click handlers finish the activity.
     */
    private var focusId: String? = ""
    private var focusType: String? = ""
    private lateinit var adapter: CourseLogGroupAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // Both factories put "product", so the cast holds for fragments built through them; with
        // no arguments bundle, requireArguments throws.
        product = requireArguments().getSerializable("product") as ProductBean
        focusId = requireArguments().getString("focusId")
        focusType = requireArguments().getString("focusType")
        // Inside a CourseActivity, ownership is checked against the identity taken from the unit's
        // "jump" parameter; any other host uses the argument-free isOwn.
        if (activity is CourseActivity) {
            val baseUnit = (activity as CourseActivity).baseUnit
            val identity = JsonUtil.getJsonData(baseUnit.param, "jump")
            adapter = CourseLogGroupAdapter(context, product.isOwn(identity), focusId, focusType)

        } else {
            adapter = CourseLogGroupAdapter(context, product.isOwn(), focusId, focusType)
        }

    }

    override fun initView() {
        // The lambda is LoadSir's reload action, so tapping a retry view (for example after the
        // timeout callback) runs the request again.
        loadSir = LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView)) { loadFromApi() }
        // Replaces the default empty view with a custom icon and message for this list.
        loadSir.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Loading shows first; loadFromApi later switches to success, empty or timeout.
        loadSir.showCallback(LoadingCallback::class.java)
        loadFromApi()
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : CourseLogAdapter.OnItemOperateListener {
            override fun onItemButtonClick(item: ProductSourceBean?) {
                // The !! throws when the adapter reports a null item.
                when (item!!.type) {

                    "live", "vod", "voice" -> {
                        // Live, on-demand and voice items all open the same study unit through a
                        // Pdu command URI that carries the item's no, type and live_status plus
                        // the product's type, no and item_no.
                        Pdu.cmd.run(context, "openUnit://study?id=${item.no}&type=${item.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${item.live_status}")
                    }

                    "ebook" ->
                        routeHelper!!.builder()
                                .setCls(EbookStudyActivity::class.java)
                                .addParams("path", item.url)
                                .addParams("name", item.name)
                                .build().forward()
                    "exam" -> routeHelper!!.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", item.no)
                            .addParams("pno", product.no)
                            .build().forward()
                    "practice" -> {
                        // A LinkedHashMap keeps the insertion order of the exercise parameters
                        // when they are passed to toExercise.
                        val args = LinkedHashMap<String, Any>()
                        args["type"] = "qv"
                        args["no"] = item.no
                        args["item_no"] = product.no
                        args["title"] = item.name
                        ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper!!, args)
                    }
                }
                // With a focusId, the host activity closes once routing has started, so going back
                // skips it.
                if (!TextUtils.isEmpty(focusId)) {
                    requireActivity().finish()
                }
            }

            // Routing matches the button path except for "practice", which first opens a dialog
            // offering to start or reset.
            override fun onItemClick(item: ProductSourceBean?) {
                when (item!!.type) {
                    "live", "vod", "voice" -> {
                        Pdu.cmd.run(context, "openUnit://study?id=${item.no}&type=${item.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${item.live_status}")
                    }

                    "ebook" ->
                        routeHelper!!.builder()
                                .setCls(EbookStudyActivity::class.java)
                                .addParams("path", item.url)
                                .addParams("name", item.name)
                                .build().forward()
                    "exam" -> routeHelper!!.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", item.no)
                            .addParams("pno", product.no)
                            .build().forward()
                    "practice" ->
                        XPopup.Builder(context)
                                .asCustom(ResetProgressDialog(context)
                                        .bindData(item.name, item.done != 0)
                                        .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                            // Starting from the dialog goes the same way as the
                                            // button path's practice branch, including the finish
                                            // when a focusId is present.
                                            override fun onStart() {
                                                val args = LinkedHashMap<String, Any>()
                                                args["type"] = "qv"
                                                args["no"] = item.no
                                                args["item_no"] = product.no
                                                args["title"] = item.name
                                                ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper!!, args)
                                                if (!TextUtils.isEmpty(focusId)) {
                                                    requireActivity().finish()
                                                }
                                            }

                                            // Reset sends the same type, no and item_no but no
                                            // title. Only a successful response refreshes the
                                            // counts, so the list shows the cleared progress.
                                            override fun onReset() {
                                                val args = LinkedHashMap<String, Any>()
                                                args["type"] = "qv"
                                                args["no"] = item.no
                                                args["item_no"] = product.no
                                              doApi("do_exercises/resetSchedule", JSON.toJSONString(args), object : ApiResult {
                                                    override fun onSuccess(result: String) {
                                                       adapter.refreshCount(product.no)
                                                    }
                                                })
                                            }
                                        })).show()


                }
                // Same rule as the button path. For "practice" the activity finishes once the user
                // starts the exercise in the dialog, not while the dialog is open.
                if (!TextUtils.isEmpty(focusId) && item.type != "practice") {
                    requireActivity().finish()
                }
            }
        })
    }

    /**
     * Re-evaluates ownership by the same rule as initData and passes it to the adapter without
     * fetching the list again.
     */
    fun refresh() {
        if (activity is CourseActivity) {
            val baseUnit = (activity as CourseActivity).baseUnit
            val identity = JsonUtil.getJsonData(baseUnit.param, "jump")
            adapter.refresh(this.product.isOwn(identity))

        } else {
            adapter.refresh(product.isOwn())
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts are refreshed on every resume, so progress changed on the study or exercise
        // screens shows up on return.
        adapter.refreshCount(product.no)
    }

    private fun loadFromApi() {
        // Entry identity from the hosting course unit, or a fixed default elsewhere
        var identity = "identity"
        if (activity is CourseActivity) {
            val baseUnit = (activity as CourseActivity).baseUnit
            identity = JsonUtil.getJsonData(baseUnit.param, "jump")
        }
        val args = HashMap<String, String>()
        args["no"] = product.no
        args["item_no"] = product.item_no
        // Owners request "detail" and everyone else "buy". Outside a CourseActivity the check uses
        // the literal "identity" string, not the argument-free isOwn that initData uses.
        args["type"] = if (product.isOwn(identity)) "detail" else "buy"
        doApi("course/sourceList", JSON.toJSONString(args), object : ApiErrorResult() {

            override fun onSuccess(result: String) {
                Logger.d(result)
                // The list is read from the "rt.d.data" path of the response; an empty result at
                // that path goes straight to the empty view.
                val data = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")
                if (TextUtils.isEmpty(data)) {
                    loadSir.showCallback(EmptyCallback::class.java)
                } else {
                    val beans = JSON.parseArray(data, ProductSourceBean::class.java)
                    // The adapter is cleared first, so a retry or a second load replaces the list
                    // instead of appending to it.
                    adapter.clear()
                    adapter.addAll(beans)
                    adapter.refreshCount(product.no)
                    // A non-empty payload can still parse to no rows, for example "[]", so the
                    // adapter count is checked again.
                    if (adapter.count == 0) {
                        loadSir.showCallback(EmptyCallback::class.java)
                    } else {
                        loadSir.showSuccess()
                        // Only after a non-empty load is the host told whether the loaded
                        // resources allow video caching; both host types expose setVideoCache.
                        if (activity is CourseActivity) {
                            (activity as CourseActivity).setVideoCache(adapter.canCache())
                        }
                        if (activity is VideoStudyActivity) {
                            (activity as VideoStudyActivity).setVideoCache(adapter.canCache())
                        }
                    }
                }
            }

            override fun onError(error: String) {
                // Every request error shows the timeout view, whose retry runs loadFromApi through
                // the reload lambda registered in initView.
                loadSir.showCallback(TimeoutCallback::class.java)
            }
        })

    }


    companion object {

        /**
         * No focus arguments are stored here, so focusId stays null and clicks never finish the
         * host activity.
         */
        fun newInstance(product: ProductBean): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores the focus id and type for the adapter, and the non-empty focusId makes every
         * routed click close the host activity.
         */
        fun newInstance(product: ProductBean, focusId: String, focusType: String): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            args.putString("focusId", focusId)
            args.putString("focusType", focusType)
            fragment.arguments = args
            return fragment
        }
    }


}
