/*
 * Form page for one address, with four EditTexts keyed by the names the server request uses. When
 * an AddressBean comes in the start bundle, its values fill the form and saving posts to
 * address/edit with its id; otherwise saving posts to address/add. Only a successful reply sets
 * RESULT_OK and goes back.
 */
package com.eldatia.shangshufang.app.units.address.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.model.AddressBean
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.address.Address

/** Adds an address, or edits the "address" extra; closes with RESULT_OK once the server has saved it. */
class AddAddressActivity : BaseActivity() {
    private var address: AddressBean? = null
    /**
     * Each key is the request field name in save and the lookup into the bean's values in
     * initView.
     */
    private val fields = mapOf("name" to R.id.et_name, "phone" to R.id.et_phone, "region" to R.id.et_region, "detail" to R.id.et_detail)

    override fun unitInstance(): BaseUnit = Address()

    override fun bindLayout() = R.layout.activity_add_address

    override fun initData(bundle: Bundle?) {
        // Stays null when there is no bundle or no address extra, which puts the page in add mode.
        address = bundle?.getSerializable("address") as AddressBean?
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        address?.let { a ->
            val values = mapOf("name" to a.name, "phone" to a.phone, "region" to a.region, "detail" to a.detail)
            fields.forEach { (k, id) -> findViewById<EditText>(id).setText(values[k]) }
        }
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }

    private fun save() {
        val params = JSONObject()
        // Sends the fields' text as it stands, empty strings included.
        fields.forEach { (k, id) -> params[k] = findViewById<EditText>(id).text.toString() }
        // Only an edited address carries its id.
        address?.let { params["id"] = it.id }
        doApi(if (address == null) "address/add" else "address/edit", params.toJSONString(), object : ApiResult {
            override fun onSuccess(response: String) {
                // Set before going back, so the caller sees OK only after a successful save; a
                // call without success leaves the page open.
                setResult(Activity.RESULT_OK)
                routeHelper.backward()
            }
        })
    }
}
