/*
 * Binds a list of YBRServedData records into rows of an order-service list. serveType picks the
 * row header: the receive time for -1, or the sale number and after-sale type for 0 and 1. getView
 * reuses or inflates a row through ViewHolder and sets every visibility for the record. It
 * rebuilds the status buttons and category tags, then attaches click handlers that open a web
 * page, the product process screen or a dialog. Listener objects get this adapter and either a row
 * position or the record. The handler passed in receives message 212 for records that have
 * selected products.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.DataModule.Data.YBRServedStatusData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.ProductProcesslSelectedActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.bumptech.glide.Glide

/**
 * activity is cast to BaseActivity when a logistics block is clicked, so a row with logistics data
 * needs a BaseActivity host or that click throws ClassCastException.
 */
class ServedOrderAdapter constructor(
    internal val activity: FragmentActivity,
    var handler: Handler,
    var servedList: List<YBRServedData>, internal var serveType: Int
) : BaseAdapter() {
    /**
     * Created once and used only to inflate rows; the button and tag helpers are given their own
     * LayoutInflater from the same activity.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    override fun getCount(): Int {
        // Returns the list size, so an empty list produces no rows.
        return if (servedList != null) servedList!!.size else 0
    }

    override fun getItem(position: Int): Any {
        // Returns the record at the position; a position outside the list throws
        // IndexOutOfBoundsException.
        return servedList!![position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so ids change whenever records are inserted or removed
        // before a row.
        return position.toLong()
    }

    /**
     * Looks up every child view once per inflated row so recycled rows skip findViewById; each
     * cast throws if the layout id points at a different widget type.
     */
    class ViewHolder constructor(convertView: View) {
        var contentText // 商品名称
                : TextView
        var tagGroup // 商品订单类别
                : LinearLayout
        var timeLayout: View
        var serveTime // 订单显示的时间
                : TextView
        var serveTimeTitle: TextView
        var tagLayout: View
        var serveCode // 订单显示的编码
                : TextView
        var divideLine: View
        /**
         * Visible only for serveType -1, alongside the receive-time layout.
         */
        var divideHeight: View
        /**
         * Visible for serveType 0 and 1, where it holds the sale number.
         */
        var codeLayout: View
        var buttonGroup // 订单显示的状态按钮
                : LinearLayout
        var serviceBackButton // 显示的服务申请按钮
                : Button
        var backingButton // 显示的取消服务申请按钮
                : Button
        var typeText // 售后类型
                : TextView
        var statusLayout // 物流信息
                : LinearLayout
        var logisticTime // 物流运送时间
                : TextView
        var logisticDesc // 物流运送描述
                : TextView
        var itemLayout // 列表项布局
                : View
        var itemImage // 商品图片
                : ImageView

        init {
            divideLine = convertView.findViewById(R.id.divide_line)
            itemLayout = convertView.findViewById(R.id.item_layout)
            logisticDesc = convertView.findViewById(R.id.logistic_desc)
            logisticTime = convertView.findViewById(R.id.logistic_time)
            divideHeight = convertView.findViewById(R.id.divide_height)
            tagLayout = convertView.findViewById(R.id.serve_tag_layout)
            timeLayout = convertView.findViewById(R.id.serve_time_layout)
            codeLayout = convertView.findViewById(R.id.serve_code_layout)
            serveTime = convertView.findViewById(R.id.serve_time)
            serveTimeTitle = convertView.findViewById(R.id.serve_time_title)
            buttonGroup = convertView.findViewById(R.id.btn_group)
            serveCode = convertView.findViewById<View>(R.id.serve_code) as TextView
            statusLayout = convertView.findViewById<View>(R.id.statusLayout) as LinearLayout
            backingButton = convertView.findViewById<View>(R.id.serve_servicebacking) as Button
            contentText = convertView.findViewById<View>(R.id.serve_content) as TextView
            serviceBackButton = convertView.findViewById<View>(R.id.serve_serviceback) as Button
            tagGroup = convertView.findViewById(R.id.serve_tag)
            typeText = convertView.findViewById<View>(R.id.serve_type) as TextView
            itemImage = convertView.findViewById<View>(R.id.itemImage) as ImageView
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var v: View
        var holder: ViewHolder

        // Rows are recycled, so every branch below sets visibility both ways; a property that is
        // only turned on would otherwise carry over from the previous record shown in this row.
        if (convertView == null) {
            v = inflater.inflate(R.layout.orderserve_list_item, null)
            holder = ViewHolder(v)
            v.tag = holder
        } else {
            v = convertView
            holder = v.tag as ViewHolder
        }
        val b = servedList!![position]
        holder.contentText.text = "" + b.getmProductName()
        // getmLogistics() is dereferenced without a check, so each record must carry a logistics
        // object; a null or empty time hides the whole logistics block.
        if (b.getmLogistics()
                .getmTime() == null || b.getmLogistics().getmTime()!!
                .isEmpty()
        ) {
            holder.statusLayout.visibility = View.GONE
        } else {
            holder.statusLayout.visibility = View.VISIBLE
            holder.logisticTime.text = b.getmLogistics().getmTime()
            holder.logisticDesc.text = b.getmLogistics().getmDesc()
            // The click calls flatJump with fixed flags and the kind "1", passing the logistics
            // detail of this row's record.
            ViewClickBinder.setClickListener(holder.statusLayout) {
                (activity as BaseActivity).flatJump(
                    activity,
                    false,
                    false,
                    "1",
                    b.getmLogistics().getmLogisticsDetail()
                )
            }
        }
        // 根据申请tag设置订单编码内容显示
        if (serveType == -1) {
            // serveType -1 shows the receive time under a fixed title and hides the sale number
            // and type; any serveType other than -1, 0 or 1 sets none of these views, so they keep
            // whatever a recycled row last showed.
            holder.divideHeight.visibility = View.VISIBLE
            holder.timeLayout.visibility = View.VISIBLE
            holder.serveTimeTitle.text = "签收时间："
            holder.serveTime.text = "" + b.getmReciveTime()
            holder.codeLayout.visibility = View.GONE
            holder.typeText.visibility = View.GONE
        } else if (serveType == 0) {
            // Branches 0 and 1 set the same visibilities and texts, just in a different order.
            holder.codeLayout.visibility = View.VISIBLE
            holder.serveCode.text = "" + b.getmSaleNo()
            holder.divideHeight.visibility = View.GONE
            holder.timeLayout.visibility = View.GONE
            holder.typeText.visibility = View.VISIBLE
            holder.typeText.text = "" + b.getmAfterSaleTypeBD()
        } else if (serveType == 1) {
            holder.typeText.visibility = View.VISIBLE
            holder.typeText.text = "" + b.getmAfterSaleTypeBD()
            holder.codeLayout.visibility = View.VISIBLE
            holder.serveCode.text = "" + b.getmSaleNo()
            holder.timeLayout.visibility = View.GONE
            holder.divideHeight.visibility = View.GONE
        }

        // 依状态创建布局底部按钮
        if (b.getmStatusList().size > 0) {
            // The recycled row still holds buttons from its earlier record, so they are cleared
            // before new ones are added; otherwise buttons would pile up on each rebind.
            holder.buttonGroup.removeAllViews()
            holder.buttonGroup.visibility = View.VISIBLE
            addButtons(
                holder.buttonGroup,
                LayoutInflater.from(activity),
                b
            )
        } else {
            holder.buttonGroup.visibility = View.GONE
        }

        // 根据商品类别tag设置内容显示
        if (b.getmCategoryName() != null && b.getmCategoryName().size > 0) {
            // The tag group is cleared for the same reason as the button group before its tags are
            // rebuilt.
            holder.tagGroup.visibility = View.VISIBLE
            holder.tagLayout.visibility = View.VISIBLE
            holder.tagGroup.removeAllViews()
            addCategoryTags(
                holder.tagGroup,
                LayoutInflater.from(activity),
                b
            )
        } else {
            holder.tagLayout.visibility = View.GONE
            holder.tagGroup.visibility = View.GONE
        }

        // 设置售后按钮的显示规则
        holder.serviceBackButton.visibility =
            if (serveType == -1 && b.getmAfterSaleStatus() != null && b.getmAfterSaleStatus() == "0") View.VISIBLE else View.GONE
        // The apply button shows only for serveType -1 with status "0", and the cancel button
        // shows for serveType -1 or 0 with status "1". For example, serveType 0 with status "0"
        // hides both. The divider below is computed from these fresh visibilities, so it must stay
        // after them.
        holder.backingButton.visibility =
            if (serveType <= 0 && b.getmAfterSaleStatus() != null && b.getmAfterSaleStatus() == "1") View.VISIBLE else View.GONE

        // 设置分隔块是否显示
        holder.divideLine.visibility =
            if ((b.getmStatusList().size > 0 || holder.serviceBackButton.visibility == View.VISIBLE || holder.backingButton.visibility == View.VISIBLE)) View.VISIBLE else View.GONE

        // 调整列表项的点击事件
        try {
            // The row click is set on every bind, so the latest record's values replace the
            // earlier listener.
            ViewClickBinder.setClickListener(holder.itemLayout) {
                // A web detail page opens only for serveType 0 or 1 with a non-empty URL;
                // otherwise control falls through to the product process screen.
                if (serveType > -1 && b.getmAfterSaleDetailHtmlUrl() != null && !b.getmAfterSaleDetailHtmlUrl()!!.isEmpty()) {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    var data = YBRImageDataWithHtml()
                    data.setmHtmlUrl(b.getmAfterSaleDetailHtmlUrl() + "")
                    data.setmHtmlTitle(b.getmAfterSaleDetailHtmlTitle())
                    intent.putExtra("IntentSerialObject", data)
                    activity.startActivity(intent)
                    return@setClickListener
                }
                val data = YBROrderProductData()
                data.setmProductId(b.getmProductId())
                // The sale number is stored as the item id of the product data.
                data.setmItemId(b.getmSaleNo())
                data.setmProductPicUrl(b.getmOrderPicUrl())
                data.setmCategoryType(b.getmCategoryType())
                data.setmProductCount(b.getmProductCount())
                data.setmProductName(b.getmProductName())
                data.setmProductPrice(b.getmProductPrice())
                val intent =
                    Intent(activity, ProductProcesslSelectedActivity::class.java)
                // The product data travels through the shared session field, not through the
                // intent, so it is overwritten by each such click.
                SysApplicationImpl.session.orderProduct =
                    data
                activity.startActivity(intent)
            }
            // 售后申请
            ViewClickBinder.setClickListener(holder.serviceBackButton) {
                // This listener reads servedList[position] when clicked, not the captured record
                // b, so replacing the list without rebinding makes it act on whatever record now
                // sits at that position. The query is appended to the apply URL with no separator,
                // so that URL must already end with its own ? or &.
                if (SysApplicationImpl.session.isLogin && (servedList!![position].getmSelectedProductList() == null || servedList!![position].getmSelectedProductList().size <= 0)) { // 商品仅有一个规格
                    val mPhone: String? =
                        UserManager.getInstance().getUserInfo().mCellphone
                    var productId = servedList!![position].getmProductId()
                    val i = Intent(activity, WebViewActivity::class.java)
                    val data = YBRImageDataWithHtml()
                    data.setmHtmlUrl(
                        servedList!![position].getmApplyAfterSaleUrl() + "LoginCellphone=" + mPhone + "&ProductId=" + productId
                    )
                    data.setmHtmlTitle("售后申请")
                    i.putExtra("IntentSerialObject", data)
                    activity.startActivity(i)
                } else {
                    // When a logged-in user's record has selected products, the record goes to the
                    // handler as message 212 and no dialog opens. A user who is not logged in
                    // always reaches the dialog.
                    if (SysApplicationImpl.session.isLogin) {
                        // 商品规格有多个
                        if (servedList!![position].getmSelectedProductList() != null && servedList!![position].getmSelectedProductList().size > 0) {
                            handler.obtainMessage(212, servedList!![position]).sendToTarget()
                            return@setClickListener
                        }
                    }
                    // All three dialog listeners get the dialog, this adapter and the row
                    // position, so they can look up the record in servedList.
                    val dialog = CustomDialog.create(activity, EnumDialog.btn_served_process, false)
                    dialog.setPositiveText("查看准则")
                    dialog.setMessageListener(ServedRulesClickListener(dialog, this, position))
                    dialog.setPositiveListener(ServedRulesAltClickListener(dialog, this, position))
                    dialog.setNegativeText("继续申请")
                    dialog.setNegativeListener(ApplyAfterSaleClickListener(dialog, this, position))
                    dialog.show()
                }
            }

            // 商品图片显示
            val bitmapUrl = b.getmOrderPicUrl()
            // A null or empty picture URL loads the bundled default asset instead.
            Glide.with(activity)
                .load(if (bitmapUrl == null || bitmapUrl.isEmpty()) "file:///android_asset/man_cashmere_default.png" else bitmapUrl)
                .into(holder.itemImage)
        } catch (e: Exception) {
            // Any exception while setting listeners or loading the image is swallowed and only
            // printed in debug builds; the row is still returned with whatever was bound before
            // the failure.
            if (AppConfig.isDebug())
                e.printStackTrace()
        }
        return v
    }

    /**
     * 增加商品按钮的布局显示
     */
    private fun addButtons(
        parentPanel: LinearLayout, inflater: LayoutInflater,
        data: YBRServedData
    ) {
        // Adds one button view per status entry; this is called only when the list is non-empty.
        for (i in 0..data.getmStatusList().size - 1) {
            val view = inflater.inflate(R.layout.orderserve_btn_list_item_position, null)
            val tagBtn = view.findViewById<Button>(R.id.serve_showbtn)
            val retObj = data.getmStatusList().get(i)
            // 设置按钮显示文字
            if (retObj.getmbtnName() != null) {
                tagBtn.visibility = View.VISIBLE
                tagBtn.text = retObj.getmbtnName()
            } else {
                tagBtn.visibility = View.GONE
            }

            // 根据按钮的类别设置背景图片
            if (retObj.getmbtnName() != null && (retObj.getmbtnName() == "取消售后" || retObj.getmbtnName() == "售后评价")) {
                tagBtn.setBackgroundResource(R.drawable.sl_drawable_black_gray_selected_sp5)
                tagBtn.setTextColor(activity.resources.getColor(R.color.ybren_blue))
            } else {
                tagBtn.setBackgroundResource(R.drawable.sl_drawable_red_sp2)
                tagBtn.setTextColor(activity.resources.getColor(R.color.red))
            }
            // Each button's action receives its own status entry, this adapter and the whole
            // record.
            ViewClickBinder.setClickListener(tagBtn, StatusButtonAction(retObj, this, data))
            // Inserting at index i appends in status order, because the panel was cleared just
            // before this runs.
            parentPanel.addView(view, i)
        }
    }

    // 添加商品类别标签
    private fun addCategoryTags(
        parentPanel: LinearLayout, inflater: LayoutInflater,
        data: YBRServedData
    ) {
        // Adds one text view per category name, in list order, to the cleared tag group.
        for (i in 0..data.getmCategoryName().size - 1) {
            val view = inflater.inflate(R.layout.orderserve_list_item_position, null)
            val tagBtn = view.findViewById<TextView>(R.id.serve_tag)
            tagBtn.text = data.getmCategoryName()[i]
            parentPanel.addView(view, i)
        }
    }

    /**
     * 取消售后申请时显示的对话框
     */
    internal fun showCancelAfterSaleDialog(data: YBRServedData?) {
        // Does nothing when the record or its order id is null. Otherwise the "yes" listener
        // receives the dialog, the record and this adapter, and the "no" listener receives only
        // the dialog.
        if (data?.getmOrderId() != null) {
            val dialog = CustomDialog.create(
                activity,
                EnumDialog.btn_text2sub,
                false
            )
            dialog.setMessageGravity(Gravity.CENTER)
            dialog.setMessage("是否取消售后订单")
            dialog.setNegativeText("否")
            dialog.setPositiveText("是")
            dialog.setNegativeListener(DismissClickListener(dialog))
            dialog.setPositiveListener(
                CancelRefundClickListener(
                    dialog,
                    data, this
                )
            )
            dialog.show()
        }
    }
}
