/*
 * Lists the subject groups for the current area and submits the one the user picks.
 * onConstructUnitData loads the view model and fills the list, and tapping a child calls commit
 * with the child's key and viewModel.area. commit posts both to subjectgroup/submit, then on
 * success broadcasts a sticky SubjectGroupEvent and goes back. Tapping the address opens
 * AreaActivity with request code 1; onActivityResult stores the chosen area, reloads its groups
 * through getAreaGroup, and then either submits at once or redraws the list.
 */
package com.eldatia.shangshufang.app.units.subjectgroup.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.event.SubjectGroupEvent
import com.eldatia.shangshufang.app.model.AreaBean
import com.eldatia.shangshufang.app.model.SubjectGroupBean
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.units.subjectgroup.Subjectgroup
import com.eldatia.shangshufang.app.units.subjectgroup.adapter.SubjectGroupAdapter
import com.eldatia.shangshufang.app.units.subjectgroup.viewmodel.SubjectGroupViewModel
import com.eldatia.shangshufang.app.utils.StatusBarHelper
import com.eldatia.shangshufang.app.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_subject_group.*

import org.greenrobot.eventbus.EventBus

class SubjectGroupActivity : BaseActivity() {
  lateinit var viewModel: SubjectGroupViewModel
  lateinit var adapter: SubjectGroupAdapter

  override fun unitInstance(): BaseUnit = Subjectgroup()

  override fun initData(bundle: Bundle?) {
    viewModel = SubjectGroupViewModel()
    adapter = SubjectGroupAdapter(context)
  }

  override fun initView(savedInstanceState: Bundle?, view: View?) {
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter
    StatusBarHelper.setStatusBarViewHeight(view_status_bar)
    img_close.setOnClickListener(object :View.OnClickListener{
      override fun onClick(v: View?) {
        finish()
      }
    })
    iv_profession_tag.setColorFilter(Theme.instance().color(R.color.primary))
    tv_address.setTextColor(Theme.instance().color(R.color.primary))
    tv_address.setOnClickListener(object :View.OnClickListener{
      override fun onClick(v: View?) {
        var intent = Intent(activity,AreaActivity::class.java)
        // The current label is passed as "name" so AreaActivity can show it on its button.
        intent.putExtra("name",tv_address.text)
        startActivityForResult(intent,1)
      }
    })
  }

  override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    viewModel.load()
    tv_address.text = viewModel.areaName
    // TextUtils.isEmpty treats both a null name and an empty name as unset, so the prompt text is
    // shown instead.
    if(TextUtils.isEmpty(viewModel.areaName)){
      tv_address.text = "请选择"
    }
    adapter.clear()
    adapter.addAll(viewModel.list)
    adapter.setOnSubjectGroupClickListener(object :SubjectGroupAdapter.OnSubjectGroupClickListener{
      override fun onSubjectGroupClick(bean: SubjectGroupBean?, child: SubjectGroupBean.ChildBean) {
        commit(child.key,viewModel.area)
      }
    })
  }

  fun commit(sg_key:String,area:String){
    // LinkedHashMap keeps insertion order, so the JSON body lists sg_key before area.
    var params = LinkedHashMap<String,String>()
    params.put("sg_key",sg_key)
    params.put("area",area)
    doApi("subjectgroup/submit",JSON.toJSONString(params),object :ApiResult{
      override fun onSuccess(resData: String?) {
        // Sticky posting keeps the latest event stored, so a subscriber that registers after this
        // screen has closed still receives it.
        EventBus.getDefault().postSticky(SubjectGroupEvent(true))
        routeHelper.backward()
      }

    })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Request code 1 matches the AreaActivity launch; a cancelled pick returns a different result
    // code and changes nothing.
    if(resultCode == Activity.RESULT_OK&&requestCode==1){
      // AreaActivity always puts an AreaBean under "data" when it returns RESULT_OK, and the
      // non-null assertion and the cast rely on that.
      val bean = data!!.getSerializableExtra("data") as AreaBean
      tv_address.text = bean.name
      viewModel.area = bean.key
      viewModel.getAreaGroup()
      // The children of every group are flattened into one list, and groups whose child is null
      // are skipped. For example, one group with a single child plus one group with a null child
      // gives a list of size 1, which triggers an immediate submit.
      var list = ArrayList<SubjectGroupBean.ChildBean>()
      for(group:SubjectGroupBean in viewModel.list){
        if(group.child!=null){
          list.addAll(group.child)
        }
      }
      // A single subject group in the chosen area is submitted right away
      if(list.size == 1){
        commit(list.get(0).key,viewModel.area)
      }else{
        // Zero or several children end up here; the list is rebuilt from viewModel.list after
        // setChangeArea(true) is applied.
        adapter.clear()
        adapter.setChangeArea(true)
        adapter.addAll(viewModel.list)
      }
    }
  }

  override fun reload(options: String?) {
  }

  override fun bindLayout() = R.layout.activity_subject_group
}
