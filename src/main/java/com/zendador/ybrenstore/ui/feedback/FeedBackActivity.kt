/*
 * Collects feedback text and picked images, then hands them to the view model for submission.
 * initParam computes the grid cell width before initView builds the grid adapter from it, so that
 * order matters. Tapping a grid cell opens the image picker. Its result returns through
 * onActivityResult into the shared bigBitmapList, which the adapter displays. The submit button
 * checks the text, turns each picked item into a File and calls submitFeedback. The view model's
 * submitResult then opens a dialog that either leaves the screen or resets the form.
 */
package com.zendador.ybrenstore.ui.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtils
import com.zendador.base.util.SizeUtils
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ImageGridAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.ui.served.ServedTabActivity
import com.zendador.ybrenstore.util.ClickTracker
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.view.NoScrollGridView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.b_2
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.k0.c_2
import java.io.File

/**
 * Acts as its own click listener for the submit button and its own item listener for the image
 * grid.
 */
class FeedBackActivity : BaseActivity<FeedBackViewModel>(), AdapterView.OnItemClickListener,
    View.OnClickListener {
    override fun getLayoutResID(): Int {
        return R.layout.product_feedback
    }

    private var itemWidth: Int = 0
    private lateinit var adapter: ImageGridAdapter
    /**
     * Order data attached to the feedback. It stays null unless the screen was opened from an
     * order, and whether it is set later decides where the thank-you dialog goes.
     */
    private var mOrderProductData: YBRServedData? = null

    /**
     * 选择图片的请求码
     */
    private val imageRequestCode = 2001

    /**
     * big 图列表
     */
    private val bigBitmapList: ArrayList<LocalMedia> = java.util.ArrayList()
    override fun initParam() {
        super.initParam()


        // The flag defaults to false, so without the extra no order data is read from the activity
        // stack.
        val fromOrder = intent.getBooleanExtra("IntentTrueFormOrder", false)
        if (fromOrder) {
            mOrderProductData = SysApplicationImpl.ActivityStack.getInstance().getData(
                YBRServedData::class.java
            )
        }
        // Six cells share the screen width after two dp_30 margins and five dp_5 gaps. For
        // example, with a 1080px width, 90px per dp_30 and 15px per dp_5: (1080 - 90 - 90 - 75) /
        // 6 = 137 after integer division.
        this.itemWidth =
            ((ScreenUtils.getScreenWidth() - SizeUtils.getDimensionPixelSize(R.dimen.dp_30) - SizeUtils.getDimensionPixelSize(R.dimen.dp_30) - SizeUtils.getDimensionPixelSize(
                R.dimen.dp_5
            ) * 5) / 6)
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("意见反馈")
        setClickListener(findViewById<Button>(com.zendador.ybrenstore.R.id.submit_arrange), this)

        // A transparent selector stops the grid from drawing its default press highlight.
        findViewById<NoScrollGridView>(R.id.gridGallery).selector = ColorDrawable(0)
        adapter =
            ImageGridAdapter(this, bigBitmapList, itemWidth)
        findViewById<NoScrollGridView>(R.id.gridGallery).setAdapter(adapter)
        findViewById<NoScrollGridView>(R.id.gridGallery).onItemClickListener = this

        /**
         * 监听输入框的变化，显示已输入的字数
         */
        findViewById<EditText>(R.id.content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Shows the current character count after every edit, including the reset to empty
                // on the continue-feedback path.
                findViewById<TextView>(R.id.commentCount).text = "" + editable.length
            }


        })
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each emission of the submit result opens the thank-you dialog, and the emitted value is
        // passed to it.
        viewModel.submitResult()
            .observe(this) {
                showReceivedDialog(this, it)
            }
    }
    private fun showReceivedDialog(activity:FeedBackActivity, canFeedback: Boolean?) {
      val dialog= CommonDialog.create(activity, EnumDialog.btn_text2sub, false)
        dialog.setContent("已收到您的意见，十分感谢！")
        dialog.setCancelText("没有意见了")
        dialog.setOnCancelClickListener {
            dialog.dismiss()
            // Only a screen opened from an order goes back to the order tab screen when leaving.
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of that
            // screen. In every case this screen then finishes.
            if (mOrderProductData != null) {
                val intent = Intent()
                intent.setClass(activity, ServedTabActivity::class.java)
                intent.putExtra("intent_flag_ordertab", 1)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            activity.finish()
        }
        dialog.setConfirmText("继续反馈")
        dialog.setOnConfirmClickListener {
            dialog.dismiss()
            // Continuing resets the form: the images are cleared and the adapter refreshed, the
            // text is emptied, and the image counter is set back to 0.
            bigBitmapList.clear()
            adapter.notifyDataSetChanged()
            activity.findViewById<EditText>(R.id.content).setText("")
            activity.findViewById<TextView>(R.id.imageCount).text = "0"

        }
        dialog.show()


    }

    /**
     * 显示自定义弹框
     */

    private fun showMessageDialog(message: String) {
        val dialog = CommonDialog.create(this, EnumDialog.btn_text1, false)
        dialog.setContent(message)
        dialog.setConfirmText("知道了")
        dialog.setOnConfirmClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 2001 is handled, so a cancelled pick leaves
        // the current images as they are.
        if (requestCode == imageRequestCode && Activity.RESULT_OK == resultCode) {
            /**
             * 接收选择图片的结果
             */
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Clearing first makes the list hold only the latest selection instead of adding it to
            // earlier ones.
            bigBitmapList.clear()
            bigBitmapList.addAll(selectList)
            // The counter shows the adapter's item count minus one, read after the list has been
            // replaced.
            findViewById<TextView>(R.id.imageCount).text = "" + (adapter.count - 1)
            adapter.notifyDataSetChanged()
        }
    }


    override fun onClick(v: View) {
        ClickTracker.track(v)
        if (R.id.submit_arrange == v.id) {
            // Submission stops here if checkLogin(true) returns false.
            if(!checkLogin(true)){
                return
            }
            /**
             * 1>检测意见内容的合法性
             */
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.content).text)) {
                showMessageDialog("请完善您的意见描述")
                return
            }
            // Text that is not empty still needs at least 10 characters by String length, so a
            // 9-character entry shows this second prompt.
            if (findViewById<EditText>(R.id.content).text.toString().length < 10) {
                showMessageDialog("请完善您的反馈信息，输入不少于10个字")
                return
            }
            /**
             * 2>获取选中图片的本地路径
             */
            val filesList =
                ArrayList<File>()
            // Each picked item becomes one File. The path comes from d() when A() is true and from
            // w() otherwise.
            for ( mediaInfo in bigBitmapList) {
                val filePath: String =
                    if (mediaInfo.A()) mediaInfo.d() else mediaInfo.w()
                val relFile = File(filePath)
                filesList.add(relFile)
            }
            // The order data is passed even when it is null, so the view model gets the same call
            // for order feedback and general feedback.
            viewModel.submitFeedback(
                filesList.toTypedArray(),
                findViewById<EditText>(R.id.content).text.toString(),
                mOrderProductData
            )


        }
    }

    /**
     * 跳转图片选择页面
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
        // Every cell position opens the picker. Its reply carries imageRequestCode and is handled
        // in onActivityResult.
        PictureSelector.create(this@FeedBackActivity)
          .l(b_2.A())
          .J(c_2.g())
          .J1(R.style.picture_default_style)
          .C0(false)
          .I0(5)
          .L(4)
          .y0(true)
          .B1(1)
          .b0(true)
          .f1(2)
          .S(true)
          .v0(true)
          .G(0)
          .F1(true)
          .G1(true)
           .X(true)
            .M0(500)
          .d1(bigBitmapList)
          .A(imageRequestCode)

    }
}
