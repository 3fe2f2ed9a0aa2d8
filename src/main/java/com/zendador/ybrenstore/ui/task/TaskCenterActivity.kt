/*
 * Shows the user's task center: a list of general tasks under a header with sign-in counts, up to
 * three common-task images and a reminder toggle. Each onResume asks the view model to reload, and
 * each emission of taskCenterLiveData is stored in taskCenterData, drawn into the header and
 * pushed into the adapter. Taps on the header images and task items emitted by the view model go
 * through handleTaskItem. That method either opens a page for the task or asks the view model to
 * start it. Reminder state is kept under the "My_Task_Notice" preference as "1" or "0", and the
 * selected state of jingtie_btn follows it.
 */
package com.zendador.ybrenstore.ui.task

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendador.base.activity.ContentFragmentActivity
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.setOnClickAction
import com.zendador.base.util.ResUtils
import com.zendador.base.util.SizeUtils
import com.zendador.base.util.SpUtils
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskCenterData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.framework.permission.PermissionHelper
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.zendador.ybrenstore.ui.flutter.FlutterPageActivity
import com.zendador.ybrenstore.ui.main.dapei.DapeiFragment
import com.zendador.ybrenstore.ui.product.list.ProductListActivity
import com.zendador.ybrenstore.ui.vip.buy.VipPriceActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.IntentExtras
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_task_center.*
import kotlinx.android.synthetic.main.taskcenter_head_layout.view.*

class TaskCenterActivity : BaseActivity<TaskCenterViewModel>(), View.OnClickListener {
    // Built with the view model in initView, and refilled through replaceAll each time
    // taskCenterLiveData emits.
    private lateinit var taskAdapter: TaskAdapter
    private var mFromFlag: String? = null
    // Assigned by createHeadView. The notice observer and bindHeadView dereference it, so initView
    // must have run before either of them fires.
    private lateinit var headView : View
    // Holds the latest payload from either taskCenterLiveData or signLiveData. Until the first
    // emission it is null, so image clicks do nothing and the action-bar button passes a null
    // extra.
    var taskCenterData: YBRTaskCenterData? = null

    override fun initParam() {
        super.initParam()
        SysApplicationImpl.getInstance().pageName = "APP-taskCenter"
        val intent = intent
        mFromFlag = intent?.getStringExtra(IntentExtras.key())
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_task_center
    }

    override fun initView() {
        setActionbarTitle("用户任务中心")
        // The notice button reads taskCenterData when tapped, not when set up, so it opens the
        // notice page of the most recent payload.
        setActionbarAction(R.mipmap.task_center_notice_btn) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", taskCenterData?.mTaskCenterNoticeH5)
            startActivity(intent)
        }

