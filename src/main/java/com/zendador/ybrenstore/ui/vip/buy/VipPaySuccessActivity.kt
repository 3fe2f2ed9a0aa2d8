/*
 * Shows a post-purchase success screen whose header and list content depend on the interface type
 * carried by the YBRVipInfoData in the launching intent: 3 for recharge, 2 for gift pack, 5 for
 * e-card. initParam must fill vipInfoData before initView and initData read it. initView inflates
 * the matching header into headView and sets up a two-column grid adapter. initData starts the
 * matching view-model load, and the LiveData observers then rebuild or extend the adapter list.
 * The bind methods reuse headView, so each assumes its matching create method already inflated
 * that layout.
 */
package com.zendador.ybrenstore.ui.vip.buy

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickAction
import com.zendador.base.util.setClickListener
import com.zendador.base.util.DisplayUtil
import com.zendador.base.util.ToastManager
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.base.widget.SpanSizeLookup
import com.zendador.ybrenstore.DataModule.Data.YBRChargeSuccessData
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.DataModule.Data.YBRVipInfoData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.feature.dialog.TaskCompleteDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.zendador.ybrenstore.ui.main.MainActivity
import com.zendador.ybrenstore.ui.main.mall.GridSpacingDecoration
import com.zendador.ybrenstore.ui.wallet.ECardTotalActivity
import com.bumptech.glide.Glide
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class VipPaySuccessActivity : BaseActivity<VipPaySuccessViewModel>(), View.OnClickListener {
    private lateinit var productAdapter: ProductAdapter
    /**
     * Set only in initParam from the intent extra; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vipInfoData: YBRVipInfoData
    /**
     * Holds the unfinished task picked up from the activity stack, or the last task delivered to
     * showTaskDialog.
     */
    private var taskData: YBRTaskItemData? = null


    /**
     * Header inflated by whichever create method ran; the bind methods look up their views by id
     * inside it.
     */
    private lateinit var headView: View

    override fun getLayoutResID() = R.layout.charge_success

    override fun initData() {
        super.initData()
        // Only the gift-pack type checks the activity stack, and only a task whose type string is
        // "7" is handed to the view model.
        if (vipInfoData.getmInterfaceType() == 2) {
            //检查当前是否有未完成的任务
            val task = SysApplicationImpl.mActivityStack.currentTask
            if (task is YBRTaskItemData) {
                taskData = task
                // taskData was just set to a non-null task, so the !! here does not throw.
                if (taskData!!.mTaskType == "7") {
                    viewModel.handleTask(taskData!!)
                }
            }
        }

        // Types other than 2, 3 and 5 start no load, so the list stays empty.
        if (vipInfoData.getmInterfaceType() == 3) {
            viewModel.loadRechargeInfo(vipInfoData.getmRechargeActivityId())
        } else if (vipInfoData.getmInterfaceType() == 2) {
            viewModel.loadSuccessInfo()
        } else if (vipInfoData.getmInterfaceType() == 5) {
            viewModel.loadEcardInfo(vipInfoData)
        }
    }

    override fun initParam() {
        super.initParam()
        val intent = intent
        // A missing extra, or one of another class, makes this cast throw.
        vipInfoData = intent.getSerializableExtra("IntentSerialObject") as YBRVipInfoData
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("购买成功")
        if (vipInfoData.getmInterfaceType() == 3) {
            findViewById<HeaderRecyclerView>(R.id.rv_recharge).addHeaderView(createRechargeHeaderView())
        } else if (vipInfoData.getmInterfaceType() == 2) {
            setActionbarBackVisible(false)
            // For the gift-pack type the back arrow is hidden and the "完成" action goes through
            // onBackPressed, which clears the current task and returns to the main screen.
            setActionbarAction("完成") {
                onBackPressed()
            }
            findViewById<HeaderRecyclerView>(R.id.rv_recharge).addHeaderView(createSuccessHeaderView())
        } else if (vipInfoData.getmInterfaceType() == 5) {
            findViewById<HeaderRecyclerView>(R.id.rv_recharge).addHeaderView(createEcardHeaderView())
        }
        // Type 5 gets the e-card tags; every other type passes the same tag for both arguments.
        val advertisTag = if (vipInfoData.getmInterfaceType() == 5)
            "APP-ECardBuyAdverSuccess" else "APP-couponPaySuccess"
        val successTag = if (vipInfoData.getmInterfaceType() == 5)
            "APP-ECardBuySuccess" else "APP-couponPaySuccess"

        productAdapter = ProductAdapter(
            this,
            advertisTag,
            successTag
        )
        findViewById<HeaderRecyclerView>(R.id.rv_recharge).adapter = productAdapter
        findViewById<HeaderRecyclerView>(R.id.rv_recharge).apply {
            val spanSizeLookup = object : SpanSizeLookup() {
                // Types 18 and 21 take one of the two columns, so two such cards share a row; a
                // null item and every other type span both columns. For example, an item of type
                // 18 returns 1 and a type 14 title returns 2.
                override fun getSpanSize(position: Int): Int {
                    val itemData = productAdapter.getItem(position)
                    if (itemData != null && (itemData.getmType() == 18 || itemData.getmType() == 21)) {
                        return 1
                    }
                    return 2
                }
            }
            val layoutManager = GridLayoutManager(this@VipPaySuccessActivity,2)
            setSpanSizeLookup(layoutManager, spanSizeLookup)
            // The decoration gets the same span count and lookup as the layout manager, so it sees
            // the same column layout.
            addItemDecoration(
                GridSpacingDecoration(
                    2,
                    DisplayUtil.dp2px(this@VipPaySuccessActivity, 10f),
                    spanSizeLookup,
                    DisplayUtil.dp2px(this@VipPaySuccessActivity, 15f)
                )
            )
        }
    }


    override fun initViewObservable() {
        super.initViewObservable()
        // Each observer is bound to this activity's lifecycle and forwards the value to its
        // handler.
        viewModel.taskLiveData().observe(this) {
            //任务
            showTaskDialog(it)
        }
        viewModel.chargeLiveData().observe(this) {
            //充值信息
            onChargeDataChanged(it)
        }
        viewModel.bannerLiveData().observe(this) {
            //轮播图信息
            onBannerListChanged(it)
        }
        viewModel.recommendLiveData().observe(this) {
            //推荐商品
            onRecommendProductsChanged(it)
        }


    }

    private fun showTaskDialog(data: YBRTaskItemData) {
        // Replaces any task picked up in initData with the one the view model delivered.
        taskData = data
        TaskCompleteDialog(this, data).show()
    }

    /**
     * The list is rebuilt from scratch here: replaceAll drops any banner or recommended items
     * already shown, so only those delivered later are kept.
     */
    private fun onChargeDataChanged(data: YBRChargeSuccessData) {
        val list = ArrayList<YBRDataType>()
        if (vipInfoData.getmInterfaceType() == 3) {
            //充值成功界面
            bindRechargeHeader(data)
        } else if (vipInfoData.getmInterfaceType() == 2){
            //礼包成功界面
            bindGuestInfo(data)
            // The recommend image is added only for the gift-pack type and only when its URL is
            // non-empty; apply changes that same object, setting its link to the recommend page
            // with the user's phone number appended.
            if (!data.getmRecommendImg().getmImgUrl().isNullOrEmpty()) {
                val htmlData =data.getmRecommendImg().apply {
                    setmHtmlUrl(AppConfig.recommendUrl() + "&CellPhoneParam=" + UserManager.getInstance().userInfo().mCellphone)
                    setmHtmlTitle("推荐有奖")
                    setmType("1")
                }
                list.add(YBRDataType(htmlData,1))
            }
        }

        // Resulting order is the optional recommend item (type 1), the "猜你喜欢" title (type 14),
        // then one type 18 item per product; a null product list leaves just the title.
        list.add(YBRDataType("- 猜你喜欢 -",14))
        //商品列表
        data.getmProductImgs()?.forEach {
            list.add(YBRDataType(it,18))
        }
        productAdapter.replaceAll(list)
    }

    /**
     * Banners, as type 0 items, are put in front of whatever the adapter already holds, so they
     * stay above the charge-data items.
     */
    private fun onBannerListChanged(list: List<YBRImageDataWithHtml>?) {
        val dataSource = arrayListOf<YBRDataType>()
        list?.forEach {
            dataSource.add(YBRDataType(it, 0))
        }
        dataSource.addAll(productAdapter.getDataSource())
        productAdapter.replaceAll(dataSource)
    }

    private fun onRecommendProductsChanged(list: List<YBRPreProductData>?) {
        val dataResource = arrayListOf<YBRDataType>()
        // A null or empty list adds nothing, not even the title; otherwise the type 15 title and
        // the products are appended after existing items.
        if (!list.isNullOrEmpty()) {
            dataResource.add(YBRDataType("推荐商品", 15))
            list?.forEach {
                dataResource.add(YBRDataType(it, 18))
            }
        }
        productAdapter.addAll(dataResource)
    }

    private fun createRechargeHeaderView(): View {
        // Inflated with no parent, since the header view adds it to the list itself.
        headView = LayoutInflater.from(this).inflate(R.layout.vip_recharge_success_top, null)
        headView.findViewById<LinearLayout>(R.id.btn_summit).setClickListener(this)
        return headView
    }

    private fun bindRechargeHeader(data: YBRChargeSuccessData) {
        headView.findViewById<TextView>(R.id.charge_count).text = data.getmRecommendText()
        // 宣传图片
        data.getmRecommendImg().apply {
            // The banner keeps its aspect ratio across screens: height equals screen width times
            // imageRate, so a 1080 px screen and a rate of 0.5 give a 540 px tall banner.
            val rate = imageRate
            val layoutParams = headView.findViewById<ImageView>(R.id.couponBuyBanner).layoutParams
            layoutParams.height = (DisplayUtil.getScreenWidth() * rate).toInt()
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            headView.findViewById<ImageView>(R.id.couponBuyBanner).layoutParams = layoutParams
            Glide.with(this@VipPaySuccessActivity).load(getmImgUrl())
                .into(headView.findViewById<ImageView>(R.id.couponBuyBanner))
        }
    }

    private fun createEcardHeaderView(): View {
        headView = LayoutInflater.from(this).inflate(R.layout.vip_ecard_success_top, null)
        headView.findViewById<LinearLayout>(R.id.btn_jump_ecard).setClickListener(this)
        return headView
    }

    private fun createSuccessHeaderView(): View {
        headView = LayoutInflater.from(this).inflate(R.layout.vip_success_top, null)
        headView.findViewById<TextView>(R.id.birthday_btn).setClickListener(this@VipPaySuccessActivity)
        return headView
    }

    //礼包成功界面
    private fun bindGuestInfo(data: YBRChargeSuccessData){
        headView.findViewById<TextView>(R.id.guest_name).text = data.getmNickName()
        headView.findViewById<TextView>(R.id.description).text = data.getmDescription()

        // Only the string "1" means the birthday is already stored; null or any other value shows
        // the button so the user can enter it.
        if (data.getmOneForHasBirthday() != null && data.getmOneForHasBirthday() == "1") {
            //已经有了生日信息
            headView.findViewById<TextView>(R.id.birthday_btn).visibility = View.GONE
        } else {
            //没有生日信息，就填写生日信息
            headView.findViewById<TextView>(R.id.birthday_btn).visibility = View.VISIBLE
            headView.findViewById<TextView>(R.id.birthday_btn).setClickAction{
                // The picker opens on 1 January 1980, since Calendar months start at 0.
                val dialog = DatePickerDialog(
                    this@VipPaySuccessActivity, AlertDialog.THEME_HOLO_LIGHT, dateSetListener,
                    1980, 0, 1
                )
                val dt = Calendar.getInstance()
                val dt2 = Calendar.getInstance()
                // This indexed set calls Calendar.set(year, month, day) and moves dt2 back exactly
                // 18 years from today, keeping the same month and day.
                dt2[dt[Calendar.YEAR] - 18, dt[Calendar.MONTH]] = dt[Calendar.DAY_OF_MONTH]
                // Dates later than that point cannot be picked, so the chosen birthday is at least
                // 18 years back.
                dialog.datePicker.maxDate = dt2.time.time
                dialog.show()
            }
        }
    }


    /**
     * Clearing the current task keeps a later success screen from finding this task again in
     * initData; CLEAR_TOP returns to an existing main screen and the extra selects its tab.
     */
    override fun onBackPressed() {
        val intent = Intent(this@VipPaySuccessActivity, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.nav_referral)
        SysApplicationImpl.mActivityStack.currentTask = null
        startActivity(intent)
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_summit->{
                //预约
                if (checkLogin(true)) {
                    startActivity(Intent(this@VipPaySuccessActivity, ArrangementNewActivity::class.java))
                    finish()
                }
            }
            R.id.btn_jump_ecard->{
                //跳转到电子卡界面
                startActivity(Intent(this@VipPaySuccessActivity, ECardTotalActivity::class.java))
                // Both header buttons finish this screen after starting the next one.
                finish()
            }
        }
    }


    private val dateSetListener =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dateX = Calendar.getInstance()
            dateX[Calendar.YEAR] = year
            dateX[Calendar.MONTH] = month
            dateX[Calendar.DATE] = dayOfMonth
            try {
                val dt1 = sdf.parse(sdf.format(dateX.time))
                val dt2 = sdf.parse(sdf.format(Calendar.getInstance().time))
                if (dt1.time <= dt2.time) {
                    val dateStr = sdf.format(dateX.time)
                    headView.findViewById<TextView>(R.id.birthday_btn).text = "您的生日：$dateStr"
                    // The shown text is updated before the view model saves the same yyyy-MM-dd
                    // string.
                    viewModel.saveBirthday(dateStr)
                } else {
                    // A future date only shows a toast; the button text is unchanged and nothing
                    // is saved.
                    ToastManager.getInstance()?.show("生日不能大于当前日期！")
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }


}
