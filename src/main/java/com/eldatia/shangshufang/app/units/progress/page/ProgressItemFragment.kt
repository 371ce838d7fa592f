/*
 * Lists one subject's question sets as plain text lines in a ListView. The data comes from
 * question_set_list/progress for the key given to newInstance. initData creates the adapter, and
 * initView attaches it and loads. refresh can be called again, and each call replaces all lines.
 */
package com.eldatia.shangshufang.app.units.progress.page

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseFragment
import com.eldatia.shangshufang.app.pdu.base.ApiResult

/** One subject's question sets with the user's progress (done/total), as the server computes it. */
class ProgressItemFragment : BaseFragment() {
    companion object {
        /**
         * The key is kept in the arguments bundle so it survives the fragment being recreated;
         * refresh reads it back with requireArguments.
         */
        fun newInstance(key: String) = ProgressItemFragment().apply { arguments = Bundle().apply { putString("key", key) } }
    }

    private lateinit var adapter: ArrayAdapter<String>

    override fun getLayout() = R.layout.fragment_progress_item

    override fun initData() {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
    }

    override fun initView() {
        (view as ListView).adapter = adapter
        refresh()
    }

    override fun initListener() {
    }

    fun refresh() {
        // Before the view exists there is no list to fill, so the call does nothing.
        if (view == null) return
        val params = JSONObject().fluentPut("key", requireArguments().getString("key"))
        doApi("question_set_list/progress", params.toJSONString(), object : ApiResult {
            override fun onSuccess(response: String) {
                adapter.clear()
                // Example: {"name":"Set 1","done":3,"total":10} becomes "Set 1  3/10". getIntValue
                // reads a missing count as 0.
                for (item in JSON.parseObject(response).getJSONObject("rt").getJSONObject("d").getJSONArray("list")) {
                    val set = item as JSONObject
                    adapter.add(set.getString("name") + "  " + set.getIntValue("done") + "/" + set.getIntValue("total"))
                }
            }
        })
    }
}
