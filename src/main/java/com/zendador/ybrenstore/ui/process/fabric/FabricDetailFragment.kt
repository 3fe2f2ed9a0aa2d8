/*
 * Shows one fabric's details, taken from a serialized argument, and lets the user copy its fabric
 * code. initData pulls the data object out of the arguments. initView then fills the text rows,
 * and either sizes the image and loads it with Glide or hides it. It also wires the copy button to
 * onClick. Both initView and onClick read the lateinit data field, so initData has to run before
 * either of them.
 */
package com.zendador.ybrenstore.ui.process.fabric

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zendador.base.base.BaseFragment
import com.zendador.base.base.BaseViewModel
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtils
import com.zendador.base.util.SizeUtils
import com.zendador.base.util.ToastManager
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDetailData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide

class FabricDetailFragment : BaseFragment<BaseViewModel?>(),  View.OnClickListener{

    /**
     * Assigned only in initData; because it is lateinit, any read before that throws.
     */
    private lateinit var fabricDetailData: YBRProductFabricDetailData

    override fun getLayoutResID(): Int {
        return R.layout.fabric_detail
    }

    override fun initView() {
        super.initView()
        // The message row is visible only for a non-null, non-empty message; a null or empty
        // message hides it.
        requireView().findViewById<TextView>(R.id.product_detail).visibility = if (fabricDetailData.mFabricDetail.mMessage?.isNotEmpty() == true) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.product_detail).text = fabricDetailData.mFabricDetail.mMessage
        requireView().findViewById<TextView>(R.id.product_code).text = "面料号：${fabricDetailData.mFabricDetail.getmFabricCode()}"
        requireView().findViewById<TextView>(R.id.product_color).text = "颜色：${fabricDetailData.mFabricDetail.getmColor()}"
        requireView().findViewById<TextView>(R.id.product_component).text = "成分：${fabricDetailData.mFabricDetail.getmComPosition()}"
        requireView().findViewById<TextView>(R.id.product_shazhi).text = "纱织：${fabricDetailData.mFabricDetail.mShaZhi}"
        requireView().findViewById<TextView>(R.id.product_weight).text = "克重：${fabricDetailData.mFabricDetail.mWeight}"

        setClickListener(requireView().findViewById(R.id.product_cope), this)

        val imageUrl = fabricDetailData.mFabricDetail.getmImgUrl()
        if (!imageUrl.isNullOrEmpty()) {
            val layoutParams = requireView().findViewById<ImageView>(R.id.itemImage).layoutParams
            // Height is the full screen width divided by 1.7009345, truncated: a 1080 px wide
            // screen gives 634 px.
            layoutParams.height = (ScreenUtils.getScreenWidth() / 1.7009345f).toInt()
            // Width is the screen width minus dp_50, while the height above is computed from the
            // full width.
            layoutParams.width = ScreenUtils.getScreenWidth() - (SizeUtils.getDimensionPx(R.dimen.dp_50))
            requireView().findViewById<ImageView>(R.id.itemImage).layoutParams = layoutParams
            Glide
                    .with(requireActivity())
                    .load(imageUrl)
                    .into(requireView().findViewById<ImageView>(R.id.itemImage))
        } else {
            // With a null or empty URL the image view is removed from layout rather than left
            // blank.
            requireView().findViewById<ImageView>(R.id.itemImage).visibility = View.GONE
        }
    }

    override fun initData() {
        super.initData()
        // The argument is required: the non-null cast throws if it is missing or of another type.
        fabricDetailData = arguments?.getSerializable("IntentSerialObject") as YBRProductFabricDetailData
    }

    override fun onClick(v: View) {
        if (v.id == R.id.product_cope) {
            val clipboard: ClipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", fabricDetailData.mFabricDetail.getmFabricCode())
            clipboard.setPrimaryClip(clip)
            ToastManager.getInstance()?.showToast("已复制")
        }
    }
}
