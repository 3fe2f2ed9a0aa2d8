/*
 * Runs a task center screen: a refreshable list of general tasks under a header that shows sign-in
 * counts, up to three featured task images and a reminder toggle. Every load is written into the
 * one shared mTaskCenterData object through YBRRequestInstance, and the replies come back to
 * mHandler as message codes. Code 1071 redraws the header and the list and may send an automatic
 * sign-in, whose reply (1094) opens a result dialog. A tap on a task, from a header image or from
 * a list row via message 240, goes to taskJump, which opens a screen for the task's type or claims
 * its reward (reply 168, which reloads). initRecycleView must run in onCreate before onResume
 * triggers the first load, because the handler and onRefresh use mallLayout and pAdapter.
 */
package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskCenterData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.TaskListAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.fragment.CollocationFragment
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.HashMap

class TaskCenterActivity()  : BaseActivity(), AdapterView.OnItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener {

    /**
     * Header images assigned in initHeadView; onClick maps them to mCommonTask indexes 0, 1 and 2,
     * and updateHeadView only makes them visible when those entries exist.
     */
    lateinit var imageFirst: ImageView
    lateinit var imageSecond: ImageView
    lateinit var imageThree: ImageView
    /**
     * Reminder toggle whose selected state mirrors the "My_Task_Notice" value stored through
     * SysApplicationImpl, where "1" means on and "0" means off.
     */
    lateinit var jingtie_btn: CheckBox

    lateinit var divide_lineSecond: View
    lateinit var divide_lineThree: View

    lateinit var count_jintie: TextView  //签到天数
    lateinit var count_persent: TextView
    lateinit var my_coupon: TextView

    /**
     * Created in initRecycleView; the handler branches dereference it with !!, so it must exist
     * before any load reply arrives.
     */
    private var pAdapter: TaskListAdapter? = null
    private lateinit var mallLayout: XRecyclerView
    private var mFromFlag: String? = null
    /**
     * Single model object that every request here fills, and whose mGennelTask list the adapter
     * was built with; it is never reassigned in this class, so the requests and the adapter keep
     * pointing at the same data.
     */
    var mTaskCenterData: YBRTaskCenterData = YBRTaskCenterData()
    /**
     * Cleared by message 1073 when the adapter's label selection is reset.
     */
    var lastLabel: String? = null