        taskAdapter = TaskAdapter(this, viewModel)
        rv_task_center.adapter = taskAdapter
        // createHeadView also assigns headView, so the header must be added here before any data
        // is bound into it.
        rv_task_center.addHeaderView(createHeadView())
        rv_task_center.layoutManager = LinearLayoutManager(this)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each emission replaces the stored data, rebinds the header and replaces the whole list
        // with mGennelTask.
        viewModel.taskCenterLiveData.observe(this) {
            taskCenterData = it
            bindHeadView(it)
            taskAdapter.replaceAll(it.mGennelTask)
        }
        // Task items emitted by the view model are routed the same way as header image taps.
        viewModel.taskItemLiveData.observe(this) { handleTaskItem(it) }
        // A sign result replaces taskCenterData but does not rebind the header or the list. The
        // sign dialog is shown only when mSignImg.isImageSizeInvalid() returns true.
        viewModel.signLiveData.observe(this) {
            taskCenterData = it
            if(it.mSignImg.isImageSizeInvalid()){
                val sign = TaskSignDialog(this, it.mSignImg, it.mSignResult)
                sign.show()
            }
        }
        // Keeps the button, the stored preference and the dialog in step. The "1"/"0" written here
        // is what onClick and createHeadView read back, and the confirmation dialog appears only
        // when reminders were turned on.
        viewModel.noticeLiveData.observe(this){
            headView.jingtie_btn.isSelected = it
            SpUtils.putString("My_Task_Notice", if(it) "1" else "0")
            if(it){
                val dialog = CommonDialog.create(this, EnumDialog.btn_text1, false)
                dialog.setTitle("已开启任务提醒")
                dialog.setContent("每天上午10点准时推送任务提醒~")
                dialog.setPositiveText("知道了")
                dialog.setPositiveClick { dialog.dismiss() }
                dialog.show()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // A stored "1" means reminders are on, so this tap asks for confirmation before
            // turning them off. Otherwise the notification permission is requested, and the view
            // model is told to enable reminders only if requestNotice returns true.
            R.id.jingtie_btn -> {
                // 关闭通知提示
                if(SpUtils.getString("My_Task_Notice", "0") == "1"){
                    val dialog = CommonDialog.create(this, EnumDialog.btn_text2sub, false)
                    dialog.setTitle("确认关闭任务提醒吗？")
                    dialog.setContent("关闭后您可能会错过最新的任务奖励机会哦~")
                    dialog.setNegativeText("确认关闭")
                    dialog.setNegativeClick(RefreshClickListener(dialog, this))
                    dialog.setPositiveText("我在想想")
                    dialog.setPositiveClick(DismissClickListener(dialog))
                    dialog.show()
                }
                else{
                    // 开启通知提示
                    val flag  = PermissionHelper.requestNotice(this, "开启通知后可以接收任务提醒，避免忘记签到而错失任务奖励的机会~")
                    if(flag) viewModel.setNoticeSwitch(true, taskCenterData)
                }
            }
            R.id.imageFirst -> {
                // bindHeadView shows each image only when mCommonTask has an entry at that index,
                // and a GONE view gets no clicks. So the index used here exists whenever the view
                // can be tapped.
                taskCenterData?.mCommonTask?.get(0)?.let {
                    handleTaskItem(it)
                }
            }
            R.id.imageSecond -> {
                taskCenterData?.mCommonTask?.get(1)?.let {
                    handleTaskItem(it)
                }
            }
            R.id.imageThree -> {
                taskCenterData?.mCommonTask?.get(2)?.let {
                    handleTaskItem(it)
                }
            }
        }
    }

