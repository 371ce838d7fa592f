/*
 * Plays one lesson video, either from a finished download that matches the lesson's product
 * number, id and type or from the stream URL that the study/baseInfo API returns, and builds the
 * tab pages under the player from that API reply. onConstructUnitData sets the order: the cache
 * check sets isLocal, the API call then fills the tabs, sets the stream source unless isLocal is
 * true, and seeks to the stored position. Once video frames render, a five-second tick writes the
 * current position into a JSON record under viewModel.curSubmitProgressPath, and onDestroy sends
 * that record to study/submit_look_time. Phone calls pause playback through PhoneReceiver and
 * resume it when they end.
 */
package com.eldatia.shangshufang.app.units.study.page

import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.androidkun.xtablayout.XTabLayout
import com.arialyy.aria.core.Aria
import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.base.WebFragment
import com.eldatia.shangshufang.app.model.IntroBean
import com.eldatia.shangshufang.app.pdu.base.ApiErrorResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.receiver.PhoneReceiver
import com.eldatia.shangshufang.app.units.course.page.CourseLogFragment
import com.eldatia.shangshufang.app.units.download.model.DownloadModule
import com.eldatia.shangshufang.app.units.download.model.VCacheBean
import com.eldatia.shangshufang.app.units.download.page.DownloadPrepareActivity
import com.eldatia.shangshufang.app.units.study.Study
import com.eldatia.shangshufang.app.units.study.helper.PlayerHelper
import com.eldatia.shangshufang.app.units.study.model.StudyBaseBean
import com.eldatia.shangshufang.app.units.study.model.UnitParam
import com.eldatia.shangshufang.app.units.study.viewmodel.StudyViewModel
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.widget.NoScrollViewPager
import com.eldatia.shangshufang.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shangshufang.app.widget.loadsir.LoadingCallback
import com.eldatia.shangshufang.app.widget.loadsir.TimeoutCallback

