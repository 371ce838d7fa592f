/*
 * Shows a paged, pull-to-refresh news list for one category, with an optional row of sub-category
 * labels. The category comes in through the arguments bundle built by newInstance and is read back
 * in initData, and onConstructUnitData picks the active id and starts the first load.
 * loadListFromApi posts gid and page to "news/listInfo", then its success handler replaces or
 * appends items, advances page and switches between the success and empty views. Refresh,
 * load-more and label clicks all share the page and categoryId fields, and each of them except
 * load-more resets page to 1 before reloading.
 */
package com.eldatia.shangshufang.app.units.news.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.donkingliang.labels.LabelsView
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.model.NewsBean
import com.eldatia.shangshufang.app.pdu.base.ApiErrorResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.base.BaseUnitFragment
import com.eldatia.shangshufang.app.units.course_list.Course_list
import com.eldatia.shangshufang.app.units.news.adapter.NewsItemAdapter
import com.eldatia.shangshufang.app.units.news.viewmodel.NewsViewModel
import com.eldatia.shangshufang.app.utils.DataStructureHelper
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.utils.theme.ThemeShapeUtils
import com.eldatia.shangshufang.app.widget.loadsir.EmptyCallback
import com.eldatia.shangshufang.app.widget.loadsir.EmptyTransport
import com.eldatia.shangshufang.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_course_item.view.*
import java.util.ArrayList
import java.util.HashMap

class NewsItemFragment : BaseUnitFragment() {
    companion object {

        /**
         * The category is stored as a Serializable under the key "category", and initData reads it
         * back by that same key, so the two keys must match.
         */
        fun newInstance(category: NewsViewModel.Category): NewsItemFragment {
            val bundle = Bundle()
            val fragment = NewsItemFragment()
            bundle.putSerializable("category", category)
            fragment.arguments = bundle
            return fragment
        }
    }


    lateinit var adapter: NewsItemAdapter

    lateinit var category: NewsViewModel.Category
    lateinit var viewModel: NewsViewModel

    /**
     * Holds the category's children when it has any, otherwise stays empty; the checked flag on
     * each entry decides how setLabels styles its label.
     */
    var tags: ArrayList<NewsViewModel.Category> = arrayListOf()

    /**
     * The gid sent with each request; the success handler compares the gid it sent against this
     * field to spot a reply that no longer matches the selection.
     */
    var categoryId: String = ""

    override fun getLayout(): Int {
        return R.layout.fragment_course_item
    }

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    /**
     * The next page to request, starting at 1, and raised only after a page comes back non-empty;
     * after pages 1 and 2 both return items it is 3, so load-more asks for page 3.
     */
    var page = 1

    override fun initData() {
        category = requireArguments().getSerializable("category") as NewsViewModel.Category
    }

