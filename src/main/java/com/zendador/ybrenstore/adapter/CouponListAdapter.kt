/*
 * Builds one list row per coupon, recycling rows through a holder kept in the view tag. getView
 * first sets the time text and button by validity, then resets colours, picks price or discount
 * views by coupon type and applies the selected state. It sets the claimed state last. Tapping
 * claim shows a progress dialog and sends a request; its CouponClaimCallback flags the item and
 * calls notifyDataSetChanged, so getView redraws the row as claimed.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ArrangementNewActivity
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog

/**
 * coupons may be null; activityId is sent with every claim request.
 */
class CouponListAdapter(private val context: FragmentActivity, private val activityId: String, private val coupons: List<YBRCouponData>?)
    : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read only when a holder is built (the holder class is inner to reach it), so it shapes newly
     * inflated rows only; nothing shown here changes it.
     */
    private var selectMode = false

    override fun getCount(): Int {
        // A null list counts as zero rows, so no position is ever valid for it.
        return if (coupons != null) coupons.size else 0
    }

    override fun getItem(position: Int): YBRCouponData {
        return coupons!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val holder: CouponViewHolder
        // A new row is inflated once and its holder stored in the tag; a recycled row reuses that
        // holder, so every field below is set on each call to clear the previous coupon's state.
        if (null == convertView){
            view = inflater.inflate(R.layout.coupon_list_item,null)
            holder = CouponViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as CouponViewHolder
        }
        val item = coupons!![position]
        //状态为0：显示生效时间，不可点击
        //其他状态：显示到期时间，可点击
        if (null != item.getmValid() && item.getmValid()!! == "0") {
            holder.timeText.text = "生效时间：" + item.getmBeginDate()
            holder.actionButton.isSelected = true
            holder.actionButton.setClickable(false)
            ViewClickBinder.bindClick(holder.actionButton, null)
        } else {
            holder.actionButton.isSelected = false
            holder.actionButton.setClickable(true)
            holder.timeText.text = "到期时间：" + item.getmExpireDate()
            ViewClickBinder.bindClick(holder.actionButton, View.OnClickListener {
                openArrangement()
            })
        }
        holder.titleText.text = "" + item.getmCouponName()
        holder.controlText.text = item.getmNote()
        // Reset on every bind because a recycled row may carry another coupon's settings.
        holder.pointView.setBackgroundResource(R.drawable.sp_drawable_point_d7bca5)
        holder.timeText.setTextColor(Color.parseColor("#d7bca5"))
        holder.priceText.setTextColor(Color.parseColor("#d7bca5"))
        holder.tagView.setTextColor(Color.parseColor("#d7bca5"))
        holder.discountLabel.setTextColor(Color.parseColor("#d7bca5"))
        holder.priceDiscount.setTextColor(Color.parseColor("#d7bca5"))
        holder.layoutBg.setBackgroundResource(R.drawable.coupon_list_bg_normal2)

        // Only a type equal to "折扣券" shows the discount and its label; null or any other type
        // shows price and tag. Both pairs get the same discount value below.
        if (item.getmCouponType() == null || item.getmCouponType() != "折扣券") {
            holder.priceText.visibility = View.VISIBLE
            holder.tagView.visibility = View.VISIBLE
            holder.priceDiscount.visibility = View.GONE
            holder.discountLabel.visibility = View.GONE
        } else {
            holder.discountLabel.visibility = View.VISIBLE
            holder.priceDiscount.visibility = View.VISIBLE
            holder.tagView.visibility = View.GONE
            holder.priceText.visibility = View.GONE
        }

        holder.priceDiscount.text = "" + item.getmDiscount()
        holder.priceText.text = "" + item.getmDiscount()

        // True only for the exact string "1"; null gives false. The result sets the selected state
        // of six views.
        val userProper = item.getmUserProper() != null && item.getmUserProper() == "1"

        holder.priceText.isSelected = userProper
        holder.priceDiscount.isSelected = userProper
        holder.tagView.isSelected = userProper
        holder.discountLabel.isSelected = userProper
        holder.layoutBg.isSelected = userProper
        holder.timeText.isSelected = userProper

        // Runs after the validity branch, so this block's bindClick call is the last made on the
        // button for every row. "1" is the value CouponClaimCallback sets on success.
        if (item.getmHasGet() != null && item.getmHasGet() == "1") {
            holder.coverView.visibility = View.VISIBLE
            holder.actionButton.text = "已领取"
            ViewClickBinder.bindClick(holder.actionButton, null)
        }else{
            holder.actionButton.text = "立即领取"
            holder.coverView.visibility = View.GONE
            ViewClickBinder.bindClick(holder.actionButton, View.OnClickListener {
                // The dialog, the tapped item and this adapter go to the callback, which dismisses
                // the dialog on both outcomes and, on success, flags the item and refreshes the
                // list.
                val dialog = CustomDialog.create(context, EnumDialog.progress,false)
                dialog.show()
                //优惠券领取接口
                YBRPreProductRequests.getProductCoupon(context.lifecycle, activityId, item.getmCouponId(),
                        CouponClaimCallback(dialog, item, this@CouponListAdapter))
            })
        }
        return view
    }

    /**
     * Starts the arrangement screen from the hosting activity; bound only in the branch for rows
     * whose validity is not "0".
     */
    fun openArrangement(){
        val intent = Intent(context, ArrangementNewActivity::class.java)
        context.startActivity(intent)
    }

    inner class CouponViewHolder(convertView: View) {
        var layoutBg: View
        var bottomLayout: View
        var priceText: TextView
        var priceDiscount: TextView
        var actionButton: Button
        var tagView: TextView
        var discountLabel: TextView
        var titleText: TextView
        var controlText: TextView
        var timeText: TextView
        var selectCheckBox: CheckBox
        var coverView: View
        var pointView : View

        init {
            layoutBg = convertView.findViewById(R.id.layout_bg)
            bottomLayout = convertView.findViewById(R.id.bottom_layout)
            priceText = convertView.findViewById(R.id.price)
            priceDiscount = convertView.findViewById(R.id.priceDiscount)
            actionButton = convertView.findViewById(R.id.button)
            tagView = convertView.findViewById(R.id.tag)
            discountLabel = convertView.findViewById(R.id.discount)
            titleText = convertView.findViewById(R.id.title)
            controlText = convertView.findViewById(R.id.control)
            timeText = convertView.findViewById(R.id.time)
            selectCheckBox = convertView.findViewById(R.id.flagSelect)
            coverView = convertView.findViewById(R.id.coverLevel)
            pointView = convertView.findViewById(R.id.point)
            //按屏幕宽度等比例设置高度
            val width = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_30)
            val height = width * 0.27118644f
            layoutBg.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height.toInt())
            coverView.layoutParams = RelativeLayout.LayoutParams(-1,(0.4124294f * width).toInt())
            // The checkbox and the action button are never shown together; which one shows is
            // fixed when the row is created.
            selectCheckBox.visibility = if (selectMode) View.VISIBLE else View.GONE
            actionButton.visibility = if (selectMode) View.GONE else View.VISIBLE
        }
    }
}
