/*
 * Shows the user's saved addresses in a RecyclerView and lets them add, edit or pick one. initData
 * creates the view model and adapter, initView wires the list, title bar and empty-state message,
 * and onConstructUnitData loads the view model, refills the adapter and attaches the item
 * listener. Both fields are lateinit, so initData has to run before the other two touch them. In
 * choose mode, tapping a row returns that address to the caller. Any RESULT_OK coming back from a
 * screen opened here rebuilds the list.
 */
package com.eldatia.shangshufang.app.units.address.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.address.Address
import com.eldatia.shangshufang.app.units.address.adapter.AddressItemAdapter
import com.eldatia.shangshufang.app.units.address.viewmodel.AddressViewModel
import com.eldatia.shangshufang.app.utils.DisplayUtil
import com.eldatia.shangshufang.app.utils.RouteHelper
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.widget.loadsir.EmptyCallback
import com.eldatia.shangshufang.app.widget.loadsir.EmptyTransport

class AddressListActivity : BaseActivity() {

    companion object {
        /**
         * Starts the list in choose mode by passing "choose" as the string "true", which
         * onItemClick compares exactly; requestCode is handed to forward for the result round
         * trip.
         */
        fun choose(routeHelper: RouteHelper, requestCode: Int) {
            routeHelper.builder()
                    .setCls(AddressListActivity::class.java)
                    .addParams("choose", "true")
                    .build().forward(requestCode)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun unitInstance(): BaseUnit {
        return Address()
    }

    override fun loadingTarget(): View {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initData(bundle: Bundle?) {
        viewModel = AddressViewModel()
        adapter = AddressItemAdapter(context)
    }


    lateinit var viewModel: AddressViewModel

    lateinit var adapter: AddressItemAdapter

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Sets the message the empty state shows when there are no addresses.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无收货地址"))

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(AddressItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { view, type, _ ->
            if (type == CommonTitleBar.ACTION_RIGHT_TEXT) {
                // Opens the add screen with request code 0; onActivityResult reloads on RESULT_OK.
                routeHelper.forward(AddAddressActivity::class.java, 0)
            }
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.text = viewModel.right

        // Clearing first keeps repeated loads after returning from add or edit from duplicating
        // rows.
        adapter.clear()
        adapter.addAll(viewModel.addressList)

        // showSuccess runs first so that an empty list can then replace it with the empty
        // callback.
        loadService.showSuccess()
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }

        // The listener is replaced on every load and resolves rows by position against the
        // adapter's current contents.
        adapter.setOnItemClickListener(object : AddressItemAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // This reads the activity's launching intent; the local intent declared next only
                // shadows it inside this block.
                if (intent.getStringExtra("choose") == "true") {
                    var intent = Intent()
                    intent.putExtra("address", adapter.getItem(position))
                    setResult(Activity.RESULT_OK, intent)
                    routeHelper.backward()
                }

            }

            // Edit reuses the add screen, passing the selected address and a fresh Address unit,
            // with request code 0.
            override fun onEdit(position: Int) {
                routeHelper.builder()
                        .setCls(AddAddressActivity::class.java)
                        .addParams("address", adapter.getItem(position))
                        .setUnit(Address()).build().forward(0)

            }
        })

    }

    override fun reload(options: String?) {

    }

    /**
     * requestCode is not checked, so RESULT_OK from either the add or the edit screen triggers a
     * rebuild.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            constructUnitData()
        }
    }
}
