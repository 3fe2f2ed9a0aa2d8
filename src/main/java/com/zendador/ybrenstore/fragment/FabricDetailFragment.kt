/*
 * Shows one fabric's details, taken from a serialized YBRProductFabricDetailData in the arguments,
 * as labelled text fields and an optional image, and lets the user copy the fabric code to the
 * clipboard. onCreateView sets rootView and detail and then calls bindViews, which depends on
 * both. onClick reads detail again when the copy label is tapped. The handler has no message
 * cases.
 */
package com.zendador.ybrenstore.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDetailData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.ToastHelper
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class FabricDetailFragment : BaseFragment(), View.OnClickListener {

    var detail: YBRProductFabricDetailData? = null
    var selectedPosition = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fabric_detail, null)
        // Both arguments are required: with no arguments Bundle the !! throws, and a missing
        // serialized object fails the non-null cast.
        detail = arguments!!.getSerializable("IntentSerialObject") as YBRProductFabricDetailData
        selectedPosition = arguments!!.getInt("Position")
        bindViews()
        return rootView
    }

    fun bindViews() {
        val productImage = rootView!!.findViewById<View>(R.id.itemImage) as ImageView
        val productCode = rootView!!.findViewById<View>(R.id.product_code) as TextView
        val productColor = rootView!!.findViewById<View>(R.id.product_color) as TextView
        val productComponent = rootView!!.findViewById<View>(R.id.product_component) as TextView
        val productShazhi = rootView!!.findViewById<View>(R.id.product_shazhi) as TextView
        val productWeight = rootView!!.findViewById<View>(R.id.product_weight) as TextView
        val productDetail = rootView!!.findViewById<View>(R.id.product_detail) as TextView
        val productCope = rootView!!.findViewById<View>(R.id.product_cope) as TextView

        val message = detail!!.mFabricDetail.mMessage
        // The description is hidden when the message is null or has length 0, and shown otherwise.
        val messageEmpty = message == null || message!!.length == 0
        productDetail.setVisibility(if (messageEmpty) View.GONE else View.VISIBLE)
        productDetail.setText(detail!!.mFabricDetail.mMessage)

        productCode.setText("面料号：" + detail!!.mFabricDetail.getmFabricCode())
        productColor.setText("颜色：" + detail!!.mFabricDetail.getmColor())
        productComponent.setText("成分：" + detail!!.mFabricDetail.getmComPosition())
        productShazhi.setText("纱织：" + detail!!.mFabricDetail.mShaZhi)
        productWeight.setText("克重：" + detail!!.mFabricDetail.mWeight)

        // Throttling limits rapid repeat taps on the copy label; onClick matches it by id.
        ViewClickBinder.setThrottledClickListener(productCope, this)
        val imageURL = detail!!.mFabricDetail.getmImgUrl()
        val emptyImage = imageURL == null || imageURL!!.length == 0
        if (emptyImage) {
            productImage.setVisibility(View.GONE)
        } else {
            // The cast requires the image's parent to be a LinearLayout.
            val linearParams = productImage.getLayoutParams() as LinearLayout.LayoutParams
            // Height is screen width divided by a fixed ratio: a 1080 px wide screen gives 1080 /
            // 1.7009345 ≈ 634 px after truncation; width is screen width minus a 50dp margin.
            linearParams.height = (ScreenUtil.getScreenWidth() / 1.7009345f).toInt()
            linearParams.width = ScreenUtil.getScreenWidth() - DimenUtil.getDimensionPixelSize(R.dimen.dp_50)
            productImage.setLayoutParams(linearParams)
            Glide.with(activity!!).load(imageURL).into(productImage)

        }

    }

    override fun onSetup() {

    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {

        when (v.id) {

            R.id.product_cope -> {
                // Puts the fabric code on the clipboard as plain text, then shows a toast only if
                // a ToastHelper instance exists.
                val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("text", detail!!.mFabricDetail.getmFabricCode())
                clipboard.setPrimaryClip(clip)
                ToastHelper.getInstanceOrNull()?.show("已复制")
            } else -> {
            }
        }
        // Tracking runs after every click, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override var handler: Handler
         = DetailHandler()

    /**
     * With no cases in handleMessage, every message sent to this fragment's handler is ignored.
     */
    internal class DetailHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            }
        }
    }
}
