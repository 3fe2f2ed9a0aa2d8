/*
 * Shows the user's assigned dress adviser. onCreate binds the fixed views and then starts
 * requestGetMyContacter, which shows a progress dialog and has YBRUserRequests fill myContacter.
 * When the handler receives message 107, it runs setContacter, which either fills the adviser card
 * and optional notice image or shows the empty layout. Every click goes through onClick, which
 * dispatches by view id to chat, dialing, copying the messaging id and opening another app, the QR
 * dialog or the share dialog. showSharePop reuses setContacter on an inflated share layout, shows
 * it in a dialog, then after one second dismisses it and passes its scroll view to ShareHelper for
 * a screenshot share.
 */
package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRContacterData
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.AppJumpUtil
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.ShareHelper
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper

class MyContacterActivity2 : BaseActivity(), View.OnClickListener {

    /**
     * Message 107 redraws the main view from myContacter, so it must arrive only after the request
     * has filled it; if mIsExit is not yet "有", setContacter shows the empty state instead.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                199 -> shareData

                //得到数据成功
                107 -> setContacter(activity_view)
            }
        }
    }

    /**
     * The root that message 107 passes to setContacter for the on-screen card; showSharePop passes
     * its own inflated view instead.
     */
    private lateinit var activity_view: View//加载activity的view
    /**
     * Notice image, hidden once the messaging-id button is tapped; the saved
     * PrivateContacterNotice entry keeps it hidden on later loads.
     */
    private lateinit var pop_new: ImageView
    //数据项
    private val myContacter: YBRContacterData = YBRContacterData()
    private var shareData: YBRShareData? = null

    /**
     * Assigned only in setContacter's adviser branch, which also binds its click, so it is set
     * before any tap can read it; calling setContacter with the share layout reassigns it to that
     * layout's view, which shows the same cellphone value.
     */
    private lateinit var photoNum: TextView

    private lateinit var img_layout: View
    /**
     * 请求得到我的私人顾问
     */
    private fun requestGetMyContacter() {

        //加载圆球动画
        val dialogAnim = CustomDialog.create(this@MyContacterActivity2,EnumDialog.progress,false)
        dialogAnim.show()
        // Passes myContacter as the object the request fills, and hands the progress dialog and
        // this activity to the callback object.
        YBRUserRequests.requestGetMyContacter(lifecycle,myContacter, MyContacterActivity2RequestGetMyContacterClosure(dialogAnim, this))
    }

