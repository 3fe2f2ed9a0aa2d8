/*
 * Shows a mixed list in a RecyclerView with three kinds of rows: label rows, mall package rows
 * with a selectable checkbox, and look cards that open a detail screen. Each item's getmType() is
 * the view type, and both onCreateViewHolder and onBindViewHolder switch on that number, with the
 * bind step casting getmData() to the matching data class. Selection lives in selectedMap, keyed
 * by adapter position. initSelection seeds it, checkbox taps change it, and callers read it
 * through getSelectedMap; every toggle also posts message 203 to the handler. A tap on a row
 * either requests item details or starts DapeiLookDetailActivity after storing the look on the
 * application instance.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.DapeiLookDetailActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide

class MallItemAdapter(list_data: List<YBRDataType>, private val context: Activity, private val handler: Handler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: List<YBRDataType> = list_data
    /**
     * Maps adapter position to 1 (selected) or 0 (deselected), and a missing key counts as
     * deselected. Keys are positions, not item ids, so they only stay correct while items keeps
     * the same order.
     */
    private val selectedMap = HashMap<Int, Int>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Marks every type 2 row whose status is "1" as selected, without clearing entries that are
     * already there. For example, type 2 rows at positions 3 and 5 with statuses "1" and "2" add
     * only {3=1}.
     */
    fun initSelection() {
        for (i in items.indices) {
            val dataType = items[i]
            if (dataType.getmType() == 2) {
                // Type 2 rows must carry YBRMallPackageData; any other payload throws
                // ClassCastException here and in onBindViewHolder.
                val data = dataType.getmData() as YBRMallPackageData
                if (data.mItemStatus == "1") {
                    selectedMap[i] = 1
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This value goes straight to onCreateViewHolder as viewType, so item types and the holder
     * switch must stay in step.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getmType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // view types: 1 = label row, 2 = mall package item, 3 = dapei look
        when (getItemViewType(position)) {
            1 -> {
                // Label rows also carry YBRMallPackageData, but only its name is shown.
                val labelData = items[position].getmData() as YBRMallPackageData
                val viewHolder = holder as LabelViewHolder
                viewHolder.nameView.text = labelData.mItemName
            }
            2 -> {
                val data = items[position].getmData() as YBRMallPackageData
                val itemStatus = data.mItemStatus
                val viewHolder = holder as MallItemViewHolder
                viewHolder.productTitle.text = data.getmItemName()
                viewHolder.productPrice.text = "￥" + data.getmItemPrice()
                viewHolder.productLabel.text = "" + data.mRecommendLable
                var imageUrl = data.getmImgUrl()
                // A null or empty URL falls back to an image bundled in the app's assets.
                if (imageUrl == null || imageUrl.length <= 0) {
                    imageUrl = "file:///android_asset/man_cashmere_default.png"
                }
                Glide.with(context).load(imageUrl).into(viewHolder.itemImage)
                // Only status "1" rows can be selected. Status "2" and "3" rows get the shangpxj
                // and miaolxj markers further down instead.
                if (itemStatus == "1") {
                    viewHolder.checkBox.isEnabled = true
                    viewHolder.checkBoxLayout.isClickable = true
                    ViewClickBinder.bindClick(viewHolder.checkBox) {
                        // A recycled holder rebound to a disabled row keeps this binding, so it
                        // must not toggle anything then.
                        if (!viewHolder.checkBox.isEnabled) return@bindClick
                        viewHolder.checkBox.isSelected = !viewHolder.checkBox.isSelected
                        // Selection is tracked with isSelected, not isChecked. Deselecting stores
                        // 0 rather than removing the key, so getSelectedMap can hold zero entries.
                        selectedMap[position] = if (viewHolder.checkBox.isSelected) 1 else 0
                        // Sent after the map is updated, so whoever handles 203 can read the new
                        // selection right away.
                        handler.sendEmptyMessage(203)
                    }
                } else {
                    viewHolder.checkBox.isEnabled = false
                    viewHolder.checkBoxLayout.isClickable = false
                    viewHolder.checkBox.setOnCheckedChangeListener(null)
                }
                // Runs after both branches so a recycled holder shows this position's state rather
                // than the last row's. For example, position 4 with no key shows as unselected.
                viewHolder.checkBox.isSelected = selectedMap.containsKey(position) && selectedMap[position] == 1
                val detailUrl = data.getmMarkImg().getmImgUrl()
                // The mark image tag is shown only when its URL is non-empty; otherwise it is
                // hidden so a recycled holder doesn't keep an old image.
                if (detailUrl != null && detailUrl.length > 0) {
                    viewHolder.detailImageTag.visibility = View.VISIBLE
                    Glide.with(context)
                            .load(if (detailUrl.length > 0) detailUrl else "file:///android_asset/man_cashmere_default.png")
                            .into(viewHolder.detailImageTag)
                } else {
                    viewHolder.detailImageTag.visibility = View.GONE
                }
                ViewClickBinder.bindClickListener(viewHolder.itemLayout, View.OnClickListener {
                    // Does nothing when the shop item id is null or empty. The entry source is set
                    // before the request is made.
                    if (data.getmShopItemId() != null && data.getmShopItemId()!!.length > 0) {
                        SysApplicationImpl.Companion.getInstance().setEntrySource("APP-dapeilook")
                        YBRRequestInstance.Companion.requestItemDetail(context, data.getmShopItemId(), false, false)
                    }
                })
                // Forwards taps on the wider area to the checkbox, so both paths go through the
                // same toggle code and its enabled check.
                ViewClickBinder.bindClick(viewHolder.checkBoxLayout) {
                    viewHolder.checkBox.performClick()
                }
                viewHolder.shangpxj.visibility = if (itemStatus == "2") View.VISIBLE else View.GONE
                viewHolder.miaolxj.visibility = if (itemStatus == "3") View.VISIBLE else View.GONE
            }
            3 -> {
                val dapeiLookData = items[position].getmData() as YBRDapeiLookData
                val viewHolder = holder as LookItemViewHolder
                viewHolder.title.text = dapeiLookData.mTitle
                var imageUrl = dapeiLookData.mImgUrl
                if (imageUrl == null || imageUrl.length <= 0) {
                    imageUrl = "file:///android_asset/man_cashmere_default.png"
                }
                Glide.with(context).load(imageUrl).into(viewHolder.image)
                // Recycled holders still hold the previous look's label views, so they are removed
                // before the new labels are added.
                viewHolder.labelLayout.removeAllViews()
                for (label in dapeiLookData.mLabelList) {
                    val view = inflater.inflate(R.layout.dapei_layout_label_item_2, null)
                    val nameText = view.findViewById<TextView>(R.id.item_title)
                    nameText.text = label.mLabelName
                    viewHolder.labelLayout.addView(view)
                }
                ViewClickBinder.bindClick(viewHolder.itemLayout) {
                    val intent = Intent(context, DapeiLookDetailActivity::class.java)
                    // The look is handed to the detail screen by storing it on the application
                    // instance, not by putting it in the Intent.
                    SysApplicationImpl.Companion.getInstance().setDapeiLookData(dapeiLookData)
                    SysApplicationImpl.Companion.getInstance().setEntrySource("APP-dapeilook")
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Any type other than 1, 2 or 3 gets arrange_layout_city_select wrapped in a LabelViewHolder,
     * and onBindViewHolder has no branch for it, so such rows stay unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            3 -> {
                val view = inflater.inflate(R.layout.dapeilook_detail_list_item_similar, parent, false)
                viewHolder = LookItemViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.dapeilook_detail_list_item, parent, false)
                viewHolder = MallItemViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.dapeilook_detail_list_item_label, parent, false)
                viewHolder = LabelViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.arrange_layout_city_select, parent, false)
                viewHolder = LabelViewHolder(view)
            }
        }
        return viewHolder
    }

    inner class LabelViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var nameView: TextView
        init {
            nameView = convertView.findViewById(R.id.name)
        }
    }

    inner class MallItemViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var cucunBuzu: View
        var shangpxj: View
        var miaolxj: View
        var gongybg: View
        var detailImageTag: ImageView
        var checkBox: CheckBox
        var checkBoxLayout: View
        var itemLayout: View
        var productLabel: TextView
        var productTitle: TextView
        var productPrice: TextView
        var itemImage: ImageView
        init {
            cucunBuzu = convertView.findViewById(R.id.item_cucun_buzu)
            shangpxj = convertView.findViewById(R.id.item_shangpxj)
            miaolxj = convertView.findViewById(R.id.item_miaolxj)
            gongybg = convertView.findViewById(R.id.item_gongybg)
            detailImageTag = convertView.findViewById(R.id.itemDetailImageTag)
            checkBox = convertView.findViewById(R.id.mall_package_checkbox)
            itemLayout = convertView.findViewById<View>(R.id.item_layout)
            checkBoxLayout = convertView.findViewById<View>(R.id.mall_package_checkbox_layout)
            productLabel = convertView.findViewById(R.id.productLable)
            productTitle = convertView.findViewById(R.id.product_title)
            productPrice = convertView.findViewById(R.id.product_price)
            itemImage = convertView.findViewById(R.id.itemImage)
        }
    }

    inner class LookItemViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var image: ImageView
        var title: TextView
        var itemLayout: View
        var labelLayout: ViewGroup
        init {
            image = convertView.findViewById(R.id.item_image)
            title = convertView.findViewById(R.id.item_name)
            itemLayout = convertView.findViewById(R.id.item_layout)
            labelLayout = convertView.findViewById(R.id.lable_layout)
            // Makes the image square at half of the screen width minus a 10dp gap. For example, on
            // a 1080 px wide screen where dp_10 resolves to 30 px, each side is (1080 - 30) / 2 =
            // 525 px.
            val width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_10)) / 2
            image.layoutParams = LinearLayout.LayoutParams(width, width)
        }
    }

    /**
     * Removes every selection, including those seeded by initSelection; call initSelection again
     * to restore the defaults.
     */
    fun clearSelection() {
        selectedMap.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own map, not a copy, so callers see every later toggle and clear.
     */
    fun getSelectedMap(): Map<Int, Int> {
        return selectedMap
    }

    fun onResume() {

    }

    fun onPause() {

    }

    fun onDestroy() {

    }
}