    // Dispatches on mTaskStatus. "0" or "2" opens the page for mTaskType, "1" asks the view model
    // to start the task, and any other status does nothing. For types "2" to "8" the item is put
    // in the application's currentTask before the page opens, and onResume clears it again. Type
    // "0", type "1", null and unknown types do not touch currentTask.
    private fun handleTaskItem(taskItemData: YBRTaskItemData) {
        if (taskItemData.mTaskStatus == "0" || taskItemData.mTaskStatus == "2") {
            if (taskItemData.mTaskType == null) return
            if (taskItemData.mTaskType == "0") {
                //表示跳转链接
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", taskItemData.mCommonH5Data)
                startActivity(intent)
            } else if (taskItemData.mTaskType == "1") {
                //该类型无需跳转
            } else if (taskItemData.mTaskType == "2" || taskItemData.mTaskType == "3") {
                //表示跳转到某个分类二级页面
                val yBRSbCategoryItemData = YBRSbCategoryItemData()
                // mTaskParam is used as the sub-category id that ProductListActivity opens.
                yBRSbCategoryItemData.mShopSubCategoryId = taskItemData.mTaskParam
                yBRSbCategoryItemData.mShopSubCategoryName = "推荐分类"
                yBRSbCategoryItemData.mCategoryType = "0"
                val intent = Intent(this, ProductListActivity::class.java)
                intent.putExtra("IntentSerialObject", yBRSbCategoryItemData)
                // Copies the center-level mOneForOkTask2/3 values onto the item before it is
                // published as currentTask. They fall back to "" when no center data has arrived.
                taskItemData.mOneForOkTask2 = taskCenterData?.mOneForOkTask2 ?: ""
                taskItemData.mOneForOkTask3 = taskCenterData?.mOneForOkTask3 ?: ""
                SysApplicationImpl.getInstance().currentTask = taskItemData
                startActivity(intent)
            } else if (taskItemData.mTaskType == "4") {
                //表示跳转到搭配首页
                val intent = Intent(this, ContentFragmentActivity::class.java)
                intent.putExtra("fragmentName", DapeiFragment::class.java.name)
                intent.putExtra("title", "推荐搭配")
                SysApplicationImpl.getInstance().currentTask = taskItemData
                // For type "4", mTaskParam is passed under the same IntentExtras key that
                // initParam reads.
                intent.putExtra(IntentExtras.key(), taskItemData.mTaskParam)
                startActivity(intent)
            } else if (taskItemData.mTaskType == "5") {
                //表示跳转形象报告
                val intent = Intent(this, WebViewActivity::class.java)
                val data = YBRImageDataWithHtml()
                // The phone number is joined with "&", so reportUrl() is expected to end in an
                // existing query part.
                data.setmHtmlUrl(AppConfig.reportUrl() + "&phone=" + UserManager.getSession().user.mCellphone)
                data.setmHtmlTitle("我的形象报告")
                intent.putExtra("IntentSerialObject", data)
                SysApplicationImpl.getInstance().currentTask = taskItemData
                startActivity(intent)
            } else if (taskItemData.mTaskType == "6") {
                //表示跳转到完善个人信息
                SysApplicationImpl.getInstance().currentTask = taskItemData
                FlutterPageActivity.start(this, "UserInfo")
            } else if (taskItemData.mTaskType == "7") {
                //表示跳转到接口会员详情
                val intent = Intent(this, VipPriceActivity::class.java)
                SysApplicationImpl.getInstance().currentTask = taskItemData
                startActivity(intent)
            } else if (taskItemData.mTaskType == "8") {
                //表示跳转到个人定时管理页面
                val intent = Intent(this, ArrangementNewActivity::class.java)
                SysApplicationImpl.getInstance().currentTask = taskItemData
                startActivity(intent)
            }
        } else if (taskItemData.mTaskStatus == "1") {
            // Status "1" hands both the item and the current center data to the view model. Its
            // results come back through the observers above.
            viewModel.startTask(taskItemData, taskCenterData)
        }
    }


    private fun createHeadView(): View {
        // The view is inflated with no parent. top_layout still has layout params because it sits
        // inside the inflated layout. Its height is 0.76 of the screen width, so a 1080 px screen
        // gives 820 px (820.8 truncated).
        headView = LayoutInflater.from(this).inflate(R.layout.taskcenter_head_layout, null)
        val layoutParams = headView.top_layout.layoutParams
        val w = SizeUtils.screenWidth()
        layoutParams.width = w
        layoutParams.height = (0.76f * w).toInt()
        headView.top_layout.layoutParams = layoutParams
        headView.jingtie_btn.setOnClick(this)
        // Both dividers start hidden, and bindHeadView decides which ones to show.
        headView.divide_lineSecond.visibility = View.GONE
        headView.divide_lineThree.visibility = View.GONE

        // Restores the toggle from the preference, so the button is correct before noticeLiveData
        // first emits.
        headView.jingtie_btn.isSelected = SpUtils.getString("My_Task_Notice", "0") == "1"
        return headView
    }


