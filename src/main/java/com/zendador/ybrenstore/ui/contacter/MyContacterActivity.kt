/*
 * Shows the signed-in user's assigned consultant and the actions around that consultant. On each
 * resume the activity calls viewModel.refresh(). Every value it then receives from contacterData
 * is bound into either the profile views or the empty state. Clicks from all registered buttons go
 * through the single onClick, which reads viewModel.contacterData.value at click time, so actions
 * always work on the most recently loaded data. Two dialogs are built from that same value: a QR
 * code card with a copyable account id, and a business card that is shown briefly and then handed
 * to ShareHelper as a view.
 */
package com.zendador.ybrenstore.ui.contacter

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.zendador.base.adapter.BaseViewHolder
import com.zendador.base.adapter.SimpleRecyclerAdapter
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.SpUtils
import com.zendador.base.util.StatusBarUtils
import com.zendador.base.util.ToastManager
import com.zendador.ybrenstore.DataModule.Data.YBRContacterData
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ext.PermissionChecker
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.AppLauncher
import com.zendador.ybrenstore.util.ClickTracker2
import com.zendador.ybrenstore.util.ImageLoader
import com.zendador.ybrenstore.util.ShareHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.my_contacter_layout.*

class MyContacterActivity : BaseActivity<ContacterViewModel>(), View.OnClickListener {
    // Created once in initTagAdapter; bindContacter swaps its contents on every new data value
    // instead of building a new adapter.
    private var tagAdapter: SimpleRecyclerAdapter<String>? = null
    override fun getLayoutResID(): Int {
        return R.layout.my_contacter_layout
    }

