/*
 * Shows a course product's detail screen and drives its purchase and enrolment actions. initData
 * builds CourseViewModel and the two adapters, initView themes the views and binds the list, and
 * onConstructUnitData loads the product and fills the header, price, case, validity, tab pages and
 * bottom bar. The countdown ending, reload, PayResultEvent and each successful enrolment all run
 * that same construction again. State kept between constructions decides what a rebuild does: the
 * pager adapter's pages, showCourse (jump to the course tab), payResultBool (delayed join-group
 * dialog on resume) and caseId (the case sent to checkout). initData has to run before initView,
 * because initView attaches mixedAdapter to the list.
 */
package com.eldatia.shangshufang.app.units.course.page

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.base.BaseActivity
import com.eldatia.shangshufang.app.base.WebFragment
import com.eldatia.shangshufang.app.event.PayResultEvent
import com.eldatia.shangshufang.app.model.MixedUserBean
import com.eldatia.shangshufang.app.model.ProductBean
import com.eldatia.shangshufang.app.pdu.base.ApiResult
import com.eldatia.shangshufang.app.pdu.base.BaseUnit
import com.eldatia.shangshufang.app.pdu.widget.Alert
import com.eldatia.shangshufang.app.units.course.Course
import com.eldatia.shangshufang.app.units.course.adapter.ProductMixedAdapter
import com.eldatia.shangshufang.app.units.course.dialog.JoinQQGroupDialog
import com.eldatia.shangshufang.app.units.course.viewmodel.CourseViewModel
import com.eldatia.shangshufang.app.units.download.page.DownloadPrepareActivity
import com.eldatia.shangshufang.app.units.user_transaction.page.ProductMixedSuccessActivity
import com.eldatia.shangshufang.app.utils.ApiHelper
import com.eldatia.shangshufang.app.utils.DataStructureHelper
import com.eldatia.shangshufang.app.utils.HUtil
import com.eldatia.shangshufang.app.utils.JsonUtil
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.eldatia.shangshufang.app.utils.theme.ThemeShapeUtils
import com.eldatia.shangshufang.app.widget.NoScrollViewPager
import com.eldatia.shangshufang.app.widget.TimeRunTextView
import com.eldatia.shangshufang.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shangshufang.app.widget.dialog.BottomCaseDialog
import com.eldatia.shangshufang.app.widget.dialog.CouponDialog
import com.eldatia.shangshufang.app.widget.dialog.ShareDialog
import com.eldatia.shangshufang.app.model.CouponBean

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class CourseActivity : BaseActivity() {
    /**
     * Case id chosen through setCaseInfo. It stays empty until a case is shown or picked, and
     * while empty the checkout branch falls back to the id from buildProductCase.
     */
    var caseId = ""
    /**
     * Passed to product.isOwn, which decides the owned layout, the tab order and the bottom bar
     * shown.
     */
    private var jump = ""
    lateinit var viewModel: CourseViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var mixedAdapter: ProductMixedAdapter
    /**
     * Both title-bar buttons stay null unless the title bar has a right custom view, so every use
     * goes through a safe call.
     */
    private var buttonCollect: ImageView? = null
    private var buttonShare: ImageView? = null

    /**
     * Set by PayResultEvent and read once in onResume to schedule the join-group dialog, then
     * cleared there.
     */
    var payResultBool = false
    /**
     * Pending delayed dialog, kept so onDestroy can unsubscribe it.
     */
    private var qqDialogTimer: Subscription? = null
    /**
     * One-shot flag read during data construction: when true, the pager switches to the course tab
     * and the flag is cleared.
     */
    var showCourse = false

    override fun bindLayout(): Int {
        return R.layout.activity_course
    }

    override fun unitInstance(): BaseUnit {
        return Course()
    }

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    /**
     * The bundle is required, because the !! throws if it is null. jump and the product number are
     * read from baseUnit.param before baseUnit is replaced by the bundle's "unit" parcel, so they
     * come from the unit set before this call.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = CourseViewModel(routeHelper)
        jump = JsonUtil.getJsonData(baseUnit.param, "jump")
        viewModel.productNo = JsonUtil.getJsonData(baseUnit.param, "no")
        baseUnit = bundle!!.getParcelable("unit")
        // Created once here, so the pages it collects persist across reloads. This is what lets
        // onConstructUnitData tell a first build from a refresh by its count.
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        mixedAdapter = ProductMixedAdapter(context)
    }

    /**
     * Only applies theme colours, icons and fonts and binds the mixed-buyer list; no product data
     * is needed yet.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val bar = findViewById<CommonTitleBar>(R.id.titleBar)
        if (bar.getRightCustomView() != null) {
            // Looked up through the right custom view, so the ids only resolve inside that view
            // and not in the activity layout.
            buttonCollect = findViewById<CommonTitleBar>(R.id.titleBar).getRightCustomView().findViewById(R.id.iv_menu_right_1)
            buttonShare = findViewById<CommonTitleBar>(R.id.titleBar).getRightCustomView().findViewById(R.id.iv_menu_right_2)

            buttonCollect?.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal))
            buttonShare?.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }
        findViewById<CommonTitleBar>(R.id.titleBar).getCenterTextView().setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_validity_period_time).setTextColor(Theme.instance().color(R.color.secondary))
        // The tag background is the primary colour at 10% opacity, which keeps it behind the
        // primary-coloured text set on the next line.
        findViewById<SuperButton>(R.id.tv_type).setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.10f)).setUseShape()
        findViewById<SuperButton>(R.id.tv_type).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_buy_number).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_amount).typeface = Theme.instance().numberFont()
        findViewById<TextView>(R.id.tv_amount_original).setTextColor(Theme.instance().color(R.color.common999))

        findViewById<SuperButton>(R.id.btn_coupon).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_coupon).setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<TextView>(R.id.tv_my_mixed).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById<ImageView>(R.id.iv_my_mixed_arrow), Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))

        findViewById<ImageView>(R.id.iv_video_cache).setImageBitmap(Theme.instance().icon(R.drawable.ic_video_cache))
        findViewById<SuperButton>(R.id.btn_course_add).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first state set that matches. Selected tabs get common333, and
        // the empty set, which matches anything, gives every other tab common666. The empty set
        // must therefore stay last.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(
                Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666)
        )
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))
        findViewById<RecyclerView>(R.id.recycler_mixed).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_mixed).adapter = mixedAdapter

    }

    /**
     * Runs on first show and on every reload. If the view model yields no product, the screen goes
     * back and nothing below runs.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        if (viewModel.product == null) {
            routeHelper.backward()
            return
        }
        // Queued on every construction, so each reload adds the product to history again.
        ApiHelper.getInstance(this).addHistoryQueue(viewModel.product)

        findViewById<CommonTitleBar>(R.id.titleBar).getCenterTextView().text = viewModel.title
        // buttonCollect and buttonShare are set only when the title bar has a right custom view;
        // without one they stay null and are skipped.
        buttonCollect?.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonShare?.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_mixed_label).text = this.viewModel.mixed.label
        findViewById<TextView>(R.id.tv_my_mixed).text = this.viewModel.mixed.right_text
        buttonCollect?.setImageBitmap(viewModel.collectBitmap)
        // The icon is read from viewModel.collectBitmap again after the collect call succeeds, so
        // it reflects whatever state the view model now reports.
        buttonCollect?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ApiHelper.getInstance(activity).collect(this@CourseActivity.viewModel.product, object : ApiResult {
                    override fun onSuccess(result: String?) {
                        buttonCollect?.setImageBitmap(viewModel.collectBitmap)
                    }
                })
            }
        })
        buttonShare?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                XPopup.Builder(context).asCustom(ShareDialog(activity, this@CourseActivity.viewModel.product)).show()
            }
        })
        findViewById<SuperButton>(R.id.btn_coupon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The product's coupons are sent as the JSON body. The reply's rt.d.data is parsed
                // into CouponBean items; a null or empty list shows an alert, otherwise the coupon
                // dialog opens for this product number.
                val data = linkedMapOf<String, Any>()
                data["coupons"] = this@CourseActivity.viewModel.product.coupons
                doApi("coupon/canGetCoupon", JSON.toJSONString(data), object : ApiResult {
                    override fun onSuccess(result: String?) {
                        val coupons = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), CouponBean::class.java)
                        if (coupons == null || coupons.isEmpty()) {
                            Alert.open("无可领取优惠券")
                        } else {
                            XPopup.Builder(this@CourseActivity).asCustom(CouponDialog(this@CourseActivity, viewModel.productNo, coupons)).show()
                        }
                    }
                })
            }
        })
        findViewById<LinearLayout>(R.id.btn_join_qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showOpenQQDialog()
            }
        })

        //售卖主体
        findViewById<TextView>(R.id.tv_name).text = viewModel.product.name
        val tag_type = viewModel.product.tag
        // The tag badge is hidden when the tag is null or empty and shown with its text otherwise.
        findViewById<SuperButton>(R.id.tv_type).visibility = if (tag_type.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.tv_type).text = tag_type

        // The buyer count is shown only when it is non-empty and not the literal "0". For example,
        // "0" hides the view, while "12" shows 12 followed by the fixed suffix.
        findViewById<TextView>(R.id.tv_buy_number).visibility = if (!viewModel.product.view_number.isNullOrEmpty() && !TextUtils.equals(viewModel.product.view_number, "0")) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_buy_number).text = viewModel.product.view_number + "人已购买"

        // The same built price goes to the header and to the pay bar. setCaseInfo and
        // disposeMixedProduct may overwrite it later in this construction.
        findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).text = DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).paint.isAntiAlias = true
        // The strike-through flag is added to the paint flags, so the anti-alias flag set just
        // above stays.
        findViewById<TextView>(R.id.tv_amount_original).paint.flags = findViewById<TextView>(R.id.tv_amount_original).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // The coupon button's visibility follows viewModel.getCoupon, and its label comes from the
        // common texts.
        findViewById<SuperButton>(R.id.btn_coupon).visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        findViewById<SuperButton>(R.id.btn_coupon).text = viewModel.common.coupon

        findViewById<TextView>(R.id.tv_validity_period_title).text = viewModel.common.expiry
        findViewById<TextView>(R.id.tv_validity_period_time).text = viewModel.product.expiry
        // Only the title's visibility follows the expiry; the time text keeps its own visibility
        // and just shows the possibly empty value.
        findViewById<TextView>(R.id.tv_validity_period_title).visibility = if (viewModel.product.expiry.isNullOrEmpty()) View.GONE else View.VISIBLE

        findViewById<SuperButton>(R.id.btn_course_add).text = viewModel.getButtonAddText()
        // Pages are built only on the first construction, when the adapter is empty. Later
        // constructions only refresh the course-log page, so tabs added or removed by new data do
        // not appear until the screen is recreated.
        if (adapter.getCount() == 0) {
            // Owned products put the course log first and the intro pages after it; products not
            // owned list intros first and the course log last. For example, an owned product with
            // two intros and teachers gets four tabs: source, intro 1, intro 2 and the teacher
            // tab.
            if (viewModel.product.isOwn(jump)) {
                adapter.add(CourseLogFragment.newInstance(viewModel.product), viewModel.source)
                for (intro in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(intro), intro.name)
                }
            } else {
                for (intro in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(intro), intro.name)
                }
                adapter.add(CourseLogFragment.newInstance(viewModel.product), viewModel.source)
            }
            // The teacher tab is appended last, and only when the list is non-null and non-empty.
            if (viewModel.product.teachers != null) {
                if (viewModel.product.teachers.size > 0) {
                    adapter.add(TeacherLogFragment.newInstance(viewModel.product), " 老师")
                }
            }
            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            // The offscreen limit equals the page count, so every page stays alive while switching
            // tabs.
            findViewById<NoScrollViewPager>(R.id.viewPager).setOffscreenPageLimit(adapter.getCount())
            findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        } else {
            adapter.courseLogFragment?.refresh()
        }
        if (showCourse) {
            // getTitilePosition returns -1 when no tab has that title, and then the pager stays
            // where it is. The flag is cleared either way.
            val position = adapter.getTitilePosition("课程")
            if (position > -1) {
                findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = position
            }
            showCourse = false
        }

        // Owned products show the owned bar and, when a QQ entry exists, the join button. Case,
        // activity and group-buy sections are hidden. The other branch shows the purchase bar,
        // case and countdown.
        if (viewModel.product.isOwn(jump)) {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE

            findViewById<LinearLayout>(R.id.btn_join_qq).visibility = if (viewModel.product.qq != null) View.VISIBLE else View.GONE
            val qq = viewModel.product.qq
            // A QQ type of "group" gives the group label, and any other type, or no QQ entry at
            // all, gives the plain QQ label.
            findViewById<TextView>(R.id.tv_join_qq).setText(if ("group" == qq?.type) "班级群" else "QQ")

            findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.btn_join_qq).visibility = View.GONE
            findViewById<TimeRunTextView>(R.id.timeRunTextView).setTimeViewListener(object : TimeRunTextView.OnTimeViewListener {
                override fun onTimeStart() {

                }

                // When the limited-time countdown finishes, the whole construction runs again so
                // prices and tips match the new state.
                override fun onTimeEnd() {
                    this@CourseActivity.constructUnitData()
                }
            })
            // When the case is not hidden, the first case is shown through setCaseInfo, which also
            // sets caseId. The arrow that opens the case picker appears only when there is more
            // than one case.
            if (DataStructureHelper.getInstance(context).hideCase(baseUnit, viewModel.product)) {
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.VISIBLE
                setCaseInfo(viewModel.product.case_list[0])
                findViewById<ImageView>(R.id.img_case).visibility = if (viewModel.product.case_list.size > 1)  View.VISIBLE else View.GONE

            }

            if (DataStructureHelper.getInstance(context).isProductActive(viewModel.product)) {
                findViewById<LinearLayout>(R.id.ll_active).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE
            }

            // This fills the countdown view that the listener above watches, so the listener is
            // set before any timing starts here.
            DataStructureHelper.getInstance(context).buildProductLimitTimeTips(viewModel.product, findViewById<TimeRunTextView>(R.id.timeRunTextView))
            // Group-buy handling runs only for products not owned.
            disposeMixedProduct()
        }

        // A single page needs no tab strip, so it is hidden unless there are at least two pages.
        findViewById<XTabLayout>(R.id.tabLayout).visibility = if (adapter.getCount() > 1) View.VISIBLE else View.GONE
        // The first matching branch wins, in this order: free enrolment, share unlock, the user's
        // own group-buy, identity-based enrolment, then a normal checkout.
        findViewById<SuperButton>(R.id.btn_course_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (viewModel.product.isFree()) {
                    val data = linkedMapOf<String, Any>()
                    data["no"] = viewModel.product.no
                    data["item_no"] = viewModel.product.item_no
                    doApi("course/addVirtual", JSON.toJSONString(data), object : ApiResult {
                        override fun onSuccess(result: String?) {
                            // After a successful enrolment, the flag makes the following
                            // construction open the course tab, and the join-group dialog is
                            // offered.
                            showCourse = true
                            reload("")
                            this@CourseActivity.showOpenQQDialog()
                        }
                    })
                } else if (viewModel.product.isShare()) {
                    // The unlock request is sent only from the share dialog's success callback;
                    // closing the dialog without sharing sends nothing.
                    XPopup.Builder(context).asCustom(ShareDialog(activity, viewModel.product).setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                        override fun onShareSuccess() {
                            val data = linkedMapOf<String, Any>()
                            data["no"] = viewModel.productNo
                            doApi("share/unlock", JSON.toJSONString(data), object : ApiResult {
                                override fun onSuccess(result: String?) {
                                    showCourse = true
                                    reload("")
                                    this@CourseActivity.showOpenQQDialog()
                                }
                            })
                        }
                    })).show()
                } else if (viewModel.mixed.mixed()) {
                    //跳转到拼团信息页面
                    routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                            .addParams("no", viewModel.productNo)
                            .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                            .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                            .build().forward()
                } else if (viewModel.product.isIdentitiyUse()) {
                    // With an identity, the product is enrolled along with its associated number.
                    // Without one, the identity unit opens for that associated number instead.
                    if (viewModel.product.hasIdentity()) {
                        val data = linkedMapOf<String, Any>()
                        data["no"] = viewModel.product.no
                        data["item_no"] = viewModel.product.item_no
                        data["associated_no"] = viewModel.product.associated_no
                        doApi("course/addVirtualIdentity", JSON.toJSONString(data), object : ApiResult {
                            override fun onSuccess(result: String?) {
                                showCourse = true
                                reload("")
                                this@CourseActivity.showOpenQQDialog()
                            }
                        })
                    } else {
                        Pdu.cmd.run(context, "openUnit://identity?no=" + this@CourseActivity.viewModel.product.associated_no)
                    }
                } else {
                    // Checkout receives a JSON array with one entry, for example
                    // [{"no":"P1","case":"C2","count":1}], appended to the command. The case is
                    // the picked caseId, or the built default case when none was picked.
                    val products = JSONArray()
                    var productJson = linkedMapOf<String, Any>()
                    productJson["no"] = viewModel.product.no
                    productJson["case"] = if (TextUtils.isEmpty(caseId)) DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id else caseId
                    productJson["count"] = 1
                    products.add(JSON.toJSON(productJson))
                    Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=" + products)
                }
            }
        })
        findViewById<ImageView>(R.id.img_case).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Picking a case in the bottom dialog updates the prices, the validity text and
                // caseId, so the next checkout uses that case.
                XPopup.Builder(activity).asCustom(BottomCaseDialog(activity, viewModel.product.case_list, object : BottomCaseDialog.MyClick {
                    override fun onSelect(c: ProductBean.Case) {
                        setCaseInfo(c)
                    }
                })).show()
            }
        })
        findViewById<LinearLayout>(R.id.ll_service).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Type 1 opens a QQ chat and type 2 dials a number; each alert names its own
                // channel. Any other value, including 0, reports that no service is set.
                when (viewModel.serverType) {
                    1 -> {
                        if (this@CourseActivity.viewModel.serverContent.isNullOrEmpty()) {
                            Alert.open("客服qq尚未开通")
                            return
                        }
                        val url = "mqqwpa://im/chat?chat_type=wpa&uin=${viewModel.serverContent}&version=1"
                        // If no app handles this chat URL, starting it throws and the alert is
                        // shown instead of crashing.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                            Alert.open("未安装手Q或安装的版本不支持")
                        }
                    }
                    2 -> {
                        if (this@CourseActivity.viewModel.serverContent.isNullOrEmpty()) {
                            Alert.open("客服电话尚未开通")
                            return
                        }
                        val intent =
                                Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this@CourseActivity.viewModel.serverContent))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    // Type 3 opens the configured content in the web-view unit. Like the other
                    // types, it stops with an alert when the content is empty.
                    3 -> {
                        if (this@CourseActivity.viewModel.serverContent.isNullOrEmpty()) {
                            Alert.open("客服链接尚未开通")
                            return
                        }
                        Pdu.cmd.run(context, "openUnit://webview?url=" + this@CourseActivity.viewModel.serverContent)
                    }
                    else -> {
                        Alert.open("客服未设置")
                    }
                }
            }
        })
    }

    /**
     * The options are ignored; every reload rebuilds from the view model.
     */
    override fun reload(options: String?) {
        constructUnitData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscriber is sticky, so a PayResultEvent posted before this screen existed is
        // delivered as soon as it registers.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // The countdown and any pending dialog timer are stopped first, so neither calls back into
        // the screen after it is destroyed.
        findViewById<TimeRunTextView>(R.id.timeRunTextView).cancle()
        qqDialogTimer?.unsubscribe()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // A sticky PayResultEvent(false) is posted after unregistering, so this instance never
        // receives it; it stays for the next subscriber, such as an earlier screen that reloads on
        // return. Leaving is no payment, so it shows no group dialog and switches no tab.
        EventBus.getDefault().postSticky(PayResultEvent(false))
    }

    /**
     * Each pay result rebuilds the screen, and the sticky copy is removed so it is not delivered
     * again. The changed flag then drives the delayed dialog in onResume and the switch to the
     * course tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        reload("")
        EventBus.getDefault().removeStickyEvent(event)
        payResultBool = event.changed
        showCourse = event.changed
    }

    override fun onResume() {
        super.onResume()
        if (payResultBool) {
            // The dialog is shown after a 500 ms delay. The timer fires on a worker thread, so
            // observeOn brings the callback to the main thread that builds the dialog. onDestroy
            // cancels a pending one.
            qqDialogTimer = Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Long?> {
                override fun call(aLong: Long?) {
                    this@CourseActivity.showOpenQQDialog()
                }
            })
            // Cleared right after scheduling, so each pay result shows the dialog at most once.
            payResultBool = false
        }
    }

    /**
     * Results are forwarded to the share SDK so that share flows started from this screen can
     * finish their callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns without a dialog when the product has no QQ entry. For type "group", the button text
     * and the click action use the group join with qq.android; for any other type they open a chat
     * with qq.value.
     */
    fun showOpenQQDialog() {
        if (this.viewModel.product.qq == null) return
        var text = if ("group" == this.viewModel.product.qq.type) {
            viewModel.common.succeed.btn.group
        } else {
            viewModel.common.succeed.btn.qq
        }
        XPopup.Builder(context).asCustom(JoinQQGroupDialog(context, viewModel.common.succeed.text, text).setOnClickListener(object : JoinQQGroupDialog.OnClickListener {
            override fun onClick() {
                if ("group" == this@CourseActivity.viewModel.product.qq.type) {
                    HUtil.joinQQGroup(context, this@CourseActivity.viewModel.product.qq.android)
                } else {
                    HUtil.joinQQMessage(context, this@CourseActivity.viewModel.product.qq.value)
                }
            }
        })).show()
    }

    /**
     * Overwrites the header, pay-bar and original price with the case's amounts and records its id
     * for checkout. A "period" type shows the value as a day count, for example 30 gives 有效期30天;
     * any other type shows the value as an end point after 有效期至.
     */
    internal fun setCaseInfo(c: ProductBean.Case) {
        findViewById<TextView>(R.id.tv_amount).setText(c.amount)
        findViewById<TextView>(R.id.tv_pay_amount).setText(c.amount)
        findViewById<TextView>(R.id.tv_amount_original).setText(c.amount_original)
        caseId  = c.id
        if (c.period.type == "period") {
            findViewById<TextView>(R.id.tv_time).setText("有效期" + c.period.value + "天")
        } else {
            findViewById<TextView>(R.id.tv_time).setText("有效期至" + c.period.value)
        }
    }

    /**
     * Returns quietly when the layout has no cache button. INVISIBLE, not GONE, keeps the button's
     * space in the layout while it is hidden.
     */
    fun setVideoCache(isVideo: Boolean) {
        if (findViewById<LinearLayout>(R.id.btn_video_cache) == null) {
            // Without the button there is nothing to show, so no listener is bound either.
            return
        }
        findViewById<LinearLayout>(R.id.btn_video_cache).visibility = if (isVideo) View.VISIBLE else View.INVISIBLE
        findViewById<LinearLayout>(R.id.btn_video_cache).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                routeHelper.builder().setCls(DownloadPrepareActivity::class.java)
                        .addParams("productNo", viewModel.productNo)
                        .build().forward()
            }
        })
    }

    /**
     * Only a built case of type "mixed" shows the group-buy section, and its price gets the group
     * suffix. Other types hide the section and return before any request is made.
     */
    private fun disposeMixedProduct() {
        var productCase = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product)
        if ("mixed" != productCase.type) {
            findViewById<LinearLayout>(R.id.linear_mixed).setVisibility(View.GONE)
            return
        }
        findViewById<LinearLayout>(R.id.linear_mixed).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_amount).setText(DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product) + "拼团")
        val data = HashMap<String, Any>()
        data.put("no", viewModel.productNo)
        // The reply sets the user's own group key, which decides whether the my-group button shows
        // and which branch the main button takes. It also sets the list of open groups to show.
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(data), object : ApiResult {
            override fun onSuccess(result: String?) {
                this@CourseActivity.viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(result, "rt.d.selfmixed")
                findViewById<LinearLayout>(R.id.btn_my_mixed).setVisibility(if (this@CourseActivity.viewModel.mixed.mixed()) View.VISIBLE else View.GONE)

                val mixedUsers = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.list"), MixedUserBean::class.java)
                // An empty or unreadable list hides the whole group-buy section, although the
                // my-group button still gets its listener below.
                if (mixedUsers == null || mixedUsers.isEmpty()) {
                    findViewById<LinearLayout>(R.id.linear_mixed).setVisibility(View.GONE)
                } else {
                    //拼团信息
                    mixedAdapter.setAllNumber(DataStructureHelper.getInstance(context).buildProductCase(this@CourseActivity.viewModel.product).people)
                    mixedAdapter.setMixed(this@CourseActivity.viewModel.mixed.mixed())
                    // The old rows are cleared before adding, so repeated constructions do not
                    // duplicate groups.
                    mixedAdapter.clear()
                    mixedAdapter.addAll(mixedUsers)
                    mixedAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        // Tapping a row opens checkout for the default case and passes that row's
                        // group key in the extras, which joins that group.
                        override fun onItemClick(position: Int) {
                            val products = JSONArray()
                            var productJson = linkedMapOf<String, Any>()
                            productJson["no"] = this@CourseActivity.viewModel.product.no
                            productJson["case"] = DataStructureHelper.getInstance(context).buildProductCase(this@CourseActivity.viewModel.product).id
                            productJson["count"] = 1
                            products.add(JSON.toJSON(productJson))

                            val mixed = linkedMapOf<String, Any>()
                            val item = mixedAdapter.getItem(position)
                            mixed["mixed_key"] = item.key
                            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=${JSON.toJSON(mixed)}&products=$products")
                        }
                    })
                    // Runs only after a non-empty group list has arrived.
                    disposeMixedPay()
                }
                findViewById<LinearLayout>(R.id.btn_my_mixed).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                                .addParams("no", this@CourseActivity.viewModel.productNo)
                                .addParams("mixedKey", this@CourseActivity.viewModel.mixed.selfMixedKey)
                                .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(this@CourseActivity.viewModel.product).people)
                                .build().forward()
                    }
                })
            }
        })
    }

    /**
     * Opens checkout straight away to join the group named by the unit's mixedKey parameter. It
     * returns early when there is no key, when the product is already owned, or when the user is
     * already in a group.
     */
    internal fun disposeMixedPay() {
        val mixedKey = JsonUtil.getJsonData(baseUnit.param, "mixedKey")
        if (mixedKey.isNullOrEmpty()) return
        if (viewModel.product.isOwn()) return
        //已经在拼团中的产品不进行跳转
        if (viewModel.mixed.mixed()) return

        val products = JSONArray()
        var productJson = linkedMapOf<String, Any>()
        productJson["no"] = viewModel.product.no
        productJson["case"] = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
        productJson["count"] = 1
        products.add(JSON.toJSON(productJson))

        val mixed = linkedMapOf<String, Any>()
        mixed["mixed_key"] = mixedKey
        // Built the same way as a row tap in disposeMixedProduct, but it uses the key from the
        // unit parameter instead of a chosen row.
        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=${JSON.toJSON(mixed)}&products=$products")
    }
}
