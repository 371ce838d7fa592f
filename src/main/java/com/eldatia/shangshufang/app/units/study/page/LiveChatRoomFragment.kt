/*
 * Hosts a live chat room for one course. Its arguments, set by newInstance, carry the room data
 * and the course number `no`. initData hands the room to TIMHelper.init, and every later step
 * reaches the helper through TIMHelper.getInstance(): initView joins the group room, and
 * initListener wires the message callbacks. Messages sent or received are appended to the adapter,
 * and the list then scrolls to the last item. Text is sent from the keyboard's send action. Images
 * go through a picker whose result comes back in onActivityResult, and the share button reads the
 * course data that Pdu.dp holds under "p.product.$no".
 */
package com.eldatia.shangshufang.app.units.study.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.base.BaseFragment
import com.eldatia.shangshufang.app.model.ProductBean
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.units.study.adapter.ChatRoomAdapter
import com.eldatia.shangshufang.app.units.study.helper.TIMHelper
import com.eldatia.shangshufang.app.units.study.model.ChatRoomBean
import com.eldatia.shangshufang.app.units.study.model.StudyBaseBean
import com.eldatia.shangshufang.app.utils.GlideEngine
import com.eldatia.shangshufang.app.utils.HUtil
import com.eldatia.shangshufang.app.utils.HeightProvider
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.KeyboardUtil
import com.eldatia.shangshufang.app.widget.dialog.ShareDialog

class LiveChatRoomFragment : BaseFragment() {

    lateinit var adapter: ChatRoomAdapter
    lateinit var chatRoom: StudyBaseBean.ChatRoom.Data
    /**
     * This is the course number used to look up course data for sharing, and it stays empty if the
     * argument was missing.
     */
    var no = ""
    /**
     * It is kept as a field so the message callbacks can scroll the list after adding items.
     */
    lateinit var linearLayoutManager : LinearLayoutManager

    override fun getLayout(): Int {
        return R.layout.fragment_chat_room
    }

    override fun initData() {
        adapter = ChatRoomAdapter(context)
        // The "chatRoom" argument must be present; otherwise the cast throws.
        chatRoom = requireArguments().getSerializable("chatRoom") as StudyBaseBean.ChatRoom.Data
        // A missing "no" falls back to "", so the `!!` never throws here.
        no = requireArguments().getString("no","")!!
        TIMHelper.init(context, chatRoom)
    }

    override fun initView() {
        linearLayoutManager = LinearLayoutManager(context)
        // stackFromEnd pins the items to the bottom, so the newest messages stay visible while the
        // list is shorter than the screen.
        linearLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        TIMHelper.getInstance().login2groupRoom()
    }

    override fun initListener() {
        HeightProvider(activity).init().setHeightListener(object : HeightProvider.HeightListener{
            override fun onHeightChanged(height: Int) {
                // The input bar is moved up by the reported keyboard height, and a height of 0
                // puts it back in place.
                requireView().findViewById<LinearLayout>(R.id.linear_input).translationY = -height.toFloat()
            }
        })
        TIMHelper.getInstance().setMessageSendListener(object : TIMHelper.OnMessageSendListener {
            override fun onSendSuccess(chatRoomBean: ChatRoomBean?) {
                // Send results can arrive after the activity is gone, and touching views or the
                // keyboard then would fail, so the callback stops early.
                if (activity == null || activity!!.isDestroyed){
                    return
                }
                adapter.add(chatRoomBean)
                adapter.notifyDataSetChanged()
                KeyboardUtil.closeKeyboard(activity!!)
                requireView().findViewById<EditText>(R.id.edit_message).setText("")
                // Int.MIN_VALUE is LinearLayoutManager's marker for "no offset", so this just
                // brings the last message into view.
                linearLayoutManager.scrollToPositionWithOffset(adapter.count - 1, Int.MIN_VALUE)
            }
        })
        TIMHelper.getInstance().setNewMessageListener(object : TIMHelper.OnNewMessageListener {
            override fun onNewMessage(messageList: MutableList<ChatRoomBean>?) {
                // An incoming batch is appended in one call, and the list then scrolls to the last
                // item.
                adapter.addAll(messageList)
                linearLayoutManager.scrollToPositionWithOffset(adapter.count - 1, Int.MIN_VALUE)
            }

        })
        requireView().findViewById<ImageView>(R.id.btn_chat_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // If the stored course JSON is absent or cannot be parsed into a ProductBean, an
                // alert is shown and no share dialog opens.
                val productBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"),ProductBean::class.java)
                if (productBean == null){
                    Alert.open("获取课程信息失败")
                    return
                }
                XPopup.Builder(context)
                        .asCustom(ShareDialog(activity as BaseActivity, productBean))
                        .show()
            }

        })
        requireView().findViewById<EditText>(R.id.edit_message).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false in every case keeps the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND){
                        // Blank input is not sent. The box is cleared only in onSendSuccess, so
                        // text stays in it until the send succeeds.
                        if (HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message)).isNullOrEmpty()) {
                            return false
                        }
                    TIMHelper.getInstance().sendTextMessage(HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message)))
                }
                return false
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_chat_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Picks a single image, with the camera, cropping and compression all enabled, and
                // returns it under CHOOSE_REQUEST to onActivityResult.
                PictureSelector.create(this@LiveChatRoomFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .enableCrop(true)
                        .previewImage(true)
                        .isCompress(true)
                        .freeStyleCropEnabled(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })
    }

    companion object {
        /**
         * 聊天室
         */
        fun newInstance(chatRoom: StudyBaseBean.ChatRoom.Data, no: String): LiveChatRoomFragment {

            // These keys must match the ones read back in initData.
            val args = Bundle()
            args.putSerializable("chatRoom", chatRoom)
            args.putString("no", no)
            val fragment = LiveChatRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, so nothing is sent.
        if (requestCode == PictureConfig.CHOOSE_REQUEST&&data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selection is used, and the compressed file is preferred unless its
            // path is empty, in which case the original path is sent.
            TIMHelper.getInstance().sendImageMessage(if (TextUtils.isEmpty(selectList[0].compressPath)) selectList[0].path else selectList[0].compressPath)
        }
    }

    override fun onDestroy() {
        TIMHelper.getInstance().editGroupRoom()
        super.onDestroy()
    }

}
