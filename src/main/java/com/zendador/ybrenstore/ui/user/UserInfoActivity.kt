/*
 * Shows the signed-in user's profile and sends edits to the view model: birthday, profession,
 * dressing style and portrait, with name, address and bank edits opened as separate screens. Each
 * resume asks the view model for fresh user info, and the userInfoChanged observer then redraws
 * every field from UserManager's cached userData. The profession and style rows first request a
 * list; when it arrives, an observer opens a wheel popup whose confirm button sets the label,
 * updates UserManager and calls the view model. A task taken from application page data is
 * submitted after a refresh if its status and type match, and a completed task from the view model
 * replaces it and shows a dialog.
 */
package com.zendador.ybrenstore.ui.user

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.setOnClickAction
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.widget.dialog.TaskCompleteDialog
import com.zendador.ybrenstore.model.StringWheelAdapter
import com.zendador.ybrenstore.model.WheelView
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.ui.address.list.AddressListActivity
import com.zendador.ybrenstore.ui.bank.BankListActivity
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.b
import com.luck.picture.lib.e0
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.userinfo_layout.*

class UserInfoActivity :
    BaseActivity<UpdateUserNameViewModel>(),
    View.OnClickListener {
    // Passed as the last call of the portrait picker chain and checked in onActivityResult, so
    // results with other request codes are ignored there.
    private val imageRequestCode = 2001
    // Shared with the date listener, which sets only year, month and day on it; the time of day
    // stays as it was when the activity was created.
    private val calendar = Calendar.getInstance()

    // Both the picked day and today are formatted as yyyy-MM-dd and parsed back, which drops the
    // time of day so only whole days are compared; picking today is therefore accepted.
    private val dateSetListener =
        DatePickerDialog.OnDateSetListener {
                _,
                selectedYear,
                selectedMonth,
                selectedDay,
            ->
            val time = SimpleDateFormat("yyyy-MM-dd")
            val dtime = SimpleDateFormat("MM-dd")
            val stime: String
            val sdtime: String
            calendar.set(Calendar.YEAR, selectedYear)
            calendar.set(Calendar.MONTH, selectedMonth)
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay)
            try {
                // Format then parse gives midnight of the picked day, so the hours held in
                // calendar cannot push it past today.
                val pickDate = time.parse(time.format(calendar.time))
                val nowDate = time.parse(time.format(Calendar.getInstance().time))
                if (pickDate.time <= nowDate.time) {
                    stime = time.format(calendar.time)
                    sdtime = dtime.format(calendar.time)
                    // The label shows only month-day while the server gets the full date, e.g. a
                    // pick of year 2000, month index 2, day 15 shows "03-15" and sends
                    // "2000-03-15".
                    userinfo_birthday.text = "" + sdtime

                    viewModel.updateBirthday(stime)
                } else {
                    // Nothing is saved on a future date, but calendar keeps the rejected values
                    // until the next pick overwrites them.
                    ToastUtil.getInstance().showToast("生日不能大于当前日期！")
                }
            } catch (e: ParseException) {
                // Parsing fails only if the formatter rejects its own output; in that case neither
                // the label nor the server is updated.
                e.printStackTrace()
            }
        }
    // Null unless page data was a YBRTaskItemData or taskCompleted has emitted an item.
    private var taskData: YBRTaskItemData? = null

    override fun getLayoutResID(): Int = R.layout.userinfo_layout

    override fun initParam() {
        super.initParam()

        // Any other kind of page data leaves taskData null, which makes the submit check in
        // refreshUserInfo fail.
        if (SysApplicationImpl.getInstance().getPageData() != null && SysApplicationImpl.getInstance().getPageData() is YBRTaskItemData) {
            taskData = SysApplicationImpl.getInstance().getPageData() as YBRTaskItemData
        }
    }

    override fun initView() {
        super.initView()

        // Callers can replace the default title through the "IntentTitleFlag" extra.
        if (intent.hasExtra("IntentTitleFlag")) {
            setActionbarTitle(intent.getStringExtra("IntentTitleFlag"))
        } else {
            setActionbarTitle("个人信息")
        }

        // All seven rows share this activity's onClick, which branches on the view id.
        setOnClick(userinfo_portrait_layout, this)
        setOnClick(userinfo_birthday_layout, this)
        setOnClick(userinfo_professional_layout, this)
        setOnClick(userinfo_style_layout1, this)
        setOnClick(userinfo_address_layout, this)
        setOnClick(userinfo_name_layout, this)
        setOnClick(userinfo_bank_layout, this)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, changes made in the screens this activity starts are
        // reloaded when the user comes back.
        viewModel.requestUserInfo() // 刷新个人信息
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The chosen image comes back through onActivityResult under imageRequestCode and is
            // uploaded from there.
            R.id.userinfo_portrait_layout -> {
                // 修改头像
                e0.a(this)
                    .l(b.A())
                    .J(com.luck.picture.lib.k0.c.g())
                    .J1(R.style.picture_default_style)
                    .C0(false)
                    .I0(1)
                    .L(4)
                    .y0(true)
                    .N1(1, 1)
                    .B1(1)
                    .b0(true)
                    .f1(1)
                    .z0(true)
                    .S(true)
                    .c0(true)
                    .G(0)
                    .F1(true)
                    .r(500, 500)
                    .G1(true)
                    .A(imageRequestCode) // 结果回调码
            }

            R.id.userinfo_name_layout -> {
                // 昵称
                startActivity(Intent(this@UserInfoActivity, UpdateUserNameActivity::class.java))
            }

            R.id.userinfo_birthday_layout -> {
                // 生日
                val datedialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, 1980, 0, 1)
                val calendarDay = Calendar.getInstance()
                val maxDate = Calendar.getInstance()
                // The latest selectable day is today minus 18 years, e.g. if today is day 10 of
                // month index 5 in year Y, the limit is day 10 of month index 5 in year Y-18.
                maxDate.set(calendarDay.get(Calendar.YEAR) - 18, calendarDay.get(Calendar.MONTH), calendarDay.get(Calendar.DAY_OF_MONTH))
                datedialog.datePicker.maxDate = maxDate.time.time
                datedialog.show()
            }

            R.id.userinfo_professional_layout -> {
                // Only the request is sent here; the picker opens later, when the professionList
                // observer receives the list.
                if (checkLogin(true)) {
                    viewModel.requestProfessionList() // 职业
                }
            }

            R.id.userinfo_address_layout -> {
                if (checkLogin(true)) {
                    startActivity(Intent(this@UserInfoActivity, AddressListActivity::class.java))
                }
            }

            // Unlike the address row, the bank row starts its screen without calling checkLogin.
            R.id.userinfo_bank_layout -> {
                // 银行卡
                startActivity(Intent(this@UserInfoActivity, BankListActivity::class.java))
            }
            R.id.userinfo_style_layout1 -> {
                if (checkLogin(true)) {
                    viewModel.requestStyleList() // 着装风格
                }
            }
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()

        // The emitted value is ignored; refreshUserInfo reads everything from UserManager.
        viewModel.userInfoChanged().observe(this) {
            refreshUserInfo()
        }

        viewModel.taskCompleted().observe(this) { // 任务完成后弹窗
            // Replacing taskData means the next refresh checks the status of this emitted task
            // instead of the one from page data.
            taskData = it
            val dialog = TaskCompleteDialog(this, it)
            dialog.show()
        }
        // Each emission builds and shows a new popup anchored at the style text view.
        viewModel.styleList().observe(this) {
            val styleTextView = findViewById<TextView>(R.id.userinfo_style)
            showStylePicker(styleTextView, it)
        }
        viewModel.professionList().observe(this) {
            val dialog = findViewById<Button>(R.id.userinfo_professional)
            showProfessionPicker(dialog, it)
        }
    }

    // 显示职务选取
    private fun showProfessionPicker(
        cell: View,
        professionList: List<String>,
    ) {
        // A new full-screen popup is inflated on each call; the wheel shows five rows and its
        // index maps straight into professionList.
        val contentView = layoutInflater.inflate(R.layout.wheel_layout, null)
        val wheelView = contentView.findViewById<WheelView>(R.id.wheelView)
        wheelView.visibleItems = 5
        val confirmBtn = contentView.findViewById<TextView>(R.id.btn_confirm)
        val countryAdapter = StringWheelAdapter(this@UserInfoActivity, professionList)
        wheelView.viewAdapter = countryAdapter
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.animationStyle = R.style.AnimationFadeIn
        //点击空白处时，隐藏掉pop窗口
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // The popup is placed against the tapped view, offset vertically by that view's height
        // plus 60 pixels.
        popupWindow.showAtLocation(cell, Gravity.BOTTOM or Gravity.RIGHT, 0, cell.height + 60)
        // Any touch on the content view dismisses the popup; returning false leaves the event
        // unconsumed.
        contentView.setOnTouchListener { v, event ->
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
            false
        }

        confirmBtn.setOnClickAction {
            val currentItem = wheelView.currentItem
            // An empty list would make this index out of range, because the wheel index is used as
            // is.
            val career = professionList[currentItem]
            val userinfo_professional =
                findViewById<Button>(
                    R.id.userinfo_professional,
                )
            // The label and the cached UserManager value change at once, before the server call,
            // so the screen shows the new profession without waiting for a refresh.
            if (userinfo_professional != null) userinfo_professional.text = career
            UserManager.getInstance().userData.mProfession = career
            viewModel.updateProfession(career)
            popupWindow.dismiss()
        }
    }

    /**
     * 显示着装风格选取
     */
    private fun showStylePicker(
        cell: View, // 显示点击的位置
        styleList: List<String>, // 显示的数据
    ) {
        // Works like showProfessionPicker, but also sets the wheel title and writes the result to
        // the style fields.
        val contentView = layoutInflater.inflate(R.layout.wheel_layout, null)
        val wheelView = contentView.findViewById<WheelView>(R.id.wheelView)
        wheelView.visibleItems = 5
        val infoAdapter = StringWheelAdapter(this@UserInfoActivity, styleList)
        wheelView.viewAdapter = infoAdapter
        val confirmBtn = contentView.findViewById<TextView>(R.id.btn_confirm)
        val wheelTitle = contentView.findViewById<TextView>(R.id.wheelTitle)
        wheelTitle.text = "着装风格"
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.animationStyle = R.style.AnimationFadeIn
        //点击空白处时，隐藏掉pop窗口
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.showAtLocation(cell, Gravity.BOTTOM or Gravity.RIGHT, 0, cell.height + 60)
        contentView.setOnTouchListener { v, event ->
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
            false
        }

        confirmBtn.setOnClickAction {
            val currentItem = wheelView.currentItem
            // Same indexing rule as the profession picker: the wheel index must lie within
            // styleList.
            val userStyle = styleList[currentItem]
            val userinfo_style =
                findViewById<TextView>(
                    R.id.userinfo_style,
                )
            if (userinfo_style != null) userinfo_style.text = userStyle
            // The cache is updated before the request, so a later refreshUserInfo shows this style
            // even if the server has not answered yet.
            UserManager.getInstance().userData.mUserStyle = userStyle
            viewModel.updateUserStyle(userStyle)
            popupWindow.dismiss()
        }
    }

    // <editor-fold desc="回调">
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or unrelated results fall through without uploading.
        if (requestCode == imageRequestCode && Activity.RESULT_OK == resultCode) {
            val selectList = e0.i(data)

            if (selectList != null && selectList.size > 0) {
                // Only the first entry of the returned list is turned into a File and uploaded;
                // any further entries are ignored.
                viewModel.uploadPortrait(File(selectList[0].j()))
            }
        }
    }
    // </editor-fold>

    private fun refreshUserInfo() {
        // A user who is not logged in causes the screen to close instead of showing empty fields.
        if (checkLogin()) {
            val userInfoData = UserManager.getInstance().userData

            userinfo_name.text = userInfoData.mName
            // A birthday such as "1990-05-20", with its first dash at index 4, is shown as
            // "05-20"; any other format is shown unchanged.
            if (userInfoData.mBirthday != null && userInfoData.mBirthday.indexOf("-", 0, false).equals(4)) {
                userinfo_birthday.text = userInfoData.mBirthday.substring(5)
            } else {
                userinfo_birthday.text = userInfoData.mBirthday
            }
            userinfo_cellphone.text = userInfoData.mCellPhoneStr
            userinfo_professional.text = userInfoData.mProfession
            userinfo_style.text = userInfoData.mUserStyle
            // The portrait URL is loaded into the image view through Glide.
            Glide.with(this@UserInfoActivity).load(userInfoData.mUserPortrait.mImgUrl).into(userinfo_portrait)

            // Submits only when status is "0" and type is "6"; the elvis operator binds tighter
            // than ==, so a null type is compared as "" and fails, and a null taskData fails the
            // status test.
            if (taskData?.mTaskStatus == "0" && taskData?.mTaskType ?: "" == "6") {
                viewModel.submitTask(taskData)
            }
        } else {
            // Closing here is what keeps a logged-out user off this screen after resuming.
            finish()
        }
    }
}