    /**
     * Dispatches request replies and row events by msg.what; codes that no branch handles are
     * ignored.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                114 -> {
                    pAdapter!!.notifyDataSetChanged()
                }
                // Scrolls back to the top only when the list has children, so an empty list is
                // left alone.
                158 -> {
                    if (mallLayout.childCount > 0) {
                        mallLayout.smoothScrollToPosition(0)
                    }
                }
                // Reply code given to the receiveTaskReward request in taskJump; after the toast
                // it reloads the whole center so that task statuses update.
                168 -> {
                    ToastHelper.getInstance().show("领取成功")
                    requestItemList(true)
                }
                // msg.obj is started only when it is an Intent; any other object is ignored.
                237 -> {
                    val mobj = msg.obj
                    if (mobj is Intent) {
                        startActivity(mobj)
                    }
                }
                // A non-null obj is cast straight to YBRTaskItemData, so any other type posted
                // with code 240 throws ClassCastException.
                240 -> {
                    val mobj = msg.obj
                    if (mobj != null) {
                        taskJump(mobj as YBRTaskItemData)
                    }
                }
                // Reply code passed with the automatic sign-in request in the 1071 branch.
                1094 -> {
                    showSailSign(mTaskCenterData.mSignImg, mTaskCenterData.mSignResult)
                }

                // Success reply of initTaskCenter from requestItemList. The sign-in flag is copied
                // into the user data first, because the auto sign-in check below reads it from
                // there.
                1071 -> {
                    UserManager.getInstance().getUserData().mOneForSignin = mTaskCenterData.mOneForSignin
                    //初次进入进行动态加载
                    // 这里有一个进行绘制头部的函数
                    updateHeadView()   //更新头部绘制数据
                    mallLayout.refreshComplete()//隐藏刷新
                    // The empty layout is shown when no rows came back; onRefresh hides it again
                    // before the next load.
                    if (pAdapter!!.itemCount < 1) findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
                    //可以进行绘制，判断是否显示弹窗。
                    pAdapter!!.notifyDataSetChanged()
                    val mUserData = UserManager.getInstance().getUserData()
                    // A flag of "0" triggers the sign-in request. `this` here is the Handler
                    // object itself, so the reply returns to this handler as 1094.
                    if (mUserData!!.mOneForSignin == "0") {
                        val map = HashMap<String, Any?>()
                        YBRRequestInstance.request(
                            this@TaskCenterActivity, this@TaskCenterActivity.lifecycle, true, this,
                            ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserTaskCenter, "taskUserSignIn",
                            map, mTaskCenterData, 1094)
                    }
                }
                // Error reply: ends the refresh spinner and shows msg.obj as a toast, which must
                // be a String.
                1072 -> { //查询出错
                    mallLayout.refreshComplete()
                    val mobj = msg.obj
                    if (mobj != null) {
                        val mMessage = mobj as String
                        ToastHelper.getInstance()?.show(mMessage)
                    }
                }
                // Resets the adapter listener's selection to index 0 and forgets the last label.
                1073 -> { //标签处理
                    if (pAdapter!!.listener != null) {
                        pAdapter!!.listener!!.selectedIndex = 0
                        pAdapter!!.listener!!.notifyDataSetChanged()
                    }
                    lastLabel = null
                }
            }
        }
    }
    /**
     * Sends the reminder flag ("ON"/"OFF") with the user's phone. A null handler and code 0 mean
     * the reply is not handled here, so the toggle and the stored flag change at once, whatever
     * the server returns.
     */
    fun swithTaskNoice(trueForOpen:Boolean){

        val map = HashMap<String, Any?>()
        map["Flag"] = if (trueForOpen) "ON" else "OFF"
        map["LoginCellphone"] = UserManager.getInstance().getUserData().mCellphone
        YBRRequestInstance.request(
            this@TaskCenterActivity, this@TaskCenterActivity.lifecycle, false, null,
            ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserTaskCenter, "taskUserIsRemind",
            map, mTaskCenterData, 0
        )
        jingtie_btn.isSelected=trueForOpen
        SysApplicationImpl.getInstance().putString("My_Task_Notice",if (trueForOpen) "1" else "0")
    }