    override fun onClick(view: View) {
        // Hides the soft keyboard for whichever view was clicked before dispatching by id.
        KeyboardManager.getInstance().hideKeyboard(view)
        when (view.id) {
            R.id.back -> finish()
            R.id.btn_say -> {
                val udesk = UdeskHelper()
                // Opens a support chat prefilled with a message naming the adviser; the second
                // string is passed to UdeskHelper unchanged.
                udesk.startChat(this@MyContacterActivity2, "我想联系我的私人着装顾问：${myContacter.getmRealName()}", "27469")
            }
            // Dials the text the number view currently shows, not the stored cellphone field.
            R.id.photoNum -> {
                //拨打电话
                call(photoNum.getText().toString())
            }
            R.id.btn_jumpwx -> {
                // Copies the id only when it is non-null and non-empty; in both cases the toast
                // explains the outcome, and the other app is still opened, the notice hidden and
                // the flag saved.
                if (myContacter.getmWx() != null && myContacter.getmWx()!!.length > 0) {
                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("text", myContacter.getmWx())
                    cmb.setPrimaryClip(mClipData)
                    ToastHelper.getInstance()?.toast("微信号已复制，快去添加微信好友吧~")
                } else {
                    ToastHelper.getInstance()?.toast("抱歉，无法获取顾问的微信号，请联系客服")
                }
                //跳转微信
                AppJumpUtil.jumpToApp(this@MyContacterActivity2, "com.tencent.mm")

                pop_new.setVisibility(View.GONE)

                // Any saved value makes this entry non-empty, and setContacter treats a non-empty
                // entry as a reason to keep pop_new hidden.
                SysApplicationImpl.getSecondDisk().saveEntry("PrivateContacterNotice", "1")
            }
            R.id.share -> {
                // The share card is rendered from myContacter by setContacter, so sharing is
                // refused while the name is null or empty.
                if (!myContacter.getmRealName().isNullOrEmpty()) {
                    showSharePop()
                } else {
                    ToastHelper.getInstance()?.toast("顾问姓名为空，请联系客服")
                }
            }
            R.id.codelayout -> {
                showImagePop()
            }
            R.id.empty_refresh -> {
                //跳转线下预约
                jumpToArrangement()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_contacter_layout2)

        StatusBarUtil.setStatusBarLightMode(this, true)
        //设置标题
        val title = findViewById<TextView>(R.id.title)
        title.text = "衣邦人着装顾问"

        //分享
        val share = findViewById<RelativeLayout>(R.id.share)
        ViewClickBinder.bind(share, this)

        //设置返回
        val back = findViewById<View>(R.id.back)
        ViewClickBinder.bind(back, this)

        //点击图片
        val img = findViewById<LinearLayout>(R.id.codelayout)
        ViewClickBinder.bind(img, this)

        //设置无数据情况下，提示
        val name1 = findViewById<TextView>(R.id.name1)
        name1.text = "暂无衣邦人着装顾问"

        img_layout = findViewById(R.id.img_layout)
        activity_view = findViewById(R.id.activity_view)
        // activity_view and pop_new must be assigned before the request at the end of onCreate,
        // because the result path reads both.
        pop_new = findViewById(R.id.pop_new);
        //设置私聊按钮事件
        val btnSay = findViewById<View>(R.id.btn_say)
        ViewClickBinder.bind(btnSay, this)

        //跳转微信按钮事件
        val btnJumpWx = findViewById<RelativeLayout>(R.id.btn_jumpwx)
        ViewClickBinder.bind(btnJumpWx, this)

        //无数据页面
        val emptyLayout = findViewById<View>(R.id.empty_layout)
        ViewClickBinder.bind(emptyLayout, this)

        //加载失败页面
        val failLayout = findViewById<View>(R.id.fail_layout)
        ViewClickBinder.bind(failLayout, this)

        //设置跳转微信按钮显示
        val btnJumpText = findViewById<TextView>(R.id.jmpwx)
        btnJumpText.text = "现在预约，即可享受专业着装顾问一对一的专属尊享体验"


        //请求得到数据
        requestGetMyContacter()

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Lookups on contentView fill the card, but img0, empty_layout, empty_refresh and bottomLayout
     * are found through the activity, so they always act on the on-screen page, even when
     * showSharePop passes its own layout.
     */
    public fun setContacter(contentView: View) {

        // Only the exact string "有" counts as having an adviser; null or any other value takes the
        // empty branch.
        if (myContacter.getmIsExit() != null && myContacter.getmIsExit() == "有") {
            val  img0:View =  this.findViewById(R.id.img0)
           img0.visibility = View.VISIBLE
            //显示图片
            val img = contentView.findViewById<ImageView>(R.id.img)

            if (this.findViewById<View>(R.id.empty_layout) != null) {
                //隐藏空页面
                this.findViewById<View>(R.id.empty_layout).visibility = View.GONE
                this.findViewById<View>(R.id.empty_refresh).visibility = View.GONE
            }

            //加载图片
            try {
                // Exceptions thrown here by Glide are swallowed, and their stack trace is printed
                // only in debug builds.
                Glide.with(this@MyContacterActivity2).load(myContacter.getmPhotoUrl()).into(img)
            }catch (e: Exception) {
                if (AppConfig.DebugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }

            val name = contentView.findViewById<TextView>(R.id.name)
            name.text = myContacter.getmRealName()

            val count = contentView.findViewById<TextView>(R.id.count)
            count.text = myContacter.getmServiceCount()

            photoNum = contentView.findViewById<TextView>(R.id.photoNum)
            photoNum.text = myContacter.getmCellphone()
            // Binding here is what makes the dialing branch of onClick reachable, and only once a
            // number is shown.
            ViewClickBinder.bind(photoNum, this)

            val text = contentView.findViewById<TextView>(R.id.text)
            text.text = myContacter.getmDescribtion()

            //显示弹框图片
            if(myContacter.mNewPopNoticeData.getmImgUrl().length > 0 && myContacter.mNewPopNoticeData.getmWidth() != null && SysApplicationImpl.getSecondDisk().getEntry("PrivateContacterNotice", "").length == 0){
                pop_new.visibility = View.VISIBLE;
                // The cast requires pop_new's parent to be a LinearLayout; any other parent type
                // would throw here.
                var  params : LinearLayout.LayoutParams  =   pop_new.getLayoutParams() as LinearLayout.LayoutParams;
                var rate = myContacter.mNewPopNoticeData.getImageRate()
                // The width is the screen width minus dp_150, and the height is that width times
                // getImageRate, truncated by toInt. For example, a 1080 px screen with dp_150 at
                // 450 px gives 630 px, and a rate of 0.33 gives 207.9, so the height is 207 px.
                var width = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_150)
                params.width = width;
                params.height = (width * rate).toInt();
                pop_new.setLayoutParams(params);
                Glide.with(this).load(myContacter.mNewPopNoticeData.getmImgUrl()).into(pop_new);
            }
        } else {
            // Binding empty_refresh here sends its taps to jumpToArrangement through onClick, and
            // bottomLayout is hidden so the contact buttons are not offered.
            if (this.findViewById<View>(R.id.empty_layout) != null) {
                //显示空页面
                this.findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                this.findViewById<View>(R.id.empty_refresh).visibility = View.VISIBLE

                //没有顾问，但是有线下仔细，跳转线下预约按钮
                val refresh = findViewById<View>(R.id.empty_refresh)
                ViewClickBinder.bind(refresh, this)

                this.findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.GONE
            }
            //隐藏私人顾问页面
            this.findViewById<View>(R.id.img0).visibility = View.GONE
        }


    }

    /**
     * 展示二维码弹框
     */
    protected fun showImagePop() {
        // Builds a bottom-anchored dialog with the adviser's QR code; back press and outside taps
        // cannot cancel it, so it closes only through its back view.
        val dlgDddAdd = Dialog(this)
        dlgDddAdd.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlgDddAdd.setCancelable(false)
        dlgDddAdd.setCanceledOnTouchOutside(false)

        dlgDddAdd.window!!.setBackgroundDrawable(ColorDrawable(0))// 这句设置背景透明

        // Requests a fixed width of 2000 with wrap-content height, while the content view below is
        // given the full display width and height.
        dlgDddAdd.window!!.setLayout(2000, ViewGroup.LayoutParams.WRAP_CONTENT)

        val inflater = LayoutInflater.from(this)
        val contentView = inflater.inflate(R.layout.alert_dialog_image_text, null)
        val d = dlgDddAdd.window!!.windowManager.defaultDisplay // 获取屏幕宽、高用
        val width = d.width

        val height = d.height
        val params = LinearLayout.LayoutParams(width, height)

        dlgDddAdd.addContentView(contentView, params)
        val window = dlgDddAdd.window
        val wl = window!!.attributes
        wl.gravity = Gravity.BOTTOM
        dlgDddAdd.onWindowAttributesChanged(wl)
        val name = contentView.findViewById<TextView>(R.id.name)
        // Uses the mRealName property directly, so a null name would appear in the title as the
        // text "null".
        name.text = myContacter.mRealName  + "的微信二维码"

        //图片控件
        val img = contentView.findViewById<ImageView>(R.id.image)

        // With no QR URL the method returns before show(), so tapping the code layout displays
        // nothing.
        if(myContacter.mWxQrcode.mImgUrl.isNullOrEmpty()){
            return;
        }

        //加载图片
        Glide.with(this@MyContacterActivity2).load(myContacter.mWxQrcode.mImgUrl).into(img)

        //取消按钮
        val dlg_no = contentView.findViewById<View>(R.id.back)
        dlg_no.setOnClickListener({ v ->

            dlgDddAdd.dismiss()

            // Reports the close tap to the analytics helper after dismissing the dialog.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        })
        dlgDddAdd.show()
    }

    /**
     * 展示分享弹框
     */
    protected fun showSharePop() {
        // Shares the same window setup as showImagePop but centres the dialog; it exists only long
        // enough to be captured.
        val dlgDddAdd = Dialog(this)
        dlgDddAdd.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlgDddAdd.setCancelable(false)
        dlgDddAdd.setCanceledOnTouchOutside(false)

        dlgDddAdd.window!!.setBackgroundDrawable(ColorDrawable(0))// 这句设置背景透明

        dlgDddAdd.window!!.setLayout(2000, ViewGroup.LayoutParams.WRAP_CONTENT)

        val inflater = LayoutInflater.from(this)
        // setContacter fills this inflated layout with name, count, number and description, and
        // also touches the on-screen page through its activity-level lookups.
        val contentView = inflater.inflate(R.layout.my_contacter_layout2_share, null)

        //设置文字
        setContacter(contentView);

        //图片控件
        val scrollView = contentView.findViewById<ScrollView>(R.id.img0);

        //左右二维码图片控件
        val leftImg = contentView.findViewById<ImageView>(R.id.image_left);
        val rightImg = contentView.findViewById<ImageView>(R.id.image_right);

        //设置右侧eid字体颜色
        val eid = contentView.findViewById<TextView>(R.id.photoNum);
        // Runs after setContacter so that the white colour applies to the number it has just
        // filled.
        eid.setTextColor(getResources().getColor(R.color.white));

        //加载图片
        if(!myContacter.mWxQrcode.mImgUrl.isNullOrEmpty()){
            // Each QR image loads only when its URL is non-empty; a missing one leaves its
            // ImageView as inflated.
            Glide.with(this@MyContacterActivity2).load(myContacter.mWxQrcode.mImgUrl).into(leftImg)
        }

        //加载图片
        if(!myContacter.mAppQrcode.mImgUrl.isNullOrEmpty()){
            Glide.with(this@MyContacterActivity2).load(myContacter.mAppQrcode.mImgUrl).into(rightImg)
        }

        val d = dlgDddAdd.window!!.windowManager.defaultDisplay // 获取屏幕宽、高用
        val width = d.width

        val height = d.height
        val params = LinearLayout.LayoutParams(width, height)

        dlgDddAdd.addContentView(contentView, params)
        val window = dlgDddAdd.window
        val wl = window!!.attributes
        wl.gravity = Gravity.CENTER
        dlgDddAdd.onWindowAttributesChanged(wl)

        // The dialog has to be showing for its views to be laid out and drawn before capture; the
        // capture then waits a fixed 1000 ms, so images still loading after that are not
        // guaranteed to appear.
        dlgDddAdd.show();

        //延时等图片加载完后触发截屏
        contentView.postDelayed({

            dlgDddAdd.dismiss();

            //进行截屏分享
            var share =  YBRShareData();
            // Title and text are left empty, and the share is built from scrollView, which stays
            // referenced after the dialog is dismissed.
            share.mShareText = "";
            share.mShareTitle = "";

            ShareHelper().shareScreenshot(this,scrollView,share);

        },1000)
    }
}