    // Only static wiring happens here; no consultant data exists yet, so views that depend on it
    // get their listeners in bindContacter.
    override fun initView() {
        super.initView()
        StatusBarUtils.fitStatusBar(this)
        StatusBarUtils.setLightStatusBar(this, true)
        setActionbarTitle("星衫着装顾问")
        setEmptyText("暂无私人着装顾问")
        setEmptyTipText("预约即可享受专业着装顾问一对一的尊享体验")
        // Retrying after a failure reloads through the view model, and the observer in
        // initViewObservable then rebinds the screen.
        setFailButton { v ->
            viewModel.refresh()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The empty state's button opens ArrangementNewActivity; returning from it triggers
        // onResume, which reloads the data.
        setEmptyButton { v ->
            startActivity(
                Intent(
                    this,
                    ArrangementNewActivity::class.java
                )
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        share.setOnClick(this)
        contracterWxBtn.setOnClick(this)
        btn_switchcontacter.setOnClick(this)
        contracterCellphoneBtn.setOnClick(this)
        iv_back.setOnClick(this)
        iv_back_bg.setOnClick(this)
        initTagAdapter()
    }

    // Assumes contacterData never emits null, because the !! in the lambda throws on a null
    // emission.
    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.contacterData.observe(
            this
        ) { mYBRConracterData: YBRContacterData? -> bindContacter(mYBRConracterData!!) }
    }

    // The profile is shown only when getmIsExit() equals the exact literal compared here; any
    // other value, including null, switches to the empty state and hides both the scroll content
    // and the bottom bar.
    private fun bindContacter(mYBRConracterData: YBRContacterData) {
        if (mYBRConracterData.getmIsExit() == "有") {
            bottomLayout.visibility = View.VISIBLE
            scrollview.visibility = View.VISIBLE
            setEmptyVisible(false)
            Glide.with(this).load(mYBRConracterData.photoUrlBig).into(
                constantImg
            )
            contracterName.text = mYBRConracterData.getmRealName()
            contracterCellphone.text = mYBRConracterData.getmCellphone()
            contracterNetwork.text = mYBRConracterData.consultantNetwork
            // The phone text and the close button of the failure notice exist only in the profile
            // layout, so their listeners are attached once there is data to show.
            contracterCellphone.setOnClick(this)
            changeFailNoticeClose.setOnClick(this)
            contracterWx.text = mYBRConracterData.mWx
            contacterDesc.text = mYBRConracterData.getmDescribtion()
            contacterTime.text = mYBRConracterData.lastServeTime
            // OR-ing the flag keeps the paint's existing flags, so rebinding many times leaves the
            // underline set without changing anything else.
            contacterTime.paint.flags = contacterTime.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            contacterTimeNoticeLayout.visibility =
                if (mYBRConracterData.lastServeTime.isNullOrEmpty()) View.GONE else View.VISIBLE
            // consultantStatus drives three views. For example, "2" shows the failure notice,
            // gives the non-"1" label and leaves the button unselected. "1" hides the notice,
            // shows the other label and selects the button. Any other value behaves like "2"
            // except that the notice stays hidden.
            changeFailNoticeLayout.visibility =
                if (mYBRConracterData.consultantStatus == "2") View.VISIBLE else View.GONE
            switchcontacterText.text =
                if (mYBRConracterData.consultantStatus == "1") "更换顾问中" else "更换顾问"
            btn_switchcontacter.isSelected = viewModel.contacterData.value?.consultantStatus == "1"
            // The adapter only exists after initTagAdapter has run, so the contents are replaced
            // only when it is set.
            if (null != tagAdapter) {
                tagAdapter!!.replaceAll(mYBRConracterData.consultantTips)
            }
            // An empty tip list hides the whole tag row rather than showing an empty RecyclerView.
            contacterLayout.visibility =
                if (mYBRConracterData.consultantTips.size > 0) View.VISIBLE else View.GONE
        } else {
            setEmptyVisible(true)
            scrollview.visibility = View.GONE
            bottomLayout.visibility = View.GONE
        }
    }

    private fun initTagAdapter() {
        // Each item shows its string in radioText and registers a child click on the radio view
        // id.
        tagAdapter = object : SimpleRecyclerAdapter<String>(R.layout.contacter_tag_list_item, this) {
            override fun bindItem(
                holder: BaseViewHolder<String>,
                data: String
            ) {
                val v = holder.getItemView()
                val text = v.findViewById<TextView>(R.id.radioText)
                text.text = data
                holder.addChildClick(cn.udesk.R.id.radio)
            }
        }
        recycleviewTag.adapter = tagAdapter
        // Tags scroll horizontally in a single row.
        recycleviewTag.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    // Builds a bottom-anchored, non-cancelable dialog that can only be closed through its back
    // view.
    private fun showWxQrcodeDialog(data: YBRContacterData) {
        val dlg = Dialog(this)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dlg.window!!.setLayout(2000, ViewGroup.LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(this)
        var lp: WindowManager.LayoutParams? = null
        // The view is inflated without a parent, so addContentView supplies its size as the full
        // screen width and height from ScreenUtil.
        val customeRoot = inflater.inflate(R.layout.alert_dialog_image_text, null)
        dlg.addContentView(
            customeRoot,
            LinearLayout.LayoutParams(ScreenUtil.getWidth(), ScreenUtil.getHeight())
        )
        if (dlg.window != null) {
            lp = dlg.window!!.attributes
        }
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM
        }
        // Passing the modified attributes back applies the BOTTOM gravity to the dialog window.
        dlg.onWindowAttributesChanged(lp)
        val textView = customeRoot.findViewById<TextView>(R.id.content)
        textView.text = data.mRealName
        val constantImg = customeRoot.findViewById<ImageView>(R.id.constantImgSmall)
        val circle = RoundedCorners(resources.getDimension(R.dimen.dp_3).toInt())
        val contracterWxCopy = customeRoot.findViewById<View>(R.id.contracterWxCopy)
        // The copy button routes to this activity's onClick, which reads the account id from the
        // view model rather than from this dialog's data.
        contracterWxCopy.setOnClick(this)
        val contracterWx = customeRoot.findViewById<TextView>(R.id.contracterWxText)
        contracterWx.text = "微信号：" + data.mWx
        ImageLoader.loadWithTransformation(
            constantImg,
            this,
            data.mPhotoUrl,
            circle
        )
        val img = customeRoot.findViewById<ImageView>(cn.udesk.R.id.image)
        // The dialog is only shown when a WeChat QR code is available
        if (!data.mWxQrcode.mImgUrl.isNullOrEmpty()) {
            ImageLoader.load(img, this, data.mWxQrcode.mImgUrl)
        } else {
            return
        }
        val back = customeRoot.findViewById<View>(R.id.back)
        back.setOnClickListener { v ->
            dlg.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        dlg.show()
    }

    // Renders the consultant card inside a centered dialog so that it is laid out and drawn before
    // it is shared.
    private fun showShareDialog(data: YBRContacterData) {
        val dlg = Dialog(this)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        if (dlg.window != null) {
            dlg.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (dlg.window != null) {
            dlg.window!!.setLayout(2000, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        val inflater = LayoutInflater.from(this)
        var lp: WindowManager.LayoutParams? = null
        val customeRoot = inflater.inflate(R.layout.my_contacter_layout_share, null)
        val shareRoot = customeRoot.findViewById<NestedScrollView>(R.id.bcard)
        val wxqcode = customeRoot.findViewById<ImageView>(R.id.image_left)
        val photo = customeRoot.findViewById<ImageView>(R.id.image_header)
        val appqcode = customeRoot.findViewById<ImageView>(R.id.image_right)
        val call = customeRoot.findViewById<TextView>(R.id.call)
        val mwx = customeRoot.findViewById<TextView>(R.id.mwx)
        val name = customeRoot.findViewById<TextView>(R.id.name)
        val desc = customeRoot.findViewById<TextView>(R.id.desc)
        // Two ideographic spaces indent the first line of the description.
        desc.text = "　　" + data.getmDescribtion()
        name.text = data.getmRealName()
        call.text = data.getmCellphone()
        mwx.text = data.consultantNetwork
        ImageLoader.load(photo, this, data.photoUrlBig)
        // Each QR image is loaded only when its URL is present; otherwise its ImageView keeps the
        // layout's default.
        if (!data.mWxQrcode.mImgUrl.isNullOrEmpty()) {
            Glide.with(this).load(data.mWxQrcode.mImgUrl).into(wxqcode)
        }
        if (!data.mAppQrcode.mImgUrl.isNullOrEmpty()) {
            Glide.with(this).load(data.mAppQrcode.mImgUrl).into(appqcode)
        }
        dlg.addContentView(
            customeRoot,
            LinearLayout.LayoutParams(ScreenUtil.getWidth(), ScreenUtil.getHeight())
        )
        if (dlg.window != null) {
            lp = dlg.window!!.attributes
        }
        if (lp != null) {
            lp.gravity = Gravity.CENTER
        }
        dlg.onWindowAttributesChanged(lp)
        dlg.show()
        // Share the rendered card once it has been laid out
        customeRoot.postDelayed({
            dlg.dismiss()
            val shareData = YBRShareData()
            shareData.mShareText = ""
            shareData.mShareTitle = ""
            ShareHelper.share(this, shareRoot, shareData)
        }, 1000)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Every click is tracked here, before it is dispatched, and again through
        // SensorsDataAutoTrackHelper after it is handled.
        ClickTracker2.getInstance().track(v)
        when (v.id) {
            R.id.iv_back, R.id.iv_back_bg -> finish()
            // Does nothing until data has loaded.
            R.id.contracterWxBtn -> if (viewModel.contacterData.value != null) {
                showWxQrcodeDialog(viewModel.contacterData.value!!)
            }
            R.id.contracterWxCopy -> {
                // A null data value or a null or empty account id both lead to the error toast
                // instead of a clipboard write.
                if (!viewModel.contacterData.value?.getmWx().isNullOrEmpty()) {
                    val cm =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("text", viewModel.contacterData.value?.getmWx())
                    cm.setPrimaryClip(mClipData)
                    ToastManager.getInstance()?.show("微信号已复制，快去添加微信好友吧~")
                } else {
                    ToastManager.getInstance()?.show("抱歉，无法获取顾问的微信号，请联系客服")
                }
                // The external app is launched and the preference flag is written whether the copy
                // succeeded or not.
                AppLauncher.launchApp(this, "com.tencent.mm")
                SpUtils.putString("PrivateContacterNotice", "1")
            }
            // The share card is built only when data has loaded and the consultant's name is not
            // empty; a missing name shows a toast instead.
            R.id.share -> if (viewModel.contacterData.value != null) {
                if (!viewModel.contacterData.value?.getmRealName().isNullOrEmpty()) {
                    showShareDialog(viewModel.contacterData.value!!)
                } else {
                    ToastManager.getInstance()?.show("顾问姓名为空，请联系客服")
                }
            }
            // Opening the change page is blocked only while the status is "1", the same state in
            // which the button is selected. For any other status, including no data at all, the
            // web page opens with consultantChangeH5, which is null when no data has loaded.
            R.id.btn_switchcontacter -> if (viewModel.contacterData.value?.consultantStatus != "1") {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra(
                    "IntentSerialObject",
                    viewModel.contacterData.value?.consultantChangeH5
                )
                startActivity(intent)
            }
            R.id.contracterCellphoneBtn -> {
                // Dials the number currently displayed in contracterCellphone, which is whatever
                // the last bind wrote there.
                PermissionChecker.callPhone(
                    this,
                    contracterCellphone.text.toString()
                )
            }
            R.id.changeFailNoticeClose -> {
                // This only hides the notice until the next bind, which shows it again while the
                // status is still "2".
                changeFailNoticeLayout.visibility = View.GONE
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Reloading on every resume makes the screen reflect changes made in activities opened from
    // it, such as the web page for changing the consultant.
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }
}