    /**
     * Fills the header from mTaskCenterData after each load: the sign-in counters, then one to
     * three images sized by how many common tasks exist.
     */
    private fun updateHeadView(){
        // 1. 金贴
         count_jintie!!.setText(mTaskCenterData!!.mSigninCount)
        // 2. 返利的比例
        count_persent!!.setText(mTaskCenterData!!.mSigninPresent)

        //图像
        imageThree.visibility=View.GONE
        divide_lineSecond.visibility=View.GONE
        imageSecond.visibility=View.GONE
        divide_lineThree.visibility=View.GONE
        imageFirst.visibility=View.GONE
        // Three or more tasks: only the first three are shown. Each image is (screenWidth - dp_50)
        // / 3 wide; at 1080px with dp_50 as 150px that gives 310px, and a first-task image of
        // 300×200 (rate 0.667) gives a height of 206px.
        if(mTaskCenterData!!.mCommonTask.size>2){
            imageThree.visibility=View.VISIBLE
            divide_lineSecond.visibility=View.VISIBLE
            imageSecond.visibility=View.VISIBLE
            divide_lineThree.visibility=View.VISIBLE
            imageFirst.visibility=View.VISIBLE


            Glide.with(this@TaskCenterActivity).load(mTaskCenterData!!.mCommonTask[2].mCommonH5Data.getmImgUrl()).into(imageThree)
            Glide.with(this@TaskCenterActivity).load(mTaskCenterData!!.mCommonTask[1].mCommonH5Data.getmImgUrl()).into(imageSecond)
            Glide.with(this@TaskCenterActivity).load(mTaskCenterData!!.mCommonTask[0].mCommonH5Data.getmImgUrl()).into(imageFirst)

            var data =mTaskCenterData!!.mCommonTask[0]
            val mParamsLong =imageThree.layoutParams
            // The aspect ratio always comes from task 0's image; a null height or width throws
            // through !!.
            val rate=data.mCommonH5Data.getmHeight()!!.toFloat()/data.mCommonH5Data.getmWidth()!!.toFloat()
            val mWidth= (ScreenUtil.getScreenWidth()-(DimenUtil.getDimenPx(R.dimen.dp_50)))/3
            mParamsLong.width=mWidth
            mParamsLong.height=(mWidth*rate).toInt()

            // One LayoutParams object is assigned to all three views, so they share a single size.
            imageFirst.layoutParams=mParamsLong
            imageSecond.layoutParams=mParamsLong
            imageThree.layoutParams=mParamsLong

        }else if(mTaskCenterData!!.mCommonTask.size>1){
            imageSecond.visibility=View.VISIBLE
            imageFirst.visibility=View.VISIBLE
            divide_lineSecond.visibility=View.VISIBLE

            Glide.with(this@TaskCenterActivity).load(mTaskCenterData!!.mCommonTask[1].mCommonH5Data.getmImgUrl()).into(imageSecond)
            Glide.with(this@TaskCenterActivity).load(mTaskCenterData!!.mCommonTask[0].mCommonH5Data.getmImgUrl()).into(imageFirst)

            var data =mTaskCenterData!!.mCommonTask[0]
            val mParamsLong =imageSecond.layoutParams
            val rate=data.mCommonH5Data.getmHeight()!!.toFloat()/data.mCommonH5Data.getmWidth()!!.toFloat()
            val mWidth= (ScreenUtil.getScreenWidth()-(DimenUtil.getDimenPx(R.dimen.dp_40)))/2
            mParamsLong.width=mWidth
            mParamsLong.height=(mWidth*rate).toInt()

            imageSecond.layoutParams=mParamsLong
            imageFirst.layoutParams=mParamsLong

        }else if(mTaskCenterData!!.mCommonTask.size>0){
            imageFirst.visibility=View.VISIBLE

            Glide.with(this@TaskCenterActivity).load(mTaskCenterData!!.mCommonTask[0].mCommonH5Data.getmImgUrl()).into(imageFirst)

            var data =mTaskCenterData!!.mCommonTask[0]
            val mParamsLong =imageFirst.layoutParams
            val rate=data.mCommonH5Data.getmHeight()!!.toFloat()/data.mCommonH5Data.getmWidth()!!.toFloat()
            val mWidth= (ScreenUtil.getScreenWidth()-(DimenUtil.getDimenPx(R.dimen.dp_30)))
            mParamsLong.width=mWidth
            mParamsLong.height=(mWidth*rate).toInt()
            imageFirst.layoutParams=mParamsLong
        }


        // Clicks are rebound on every refresh; onClick dispatches them by view id.
        ViewClickBinder.bindClick(imageFirst, this)
        ViewClickBinder.bindClick(imageSecond, this)
        ViewClickBinder.bindClick(imageThree, this)

        // The lambda reads mMyEncourageH5 when it is clicked, so it always opens the page from the
        // latest load.
        ViewClickBinder.bindClick(my_coupon) {
            val intent = Intent(this@TaskCenterActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", mTaskCenterData.mMyEncourageH5)
            startActivity(intent)
        }
    }
    // 初始化头部
    private  fun initHeadView(): View {
        // Inflates the header and makes top_layout's height 0.76 × the screen width, e.g. 1080px
        // wide gives (1080 × 0.76).toInt() = 820px.
        val mIndexTopView: View = LayoutInflater.from(this@TaskCenterActivity).inflate(R.layout.taskcenter_head_layout, null)
        val mLayoutInfo = mIndexTopView.findViewById<View>(R.id.top_layout)
        val mParams = mLayoutInfo.layoutParams
        mParams.width = ScreenUtil.getScreenWidth()
        mParams.height = (mParams.width * 0.76f).toInt()
        mLayoutInfo.layoutParams = mParams
        imageFirst=mIndexTopView.findViewById(R.id.imageFirst)
        imageSecond=mIndexTopView.findViewById(R.id.imageSecond)
        divide_lineSecond=mIndexTopView.findViewById(R.id.divide_lineSecond)
        divide_lineThree=mIndexTopView.findViewById(R.id.divide_lineThree)
        imageThree=mIndexTopView.findViewById(R.id.imageThree)
        count_jintie = mIndexTopView.findViewById(R.id.count_jintie)
        count_persent = mIndexTopView.findViewById(R.id.count_persent)
        my_coupon = mIndexTopView.findViewById(R.id.my_coupon)
        jingtie_btn = mIndexTopView.findViewById(R.id.jingtie_btn)
        ViewClickBinder.bindClick(jingtie_btn, this)
        divide_lineSecond.visibility=View.GONE
        divide_lineThree.visibility=View.GONE

        // Restores the toggle from the stored flag, defaulting to off when nothing is stored.
        jingtie_btn.isSelected=  SysApplicationImpl.getInstance().getString("My_Task_Notice","0")=="1"
        return mIndexTopView
    }

    //  初始化列表
    private fun initRecycleView() {
        // Sets up the list, its header, the adapter and the refresh callback. Pull-to-refresh
        // stays off until setup ends, and load-more stays off.
        mallLayout = findViewById<View>(R.id.mallLayout) as XRecyclerView
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this@TaskCenterActivity)
        (layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.VERTICAL
        mallLayout.setPullRefreshEnabled1(false)
        val viewPool = RecyclerView.RecycledViewPool()
        mallLayout.setRecycledViewPool(viewPool)
        // The adapter gets mHandler so that rows can post messages such as 240 back to this
        // activity.
        pAdapter = TaskListAdapter(mTaskCenterData.mGennelTask,this@TaskCenterActivity, mHandler, viewPool)
        mallLayout.setAdapter(pAdapter)

        mallLayout.addHeaderView(initHeadView())
        mallLayout.setLayoutManager(layoutManager)
        mallLayout.setLoadingListener(this)  //添加

        mallLayout.setPullRefreshEnabled1(true) //刷新加载
        mallLayout.setLoadingMoreEnabled1(false) //去除尾部留白
        mallLayout.setFootViewText("继续加载更多", "已经到底啦~\n\n\n")

    }

    /**
     * Builds the title bar and the list; the first data load happens in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_layout)
        StatusBarUtil.setLightMode(this, true)
        val mLableName = findViewById<View>(R.id.title) as TextView
        val mBackBtn = findViewById<View>(R.id.backBtn) as TextView
        val mRightBtn = findViewById<View>(R.id.rightBtn) as TextView
        ViewClickBinder.bindClick(mBackBtn, this)   //退出按钮
        ViewClickBinder.bindClick(mRightBtn, this)
        mLableName.setText("用户任务中心")
        SysApplicationImpl.getInstance().setPageName("APP-taskCenter")
        // Reads the launch flag stored under AppConstants.serialString.
        if (intent != null) {
            mFromFlag = intent.getStringExtra(AppConstants.serialString)
        }
        initView()
    }

    fun initView() {
        initRecycleView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.sendEmptyMessage(218)
        mallLayout.destroy()
    }

    /**
     * Routes header and title-bar clicks by view id. The image cases index mCommonTask directly
     * and rely on updateHeadView showing only images whose entries exist.
     */
    override fun onClick(view: View) {
        view.id.also {
            when(it){
                //返回
                R.id.backBtn -> {
                    finish()
                }
                R.id.imageFirst->{
                    taskJump(mTaskCenterData.mCommonTask[0])
                }
                R.id.imageSecond->{
                    taskJump(mTaskCenterData.mCommonTask[1])
                }
                R.id.imageThree->{
                    taskJump(mTaskCenterData.mCommonTask[2])
                }
                R.id.jingtie_btn->{
                    // 已开启提醒时询问是否关闭
                    if(SysApplicationImpl.getInstance().getString("My_Task_Notice","0")=="1"){
                        val mInstance = CustomDialog.create(this,EnumDialog.btn_text2sub,false)
                        mInstance.setTitle("确认关闭任务提醒吗？")
                        mInstance.setMessage("关闭后您可能会错过最新的任务奖励机会哦~")
                        mInstance.setNegativeText("确认关闭")
                        mInstance.setNegativeListener(TaskCenterActivityOnClickClosure(mInstance,this))
                        mInstance.setPositiveText("我在想想")
                        mInstance.setPositiveListener(TaskCenterActivityOnClickClosure2(mInstance))
                        mInstance.show()
                    }else{
                        // 开通
                        if(checkNotification(true,null,"您尚未开启消息通知哦","开启通知后可以接收任务提醒，避免忘记签到而错失任务奖励的机会~")){
                            val mInstance= CustomDialog.create(this, EnumDialog.btn_text1, false)
                            mInstance.setTitle("已开启任务提醒")
                            mInstance.setMessage("每天上午10点准时推送任务提醒~")
                            mInstance.setPositiveText("知道了")
                            mInstance.setPositiveListener(View.OnClickListener {
                                mInstance.dismiss()
                            })
                            mInstance.show()
                            swithTaskNoice(true)
                        }
                    }
                }

                // The right title button opens the notice page from the last load in a web view.
                R.id.rightBtn->{
                    val intent = Intent(this@TaskCenterActivity, WebViewActivity::class.java)
                    intent.putExtra("IntentSerialObject", mTaskCenterData.mTaskCenterNoticeH5)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Clears the shared object that taskJump stores before opening a task screen, then reloads, so
     * that returning from a task shows fresh statuses.
     */
    override fun onResume() {
        super.onResume()
        SysApplicationImpl.getInstance().setObject(null)
        onRefresh()
    }


    /**
     * Hides the error and empty layouts (each null-checked) before loading, so the result decides
     * which one shows again.
     */
    override fun onRefresh() {
        // 隐藏布局
        if (findViewById<View>(R.id.layout_error) != null)  findViewById<View>(R.id.layout_error).visibility = View.GONE
        if(findViewById<View>(R.id.layout_empty) != null) findViewById<View>(R.id.layout_empty).visibility = View.GONE
        requestItemList(false)
    }

    override fun onLoadMore() {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
    }


    //  进行查询处理
    fun requestItemList(trueForRequestNew:Boolean) {
        val map = HashMap<String, Any?>()
        YBRRequestInstance.request(
            this@TaskCenterActivity, this@TaskCenterActivity.lifecycle, true, mHandler,
            ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserTaskCenter, "initTaskCenter",
            map, mTaskCenterData, 1071
        )
    }


    /** 展示签到结果弹窗  */
    protected fun showSailSign(imageViewWiithHtml: YBRImageDataWithHtml, titleSignStr:String) {
        // Shows no dialog at all when the sign-in image has no height.
        if (imageViewWiithHtml.getmHeight() == null) return
        val mDialog = Dialog(this@TaskCenterActivity)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps cannot dismiss this dialog; only the cancel button or an image
        // that has a link closes it.
        mDialog!!.setCancelable(false)
        mDialog!!.setCanceledOnTouchOutside(false)
        mDialog!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(0))
        mDialog!!.getWindow()?.setWindowAnimations(R.style.dialog_anim)

        // 三步骤的顺序。1. 生成mDialog 2. 添加布局  3. 显示出来。
        val view: View = LayoutInflater.from(this@TaskCenterActivity).inflate(R.layout.alert_dialog_image_sign, null)
        mDialog!!.setContentView(view)
        mDialog!!.getWindow()?.setWindowAnimations(R.style.AnimationWindowFadeIn)
        val attrib = mDialog!!.getWindow()!!.getAttributes()
        setParams(attrib)

        // 获取控件，添加事件
        val mCancleBtn = view.findViewById<View>(R.id.cancleBtn) as ImageView
        val titleSignStrbody = view.findViewById<View>(R.id.titleSign) as TextView
        titleSignStrbody.setText(titleSignStr)

        val image = view.findViewById(R.id.image) as ImageView
        //设置背景图宽高比
        val mParams: ViewGroup.LayoutParams = image.getLayoutParams()
        val mGroupParams: FrameLayout.LayoutParams = mParams as FrameLayout.LayoutParams
        // The image is (screenWidth - dp_80) wide and height = width × getImageRate(); at 1080px
        // with dp_80 as 240px and a rate of 1.2, that gives 840 × 1008.
        val rateImage = imageViewWiithHtml.getImageRate()
        val mWidth = (ScreenUtil.getScreenWidth()- DimenUtil.getDimenPx(R.dimen.dp_80))
        mGroupParams.width = mWidth
        mGroupParams.height = (mWidth * rateImage.toFloat()).toInt()
        image.layoutParams = mGroupParams

        // 添加事件
        mCancleBtn.setOnClickListener(View.OnClickListener { view -> mDialog.dismiss() })

        image.setOnClickListener(View.OnClickListener { view ->
            val mJumpUrl: String? = imageViewWiithHtml.getmHtmlUrl()
            // The image tap acts only when a non-empty link exists; it closes the dialog and then
            // hands the data to flatJump by its type.
            if (mJumpUrl != null && !mJumpUrl.isEmpty()) {
                mDialog.dismiss()
                flatJump(this@TaskCenterActivity, false, false, imageViewWiithHtml.getmType(), imageViewWiithHtml)
            }
        });
        // 显示图片
        val mImgUrl: String? =  imageViewWiithHtml.getmImgUrl()
        // An empty or null image URL falls back to a bundled asset, so the dialog always shows an
        // image.
        Glide.with(this@TaskCenterActivity).load(if (mImgUrl == null || mImgUrl.isEmpty()) "file:///android_asset/man_cashmere_default.png" else mImgUrl).into(image)
        mDialog.show()
    }


    /** 根据任务状态跳转或领取奖励  */
    fun taskJump(item: YBRTaskItemData){
        val mTaskStatus =item.mTaskStatus  //0未参与 1已完成未领取 2已领取
        val mTaskType =item.mTaskType

        if(mTaskStatus=="0" || mTaskStatus=="2" ){

            when(mTaskType){
                 "0"->  {
                     val intent = Intent(this@TaskCenterActivity, WebViewActivity::class.java)
                     intent.putExtra("IntentSerialObject", item.mCommonH5Data)
                     startActivity(intent)
                 }

                "1"->{
                }
                "2", "3"->{
                    // Types 2 and 3 open a product grid for the sub-category whose id is
                    // mTaskParam.
                    val data = YBRSbCategoryItemData()
                    data.MShopSubCategoryId = item.mTaskParam
                    data.MShopSubCategoryName = "推荐分类"
                    data.mCategoryType = "0"
                    val intent = Intent(this@TaskCenterActivity, ProductGridActivity::class.java)
                    intent.putExtra("IntentSerialObject", data)


                    // The task-completion flags are copied onto the item before it goes into
                    // SysApplicationImpl for the next screen; onResume clears it again.
                    item.mOneForOkTask2 =mTaskCenterData.mOneForOkTask2
                    item.mOneForOkTask3 =mTaskCenterData.mOneForOkTask3
                    SysApplicationImpl.getInstance().setObject(item)

                    startActivity(intent)
                }
                // 搭配
                "4"->{
                    val intent = Intent(this, SimpleFragmentActivity::class.java)
                    intent.putExtra("IntentStringFlag", CollocationFragment::class.java.name)
                    SysApplicationImpl.getInstance().setObject(item)
                    intent.putExtra("IntentTitleFlag", "推荐搭配")
                    intent.putExtra(AppConstants.serialString, item.mTaskParam)
                    startActivity(intent)
                }
                // 形象报告
                "5"->{
                    val intent = Intent(this@TaskCenterActivity, WebViewActivity::class.java)
                    val mPopupData = YBRImageDataWithHtml()
                    // The report URL adds "&phone=", so it expects AppConfig.reportUrl to already
                    // hold a query string.
                    mPopupData.setmHtmlUrl("${AppConfig.reportUrl}&phone=${UserManager.getInstance().getUserData().mCellphone}")
                    mPopupData.setmHtmlTitle("我的形象报告")
                    intent.putExtra("IntentSerialObject", mPopupData)
                    SysApplicationImpl.getInstance().setObject(item)
                    startActivity(intent)
                }
                // 完善用户信息
                "6"->{
                    val intent = Intent(this@TaskCenterActivity, UserInfoActivity::class.java)
                    SysApplicationImpl.getInstance().setObject(item)
                    startActivity(intent)
                }

                "7"->  {
                    val intent = Intent(this@TaskCenterActivity, VipPriceActivity::class.java)
                    SysApplicationImpl.getInstance().setObject(item)
                    startActivity(intent)
                }

                "8"->  {
                    val intent = Intent(this@TaskCenterActivity, ArrangementNewActivity::class.java)
                    SysApplicationImpl.getInstance().setObject(item)
                    startActivity(intent)
                }
            }
        }

        // 领取任务奖励
        else if(mTaskStatus=="1"){
            // The reward is claimed with the task id, its type and the user's phone; on success
            // mHandler receives 168, which reloads the list.
            val map = HashMap<String, Any?>()
            map.put("TaskId",item.mTaskId)
            map.put("TaskType",item.mTaskType)
            map.put("LoginCellphone",UserManager.getInstance().getUserData().mCellphone)
              YBRRequestInstance.request(
                this@TaskCenterActivity, this@TaskCenterActivity.lifecycle, true, mHandler,
                ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserTaskCenter, "receiveTaskReward",
                map, mTaskCenterData, 168
            )
        }
    }
}
