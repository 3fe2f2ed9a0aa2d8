/*
 * Shows and edits the signed-in user's profile: name, phone, birthday, profession, dress style and
 * portrait. Each resume calls requestUserInfo, which hands mHandler to YBRRequestInstance, and the
 * handler's 1071 case fills the views from UserManager's user data. When a task item of type "6"
 * with status "0" came in through SysApplicationImpl, that case also sends a taskCompletionReport
 * whose reply code 242 marks the task done. Tapping a row opens another screen or a date picker,
 * or fetches a list whose reply code (1075 or 1094) opens a wheel popup. Both popups share the
 * popupWindow field, so calling either one while a popup is open only closes it.
 */
package com.zendador.ybrenstore.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.click
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.model.ListWheelAdapter
import com.zendador.ybrenstore.model.OnWheelChangedListener
import com.zendador.ybrenstore.model.WheelView
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.RoundCornerImageViewHalf
import com.bumptech.glide.Glide
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Acts as its own click listener for every row and as the change listener for both wheels.
 */
class UserInfoActivity: BaseActivity(), OnWheelChangedListener, View.OnClickListener {

    /**
     * Wheel references are set only when the matching popup is built, and a confirm tap reads the
     * selected index from them.
     */
    var mViewProfession: WheelView? = null
    var mViewStyle: WheelView? = null
    /**
     * These lists are passed to requestList as targets before the popups open, and the wheel
     * adapters read them, so each popup shows whatever the last list request left in them.
     */
    protected var mProfessionDatas: MutableList<String> = ArrayList()
    protected var mUserStyle: MutableList<String> = ArrayList()
    private var userinfo_name: TextView? = null
    private var userinfo_cellphone: TextView? = null
    private var userinfo_birthday: TextView? = null
    private var userinfo_professional: TextView? = null
    private var userinfo_style: TextView? = null
    /**
     * Set in onCreate only when the application's current data is a YBRTaskItemData; otherwise it
     * stays null and no task report is sent.
     */
    private var mTaskItemData: YBRTaskItemData? = null
    private var userinfo_portrait: RoundCornerImageViewHalf? = null