    // Hides every image and divider first, then shows a one-, two- or three-column layout
    // according to how many common tasks there are. A later payload with fewer tasks therefore
    // leaves no stale images visible.
    private fun bindHeadView(t: YBRTaskCenterData) {

        headView.count_jintie.text = t.mSigninCount
        headView.count_persent.text = t.mSigninPresent

        headView.imageThree.visibility = View.GONE
        headView.divide_lineSecond.visibility = View.GONE
        headView.imageSecond.visibility = View.GONE
        headView.divide_lineThree.visibility = View.GONE
        headView.imageFirst.visibility = View.GONE
        // With more than two tasks, only the first three are shown.
        if (t.mCommonTask.size > 2) {
            headView.imageThree.visibility = View.VISIBLE
            headView.divide_lineSecond.visibility = View.VISIBLE
            headView.imageSecond.visibility = View.VISIBLE
            headView.divide_lineThree.visibility = View.VISIBLE
            headView.imageFirst.visibility = View.VISIBLE
            Glide.with(this@TaskCenterActivity).load(t.mCommonTask[2].mCommonH5Data.getmImgUrl()).into(headView.imageThree)
            Glide.with(this@TaskCenterActivity).load(t.mCommonTask[1].mCommonH5Data.getmImgUrl()).into(headView.imageSecond)
            Glide.with(this@TaskCenterActivity).load(t.mCommonTask[0].mCommonH5Data.getmImgUrl()).into(headView.imageFirst)

            val tasktmpdata = t.mCommonTask[0]
            val layoutParam = headView.imageThree.layoutParams
            // For example, if dp_50 resolves to 150 px on a 1080 px screen, w = 930 / 3 = 310. An
            // imageRate of 0.5 then gives h = 155.
            val w =
                (SizeUtils.screenWidth() - ResUtils.getDimenPx(R.dimen.dp_50)) / 3
            val h = (w * tasktmpdata.mCommonH5Data.imageRate).toInt()
            layoutParam.width = w
            layoutParam.height = h
            // One LayoutParams instance is shared by all three images. They always get the same
            // size, taken from the first task's imageRate only.
            headView.imageFirst.layoutParams = layoutParam
            headView.imageSecond.layoutParams = layoutParam
            headView.imageThree.layoutParams = layoutParam
        } else if (t.mCommonTask.size > 1) {
            headView.imageSecond.visibility = View.VISIBLE
            headView.imageFirst.visibility = View.VISIBLE
            headView.divide_lineSecond.visibility = View.VISIBLE
            Glide.with(this@TaskCenterActivity).load(t.mCommonTask[1].mCommonH5Data.getmImgUrl()).into(headView.imageSecond)
            Glide.with(this@TaskCenterActivity).load(t.mCommonTask[0].mCommonH5Data.getmImgUrl()).into(headView.imageFirst)

            val taskTmpData = t.mCommonTask[0]
            val layoutParam = headView.imageSecond.layoutParams
            // Two columns: the screen width minus dp_40, split in half.
            val w = (SizeUtils.screenWidth() - ResUtils.getDimenPx(R.dimen.dp_40)) / 2
            val h = (w * taskTmpData.mCommonH5Data.imageRate).toInt()
            layoutParam.width = w
            layoutParam.height = h
            headView.imageSecond.layoutParams = layoutParam
            headView.imageFirst.layoutParams = layoutParam
        } else if (t.mCommonTask.size > 0) {
            headView.imageFirst.visibility = View.VISIBLE
            Glide.with(this@TaskCenterActivity).load(t.mCommonTask[0].mCommonH5Data.getmImgUrl()).into(headView.imageFirst)

            val taskTmpData = t.mCommonTask[0]
            val layoutParam = headView.imageFirst.layoutParams
            // A single image spans the screen width less dp_30.
            val w = (SizeUtils.screenWidth() - ResUtils.getDimenPx(R.dimen.dp_30))
            val h = (w * taskTmpData.mCommonH5Data.imageRate).toInt()
            layoutParam.width = w
            layoutParam.height = h
            headView.imageFirst.layoutParams = layoutParam
        }

        // The listeners are set on every bind, and hidden images cannot fire them.
        headView.imageFirst.setOnClick(this)
        headView.imageSecond.setOnClick(this)
        headView.imageThree.setOnClick(this)

        // Re-set on each bind so the click opens mMyEncourageH5 from the newest payload.
        headView.my_coupon.setOnClickAction {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", t.mMyEncourageH5)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any task published before opening a task page, then reloads. Every return to this
        // screen triggers a new taskCenterLiveData emission and a full rebind.
        SysApplicationImpl.getInstance().currentTask = null
        viewModel.refreshTaskCenter()
    }
}