import java.util.HashMap
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {

    /**
     * Set by canPlayCache when a finished download matches this lesson. Once it is true, the API
     * reply keeps the cached source, an API error shows no timeout page, and the cache button
     * stays hidden.
     */
    private var isLocal = false
    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    /**
     * Parsed in initData from the unit's JSON param. Its id, type and productNo key the API call,
     * the cache match and the progress record.
     */
    lateinit var unitParam:UnitParam
    /**
     * Registered in initData and unregistered in onDestroy. It reports calls back through
     * isCallState.
     */
    var receiver: PhoneReceiver? = null


    override fun unitInstance(): BaseUnit = Study()

    override fun bindLayout(): Int {
        // Switches the window to full screen before the layout id is returned for inflating.
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        return R.layout.activity_video_study
    }


    override fun loadingTarget(): View? {
        return findViewById(R.id.loading_target)
    }

    /**
     * Runs before unit data arrives, so viewModel, adapter and unitParam exist before any later
     * step reads them without checks.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        unitParam = JSON.parseObject(this.baseUnit.param, UnitParam::class.java)

        receiver = PhoneReceiver();
        var intentFilter = IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)

        // A single receiver and listener handle both phone-state changes and outgoing calls.
        registerReceiver(receiver, intentFilter);
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {


        (findViewById(R.id.tv_name) as TextView).setTextColor(Theme.instance().color(R.color.common333))
        (findViewById(R.id.iv_video_cache) as ImageView).setImageBitmap(Theme.instance().icon(R.drawable.ic_video_cache))

        (findViewById(R.id.tabLayout) as XTabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // ColorStateList takes the first state set that matches, and the empty set matches
        // anything, so the selected entry must come first. Selected tabs get common333 and all
        // others get common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected),
                intArrayOf()
        )

        val colors = intArrayOf(
                Theme.instance().color(R.color.common333),
                Theme.instance().color(R.color.common666)
        )
        (findViewById(R.id.tabLayout) as XTabLayout).setTabTextColors(ColorStateList(states, colors))


        (findViewById(R.id.player_view) as IjkPlayerView).init().isLive(false).setMediaQuality(1).setThemeColor(Theme.instance().color(R.color.primary));
        (findViewById(R.id.player_view) as IjkPlayerView).setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }

        })

        (findViewById(R.id.player_view) as IjkPlayerView).setOnInfoListener(object : IMediaPlayer.OnInfoListener {
            override fun onInfo(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                // Each rendering start subscribes the progress subscriber to a new 5-second
                // interval, so positions are written only once frames show. initProgressTask must
                // have built the subscriber before this point.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    interval().subscribe(subscriber)
                }
                return true
            }

        })

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadService.showCallback(LoadingCallback::class.java)

        // Must run before loadFromApi: it sets isLocal, and the API result then keeps the cached
        // source instead of replacing it with the stream.
        canPlayCache()

        loadFromApi()


        // Builds the subscriber that the rendering-start listener attaches to the tick.
        initProgressTask()

        // Called with false here, so the cache button starts hidden, and it is always hidden for a
        // cached lesson.
        setVideoCache(false)
    }

    /**
     * Requests the lesson's base info with id, type and p_no taken from unitParam. A successful
     * reply fills the title, tabs, player source and start position.
     */
    fun loadFromApi() {

        val params = HashMap<String, String>()

        params["id"] = unitParam.id
        params["type"] = unitParam.type
        params["p_no"] = unitParam.productNo

        super.doApi("study/baseInfo", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Log.e("ok", "result = " + result)
                loadService.showSuccess()
                if (TextUtils.isEmpty(result)) {
                    Alert.open("获取视频信息失败")
                    return
                }

                var root = JSON.parseObject(result)

                // The payload sits at rt.d.data of the reply. A missing base counts as a failure,
                // the same as an empty reply.
                var dataObj = Pdu.dp.getJsonData(root, "rt.d.data")

                var bean = JSON.parseObject(dataObj, StudyBaseBean::class.java)
                if (bean?.base == null) {
                    Alert.open("获取视频信息失败")
                    return
                }

                // The teacher link appears only when the reply carries a teacher_url, and a tap
                // opens that URL in a web view unit.
                if (!TextUtils.isEmpty(bean?.teacher_url)) {

                    (findViewById(R.id.tv_teacher) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_teacher) as TextView).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            Pdu.cmd.run(context, "openUnit://webview?url=" + bean?.teacher_url)
                        }

                    })
                }

                // The base.process value, possibly replaced by locally stored seconds in
                // restoreProgress, is multiplied by 1000 for the seek below: a stored times of 65
                // seeks to 65000.
                viewModel.studyBase = bean;
                // The saved position is read once the lesson is known, before the seek below.
                restoreProgress()

                (findViewById(R.id.tv_name) as TextView).setText(bean?.base?.name)


                // Clearing first stops a repeated success from stacking duplicate tabs.
                adapter.clear()



                // The course log tab comes first, titled by viewModel.source, and only when
                // unitParam can build a product.
                if (unitParam.buildProduct() != null) {
                    adapter.add(CourseLogFragment.newInstance(unitParam.buildProduct(), unitParam.id, unitParam.type), viewModel.source)
                }

                // Each label entry is a JSON string parsed into IntroBean, giving one web tab
                // titled by its name, in reply order.
                for (item in bean.label) {

                    var intro = JSON.parseObject(item, IntroBean::class.java)

                    adapter.add(WebFragment.newInstance(intro), intro.name)
                }
                // The chat room tab comes last, only for live lessons whose reply carries chat
                // room data. The offscreen limit set below equals the tab count, so every page
                // stays alive.
                if (unitParam.type == "live" && bean.chat_room?.data != null) adapter.add(LiveChatRoomFragment.newInstance(bean.chat_room.data, unitParam.productNo), "聊天室")


                (findViewById(R.id.viewPager) as NoScrollViewPager).setAdapter(adapter)
                (findViewById(R.id.viewPager) as NoScrollViewPager).setScroll(true)
                (findViewById(R.id.viewPager) as NoScrollViewPager).setOffscreenPageLimit(adapter.count)
                (findViewById(R.id.tabLayout) as XTabLayout).setupWithViewPager(findViewById(R.id.viewPager) as NoScrollViewPager)


                // A cached source set by canPlayCache is kept. Otherwise the player is reset and
                // given base.url and base.sd_url as its second and third source arguments.
                if (!isLocal) {

                    (findViewById(R.id.player_view) as IjkPlayerView).reset()

                    (findViewById(R.id.player_view) as IjkPlayerView).setTitle(bean.base.name).setVideoSource(null, bean.base.url, bean.base.sd_url, null, null)
                }

                (findViewById(R.id.player_view) as IjkPlayerView).seekTo(bean?.base?.process!! * 1000)

            }

            // With a cached lesson already playing, an API failure leaves the page as it is.
            override fun onError(result: String?) {
                if (!isLocal)
                    loadService.showCallback(TimeoutCallback::class.java)
            }

        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Hands rotation and size changes to the player so it can adjust its own layout.
        with(findViewById(R.id.player_view) as IjkPlayerView) { configurationChanged(newConfig) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The player gets volume keys first, and only keys it does not handle reach the activity.
        if ((findViewById(R.id.player_view) as IjkPlayerView).handleVolumeKey(keyCode)) return true
        return super.onKeyDown(keyCode, event)
    }


    override fun onBackPressed() {
        // When the player reports that it handled the back press, the activity stays open.
        if ((findViewById(R.id.player_view) as IjkPlayerView).onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops the ticks first, so no further write follows the read below.
        if (subscriber != null && !subscriber!!.isUnsubscribed) {
            subscriber!!.unsubscribe()
        }
        // The record goes to the server as it is and, once there, is dropped here; offline it waits for a later close.
        var record = Pdu.dp.get(viewModel.curSubmitProgressPath)
        // Errors are ignored, so an unsent record stays stored and is sent by a later close.
        if (!TextUtils.isEmpty(record)) super.doApi(false, "study/submit_look_time", record, object : ApiErrorResult() {
            override fun onSuccess(result: String?) = Pdu.dp.set(viewModel.curSubmitProgressPath, null)
            override fun onError(result: String?) {}
        })
        (findViewById(R.id.player_view) as IjkPlayerView).onDestroy()
        // Pairs with registerReceiver in initData.
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    // Whether a call paused playback; only then does its end resume it.
    private var playingBeforeCall = false

    override fun isCallState(call: Boolean) {
        // Resumes with start() when the call ends, only if playback was running when the call
        // came.
        if (call) {
            if ((findViewById(R.id.player_view) as IjkPlayerView).isPlaying) playingBeforeCall = true
            (findViewById(R.id.player_view) as IjkPlayerView).onPause();
        } else if (playingBeforeCall) {
            playingBeforeCall = false
            (findViewById(R.id.player_view) as IjkPlayerView).start()
        }
    }

    /**
     * Scans finished downloads for one matching this lesson. On a match it plays the local copy
     * and shows the content at once, without waiting for the API.
     */
    fun canPlayCache() {
        var tasks = DownloadModule.getInstance().allCompleteTask

        // With no finished downloads, isLocal stays false and the stream from the API is used.
        if (tasks == null || tasks.isEmpty())
            return

        for (task in tasks) {

            var cacheBean = JsonUtil.toJSONObject(Aria.download(this).load(task.id).extendField, VCacheBean::class.java)

            // All three fields must match, and the first matching task wins because of the break.
            if (TextUtils.equals(cacheBean?.productNo, unitParam.productNo) && TextUtils.equals(cacheBean?.no, unitParam.id) && TextUtils.equals(cacheBean?.type, unitParam.type)) {
                isLocal = true

                (findViewById(R.id.tv_name) as TextView).setText(cacheBean?.name)

                (findViewById(R.id.tv_cached) as TextView).visibility = View.VISIBLE

                // The folder string is used as a prefix with no separator added, so it must end in
                // one for the playlist to land inside the folder.
                var localM3u8Path = cacheBean?.cacheFolder + "v.f230.m3u8"

                // PlayerHelper builds the file at localM3u8Path from the cached m3u8 and the
                // folder, and that file must exist before setVideoSource points the player at it.
                PlayerHelper().creatM3U8File(cacheBean!!.m3u8, cacheBean.cacheFolder, localM3u8Path)

                (findViewById(R.id.player_view) as IjkPlayerView).reset()

                (findViewById(R.id.player_view) as IjkPlayerView).setTitle(cacheBean.name).isLocalVideo(true).setVideoSource(null, localM3u8Path, null, null, null)

                (findViewById(R.id.player_view) as IjkPlayerView)._setControlBarVisible(false)

                loadService.showSuccess()

                break
            }

        }
    }

    /**
     * Shows or hides the cache button and wires it to open the download screen for this product.
     */
    fun setVideoCache(visible: Boolean) {

        // Layouts without the button skip all of this.
        if (findViewById<LinearLayout>(R.id.btn_video_cache) == null)
            return

        if (this.isLocal) {
            (findViewById(R.id.btn_video_cache) as LinearLayout).visibility = View.GONE
            return
        }

        (findViewById(R.id.btn_video_cache) as LinearLayout).visibility = if (visible) View.VISIBLE else View.GONE
        (findViewById(R.id.btn_video_cache) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Reads viewModel.studyBase, which loadFromApi sets only on a successful reply.
                routeHelper.builder().setCls(DownloadPrepareActivity::class.java).addParams("productNo", unitParam.productNo).addParams("checkId", viewModel.studyBase.base.id).build().forward()
            }

        })
    }

    private var subscriber: Subscriber<Long>? = null


    /**
     * Must run after viewModel.studyBase is set, because it looks up the entry under the reply's
     * base.id.
     */
    private fun restoreProgress() {
        // Restore the saved playback position of this lesson
        var record = Pdu.dp.get(viewModel.curSubmitProgressPath)
        if (!TextUtils.isEmpty(record)) {

            var jsonObj = JsonUtil.toJSONObject(record)
            // onNext writes its entries under unitParam.id. A missing entry leaves process as the
            // server sent it.
            var progressinfo = jsonObj!!.getJSONObject("datas").getJSONObject(viewModel.studyBase.base.id)
            if (progressinfo != null)
                viewModel.studyBase.base.process = progressinfo.getIntValue("times")

        }
    }

    // Needs only the command's lesson, so a cached lesson played offline keeps its position too.
    private fun initProgressTask() {
        // Drops any earlier subscriber, so repeated construction leaves a single writer.
        subscriber?.unsubscribe()

        // Stores the current playback position on every tick
        subscriber = object : Subscriber<Long>() {
            override fun onNext(t: Long?) {

                // With no stored record, it builds {action, datas:{id:{type, times, item_no}}}.
                // Otherwise it replaces only this lesson's entry and keeps the entries of other
                // lessons. A position of 65432 ms is stored as times 65.
                var record = Pdu.dp.get(viewModel.curSubmitProgressPath)

                if (TextUtils.isEmpty(record)) {
                    var newRecord: HashMap<String, Any> = HashMap()

                    newRecord.put("action", "submit_look_time")

                    var datasObj: HashMap<String, Any> = HashMap()

                    var info: HashMap<String, Any> = HashMap()
                    info.put("type", unitParam.type)
                    info.put("times", (findViewById(R.id.player_view) as IjkPlayerView).curPosition / 1000)
                    info.put("item_no", unitParam.productNo)

                    datasObj.put(unitParam.id, JSONObject(info))

                    newRecord.put("datas", JSONObject(datasObj))

                    Pdu.dp.set(viewModel.curSubmitProgressPath, JSONObject(newRecord))

                } else {

                    var jsonObj = JsonUtil.toJSONObject(record)
                    var datas = jsonObj!!.getJSONObject("datas")

                    var info: HashMap<String, Any> = HashMap()
                    info.put("type", unitParam.type)
                    info.put("item_no", unitParam.productNo)
                    info.put("times", (findViewById(R.id.player_view) as IjkPlayerView).curPosition / 1000)

                    datas.put(unitParam.id, JSONObject(info))

                    Pdu.dp.set(viewModel.curSubmitProgressPath, jsonObj)
                }
            }

            // Completion and errors are ignored. Observable.interval never completes by itself, so
            // ticks stop only on unsubscribe.
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

        }


    }

    private fun interval(): Observable<Long> {
        // Emits 0, 1, 2, … every 5 seconds. observeOn moves onNext to the io scheduler, so the
        // position writes run off the main thread.
        return Observable.interval(5, TimeUnit.SECONDS).observeOn(Schedulers.io())
    }


    /**
     * Left empty, so a reload request does nothing on this page.
     */
    override fun reload(option: String?) {
    }

}