    override var mHandler : Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Code 242 is the one passed with the taskCompletionReport request below, so this
                // flags the task item as done before showing the result.
                242 -> try {
                    mTaskItemData?.mOneForOkTask3 = "1"
                    showTaskCommitResult(mTaskItemData)
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
                }
                1071 -> {
                    // The portrait is loaded here before the login check and again inside it, so
                    // it is requested even when the screen is about to finish.
                    Glide.with(this@UserInfoActivity).load(UserManager.getInstance().getmUserData().mUserPortrait.getmImgUrl()).into(userinfo_portrait!!)
                    if(checkLogin()){
                        userinfo_name!!.text = UserManager.getInstance().getmUserData().mName
                        val birthday = UserManager.getInstance().getmUserData().mBirthday
                        // A full date keeps only month and day: "1990-05-12" has its first '-' at
                        // index 4, so substring(5) gives "05-12". A value already stored as
                        // "05-12", as dateSetListener saves it, has '-' at index 2 and is shown
                        // unchanged.
                        if(birthday!!.indexOf("-") == 4){
                            userinfo_birthday!!.text = birthday.substring(5)
                        }else{
                            userinfo_birthday!!.text = birthday
                        }
                        userinfo_cellphone!!.text = UserManager.getInstance().getmUserData().mCellPhoneStr
                        userinfo_professional!!.text = UserManager.getInstance().getmUserData().mProfession
                        userinfo_style!!.text = UserManager.getInstance().getmUserData().mUserStyle
                        Glide.with(this@UserInfoActivity).load(UserManager.getInstance().getmUserData().mUserPortrait.getmImgUrl()).into(userinfo_portrait!!)
                        if (mTaskItemData != null) {
                            // The report goes out only for a task with status "0" and type "6",
                            // and its reply code 242 is handled by the first case above.
                            if (mTaskItemData?.mTaskStatus == "0") {
                                if (mTaskItemData?.mTaskType == "6") {
                                    val requestData = HashMap<String, Any?>()
                                    requestData["TaskType"] = mTaskItemData?.mTaskType
                                    requestData["LoginCellphone"] = UserManager.getInstance().getmUserData().mCellphone
                                    YBRRequestInstance.request(this@UserInfoActivity, lifecycle, true, this, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserTaskCenter, "taskCompletionReport", requestData, mTaskItemData, 242)
                                }
                            }
                        }
                    }else {
                        finish()
                    }
                }
                1075 -> {
                    try {
                        // Reached after the profession list request (code 1075) from onClick, so
                        // mProfessionDatas has been filled before the wheel is built.
                        showProfessionView(userinfo_professional!!)
                    } catch (e: Exception) {
                        if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
                    }
                }
                1094 -> {
                    try {
                        showUserStyleView(userinfo_style!!)
                    } catch (e: Exception) {
                        if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
                    }
                }
                1072 ->{
                    // Shows the message object as a toast and ignores a message with no object.
                    if (msg.obj != null) {
                        val shareInfo = msg.obj as String
                        ToastHelper.getInstance()?.show(shareInfo)
                    }
                }

            }

        }
    }


    private fun requestUserInfo(){
        // Fetches user data only when checkLogin(false) returns true; the results arrive through
        // mHandler.
        if(checkLogin(false)){
            YBRRequestInstance.requestUserInfo(this,mHandler)
        }
    }
    private fun showProfessionView(view: View) {
        // Acts as a toggle: with no popup open it builds and shows one, otherwise it closes the
        // current popup and clears the field.
        if (popupWindow == null) {
            val layout = layoutInflater.inflate(R.layout.profession_wheel_layout, null)

            mViewProfession = layout.findViewById<View>(R.id.mViewProfession) as WheelView
            mViewProfession!!.visibleItems = 5
            mViewProfession!!.addChangingListener(this)
            val submitCode = layout.findViewById<View>(R.id.btn_confirm) as TextView
            mViewProfession?.viewAdapter = ListWheelAdapter(this, mProfessionDatas)
            popupWindow = PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.animationStyle = R.style.AnimationFadeIn
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
            // The popup fills the screen and is anchored to the tapped row's view at bottom-right,
            // with a y offset of the view's height plus 60.
            popupWindow!!.showAtLocation(view, Gravity.BOTTOM or Gravity.RIGHT, 0, view.height + 60)
            // A touch that reaches the full-screen layout closes the popup and clears the field,
            // and returning false leaves the event unconsumed.
            layout.setOnTouchListener { v, event ->
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                        popupWindow = null
                    }
                }
                false

            }
            submitCode.click {
                // Any error while reading the selection, such as an index past the end of an empty
                // list, is caught, and the popup still closes below.
                val currentItem = mViewProfession!!.currentItem
                try {
                    val profession = mProfessionDatas.get(currentItem)
                    userinfo_professional?.text = profession
                    val requestData = HashMap<String, Any?>()
                    requestData["LoginCellphone"] = UserManager.getInstance().getmUserData().mCellphone
                    requestData["Profession"] = profession
                    // The cached user data is changed before the server replies. No case in
                    // mHandler handles reply code 10100, so a failed save is not reflected here.
                    UserManager.getInstance().getmUserData().mProfession = profession
                    YBRRequestInstance.request(this,lifecycle,true,mHandler,ApiRequest.RequestModule.app,ApiRequest.RequestType.user,"setUserProfession",requestData,null,10100)
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
                }
                // Runs whether or not the save succeeded, so the confirm button always closes the
                // popup.
                popupWindow!!.dismiss()
                popupWindow = null
            }

        } else {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    private fun showUserStyleView(view: View) {
        if (popupWindow == null) {
            val layout = layoutInflater.inflate(R.layout.profession_wheel_layout, null)

            // Reuses the profession wheel layout and its view ids; only the title text differs
            // from the profession popup.
            mViewStyle = layout.findViewById<View>(R.id.mViewProfession) as WheelView
            mViewStyle!!.visibleItems = 5
            mViewStyle!!.addChangingListener(this)
            val submitCode = layout.findViewById<View>(R.id.btn_confirm) as TextView
            val titleTextView = layout.findViewById<View>(R.id.wheelTitle) as TextView
            titleTextView.text = "着装风格"
            mViewStyle?.viewAdapter = ListWheelAdapter(this, mUserStyle)
            popupWindow = PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.animationStyle = R.style.AnimationFadeIn
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
            popupWindow!!.showAtLocation(view, Gravity.BOTTOM or Gravity.RIGHT, 0, view.height + 60)
            layout.setOnTouchListener { v, event ->
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                        popupWindow = null
                    }
                }
                false
            }
            submitCode.click {
                val currentItem = mViewStyle!!.currentItem
                try {
                    val userstyle = mUserStyle.get(currentItem)
                    userinfo_style?.text = userstyle
                    val requestData = HashMap<String, Any?>()
                    requestData["LoginCellphone"] = UserManager.getInstance().getmUserData().mCellphone
                    requestData["UserStyle"] = userstyle
                    UserManager.getInstance().getmUserData().mUserStyle = userstyle
                    // Same flow as the profession confirm, but it uses the AppUserPublic request
                    // type and the "setUserStyle" action.
                    YBRRequestInstance.request(this,lifecycle,true,mHandler,ApiRequest.RequestModule.app,ApiRequest.RequestType.AppUserPublic,"setUserStyle",requestData,null,10100)
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
                }
                popupWindow!!.dismiss()
                popupWindow = null
            }

        } else {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    /**
     * A single Calendar kept across picks; each pick overwrites its year, month and date but keeps
     * the time of day from when it was created.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Handles the birthday picker result: it accepts dates up to today, shows and caches the
     * month-day form, and sends the full date to the server.
     */
    private val dateSetListener =   DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val sdf2 = SimpleDateFormat("MM-dd")
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DATE] = dayOfMonth
        try {
            // Formatting and then parsing with "yyyy-MM-dd" drops the time of day, so both dates
            // compare by day only; picking today gives equal values and is accepted.
            val d1 = sdf.parse(sdf.format(calendar.time))
            val d2 = sdf.parse(sdf.format(Calendar.getInstance().time))
            if (d1.time <= d2.time) {
                val sdfStr = sdf.format(calendar.time)
                val sdfStr2 = sdf2.format(calendar.time)
                // The view and the cache get "MM-dd" while the server gets "yyyy-MM-dd", which
                // matches the trimming the handler does when it reads the birthday back.
                userinfo_birthday!!.text = "" + sdfStr2
                //设置用户生日
                val requestData = HashMap<String, Any?>()
                requestData["LoginCellphone"] = UserManager.getInstance().getmUserData().mCellphone
                requestData["Birthday"] = sdfStr
                UserManager.getInstance().getmUserData().mBirthday = sdfStr2
                // Reply code 269 has no case in mHandler, so nothing here reacts to the result.
                YBRRequestInstance.request(this,lifecycle,true,mHandler,ApiRequest.RequestModule.app,ApiRequest.RequestType.user,"setUserBirthday",requestData,null,269)
            } else {
                ToastHelper.getInstance()?.show("生日不能大于当前日期！")
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.userinfo_portrait_layout -> {
                val intent = Intent(this, PhotoSelectActivity::class.java)
                intent.putExtra("trueForSingleChoose", true)
                // Request code 2001 is the one onActivityResult checks before it uploads the
                // chosen photo.
                startActivityForResult(intent, 2001)
            }

            R.id.userinfo_birthday_layout -> {
                // 最大可选日期为18年前的今天
                val dateAndTimeDialog = DatePickerDialog(this, 3, dateSetListener, 1980, 0,1)
                val nowDate = Calendar.getInstance()
                val maxDate = Calendar.getInstance()
                // Uses Calendar.set(year, month, date): if today is June 10 of year Y, the latest
                // allowed date is June 10 of year Y-18, with the current time of day kept.
                maxDate[nowDate[Calendar.YEAR] - 18, nowDate[Calendar.MONTH]] = nowDate[Calendar.DAY_OF_MONTH]
                dateAndTimeDialog.datePicker.maxDate = maxDate.timeInMillis
                dateAndTimeDialog.show()

            }

            R.id.back -> finish()

            R.id.userinfo_professional_layout -> {
                if(checkLogin(true)){
                    val requestData = HashMap<String, Any?>()
                    // Fills mProfessionDatas, and on success the handler's 1075 case opens the
                    // profession wheel.
                    YBRRequestInstance.requestList(this,lifecycle,true,true,mHandler,ApiRequest.RequestModule.app,ApiRequest.RequestType.publicEnum,"getProfessionList",requestData,mProfessionDatas,1075)
                }
            }

            R.id.userinfo_style_layout1 -> {
                if(checkLogin(true)){
                    val requestData = HashMap<String, Any?>()
                    // Same pattern for styles: the list goes into mUserStyle and code 1094 opens
                    // the style wheel.
                    YBRRequestInstance.requestList(this,lifecycle,true,true,mHandler,ApiRequest.RequestModule.app,ApiRequest.RequestType.AppUserPublic,"getStyleList",requestData,mUserStyle,1094)
                }
            }
            R.id.userinfo_address_layout -> {
                if(checkLogin(true)){
                    startActivity(Intent(this,AddressListActivity::class.java))
                }
            }
            R.id.userinfo_name_layout -> {
                // Unlike the address row, this row opens without a login check.
                startActivity(Intent(this,UpdateUserNameActivity::class.java))
            }
        }
    }


    /* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.userinfo_layout)
        StatusBarUtil.setStatusBarLight(this, true)
        try {
            // All view lookups and listener setup run inside one try, so a missing view stops the
            // remaining setup, and the error is printed only in debug builds.
            val titleTextView = findViewById<View>(R.id.title) as TextView
            val back = findViewById<View>(R.id.back)
            back.click(this)

            userinfo_name = findViewById<TextView>(R.id.userinfo_name)
            userinfo_cellphone = findViewById<TextView>(R.id.userinfo_cellphone)
            userinfo_birthday = findViewById<TextView>(R.id.userinfo_birthday)
            userinfo_professional = findViewById<TextView>(R.id.userinfo_professional)
            userinfo_style = findViewById<TextView>(R.id.userinfo_style)


            val userinfo_portrait_layout = findViewById<View>(R.id.userinfo_portrait_layout)
            userinfo_portrait_layout.click(this)
            val userinfo_birthday_layout = findViewById<View>(R.id.userinfo_birthday_layout)
            userinfo_birthday_layout.click(this)
            val userinfo_professional_layout = findViewById<View>(R.id.userinfo_professional_layout)
            userinfo_professional_layout.click(this)
            val userinfo_style_layout = findViewById<View>(R.id.userinfo_style_layout1)
            userinfo_style_layout.click(this)
            val userinfo_address_layout = findViewById<View>(R.id.userinfo_address_layout)
            userinfo_address_layout.click(this)
            val userinfo_name_layout = findViewById<View>(R.id.userinfo_name_layout)
            userinfo_name_layout.click(this)

            userinfo_portrait = findViewById<View>(R.id.userinfo_portrait) as RoundCornerImageViewHalf
            titleTextView.setText("个人信息")

            // The task item is taken from shared application state rather than from the intent.
            if (SysApplicationImpl.getInstance().getCurrentData() != null && SysApplicationImpl.getInstance().getCurrentData() is YBRTaskItemData) {
                mTaskItemData = SysApplicationImpl.getInstance().getCurrentData() as YBRTaskItemData
            }
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
        }

    }

    /* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on a successful return from the photo picker started with code 2001.
        if (requestCode == 2001 && RESULT_OK == resultCode) {
            //选取的本地图片
            val filesPathList = data!!.getStringArrayListExtra("all_photo_path")
            //选择了图片才发起修改头像请求
            if (filesPathList != null && filesPathList.size > 0) {
                // Only the first selected path is uploaded, and the reply is delivered to
                // mHandler.
                YBRRequestInstance.uploadUserPortrait(this,mHandler,File(filesPathList[0]),UserManager.getInstance().getmUserData())
            }
        }
    }

    /* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
    override fun onResume() {
        super.onResume()
        // Reports this screen's class name to EnumStructInvoke on each resume.
        EnumStructInvoke.activityOnResume(UserInfoActivity::class.java.getName())
        // Reloading on every resume refreshes the fields after returning from the name, address or
        // photo screens.
        requestUserInfo()
    }

    /**
     * Left empty because the selection is read from currentItem only when confirm is tapped.
     */
    override fun onChanged(wheel: WheelView) {

    }

}