    override fun initView() {

        view!!.refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))

        view!!.refreshLayout.setEnableRefresh(true)
        view!!.refreshLayout.setEnablePureScrollMode(false)//是否开启纯滚动模式
        view!!.refreshLayout.setEnableLoadMoreWhenContentNotFull(false)//是否在列表不满一页时候开启上拉加载功能
        view!!.refreshLayout.setEnableAutoLoadMore(true)//是否启用列表惯性滑动到底部时自动加载更多
        view!!.refreshLayout.setEnableLoadMore(true)

        adapter = NewsItemAdapter(context)

        view!!.recyclerView.layoutManager = LinearLayoutManager(context)

        view!!.recyclerView.adapter = adapter
        // Registers the empty view with its icon and text; it is shown later only when the adapter
        // holds no items.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无资讯")
        )
    }

    override fun initListener() {

        view!!.refreshLayout.setOnRefreshListener {
            page = 1
            loadListFromApi()
        }

        // Load-more leaves page as the last success set it, so a failed load-more asks for the
        // same page again on the next try.
        view!!.refreshLayout.setOnLoadMoreListener {

            loadListFromApi()
        }

        // The click gives the item position, and the detail command is built from that item's id.
        adapter.setOnItemClickListener {
            Pdu.cmd.run(
                context, DataStructureHelper.getInstance(context)
                    .buildNewsDetailCmd(adapter.getItem(it).id)
            )
        }

        view!!.labels_tag.setOnLabelClickListener { label, data, position ->

            tags.forEach {
                // Every flag is cleared before the clicked one is set, so only one label shows as
                // selected when setLabels repaints them all.
                it.checked = false
            }
            tags[position].checked = true

            categoryId = tags[position].id //做切换

            setLabels()
            page = 1
            loadListFromApi()
        }
    }

    override fun loadingTarget(): View {
        return view!!.recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = NewsViewModel.getInstance()


        // With children, the first child becomes the active id and the labels are shown; without
        // them, the label row is hidden and the category's own id is used.
        if (category.child != null && category.child.size > 0) {
            categoryId = category.child[0].id
            view!!.labels_tag.visibility = View.VISIBLE

            tags.clear()
            tags.addAll(category.child)

            tags[0].checked = true
            setLabels()
            page = 1
            loadListFromApi()
        } else {
            categoryId = category.id
            view!!.labels_tag.visibility = View.GONE
            page = 1
            loadListFromApi()
        }


    }

    private fun loadListFromApi() {

        val map = HashMap<String, Any>()
        map["gid"] = categoryId
        map["page"] = page

        doApi(
            "news/listInfo", JSON.toJSONString(map),
            object : ApiErrorResult() {
                override fun onSuccess(result: String) {
                    // A reply to a request of an earlier tag or page (a refresh or tag switch came
                    // since) is stale.
                    if (map["gid"] != categoryId || map["page"] != page) return

                    Logger.d("news:$result")

                    // Takes the list found at the path rt.d.data in the reply and parses it into
                    // NewsBean items.
                    var data = JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data")

                    val newsList = JSON.parseArray(data, NewsBean::class.java)

                    // Page 1 means a refresh or a label switch, so the old items are cleared
                    // first; any later page is appended.
                    if (page == 1) {
                        adapter.clear()
                    }
                    adapter.addAll(newsList)

                    loadService.showSuccess()

                    // The view may be gone by the time the reply arrives, so the layout is looked
                    // up without assuming a view before its refresh and load-more animations are
                    // stopped.
                    if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                        view!!.refreshLayout.finishRefresh()
                        view!!.refreshLayout.finishLoadMore()
                    }

                    // An empty or missing list marks the end of the data, so the footer switches
                    // to no-more-data and page is not raised.
                    if (newsList == null || newsList.size == 0) {

                        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                            view!!.refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        page++
                    }


                    // The empty view depends on the adapter's total, not on this page alone: page
                    // 3 coming back empty while 40 items are loaded keeps the list on screen.
                    if (adapter.getCount() == 0) {

                        loadService.showCallback(EmptyCallback::class.java)

                    } else {
                        loadService.showSuccess()
                    }


                    if (loadService.currentCallback == EmptyCallback::class.java) {
                        if (adapter.getCount() > 0) {
                            loadService.showSuccess()
                        }
                    }


                }

                override fun onError(error: String) {
                    if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                        view!!.refreshLayout.finishRefresh()
                        view!!.refreshLayout.finishLoadMore()
                    }

                    // Only a failed first page replaces the content with the timeout view; a
                    // failed load-more keeps the items already shown.
                    if (page == 1) {
                        loadService.showCallback(TimeoutCallback::class.java)
                    }
                }
            }
        )
    }

    /**
     * Rebuilds every label from tags: the checked one gets a rounded outline and tint in the
     * primary color, the rest a rounded gray fill, and each label's text is its category name.
     */
    fun setLabels() {
        view!!.labels_tag.setLabels(tags,
            LabelsView.LabelTextProvider { label, position, data ->
                if (data.checked) {
                    label.setTextColor(Theme.instance().color(R.color.common333))

                    label.setBackground(
                        ThemeShapeUtils.getRoundStokeDrawable(
                            context, 40,
                            Theme.instance().color(R.color.primary), 1,
                            Theme.instance().color(R.color.primary, "10")
                        )
                    )
                } else {
                    label.setTextColor(Theme.instance().color(R.color.common333))

                    label.setBackground(
                        ThemeShapeUtils.getRoundDrawable(
                            context, 40,
                            Theme.instance().color(R.color.backgroundGray)
                        )
                    )
                }
                data.name
            })
    }
}
