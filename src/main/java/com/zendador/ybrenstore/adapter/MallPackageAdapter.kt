/*
 * Backs a RecyclerView that shows a shopping list split into an AI group and a normal group, with
 * a header row, product rows and a checkout bar for each group, plus text, empty-state and
 * recommended-product rows. Each bean's type code picks both the layout and the binding branch,
 * and each branch casts the bean's object to the type that code expects. Selection state lives on
 * the hosting activity (current group type, per-group "all checked" flags and has-checked flags),
 * and this adapter reads and writes it directly. Bulk select and clear walk the whole list and
 * then redraw everything with notifyDataSetChanged.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataTypeBean
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ArrangementNewActivity
import com.zendador.ybrenstore.activity.MallPackageActivity
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.holder.MallPackageViewHolder
import com.zendador.ybrenstore.holder.ProductViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MallPackageAdapter(
    private val list_data: List<YBRDataTypeBean>,
    activity: MallPackageActivity,
    handler: Handler
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Only the normal group's bar reads this: above zero its button says "结算", otherwise "预约量体".
     */
    var reserveCount = 0
    /**
     * Passed to every package row and changes both bar buttons to "删除"; it also widens which AI
     * items select-all may check.
     */
    var editMode = false
    var activity: MallPackageActivity = activity
    var handler: Handler = handler
    /**
     * Adapter position of the last bound AI bar row; stays -1 until such a row is bound.
     */
    var aiBottomPosition = -1
    var normalBottomPosition = -1
    /**
     * Positions of the last bound AI and normal header rows, set in the type 5 branch; -1 until
     * bound.
     */
    var aiTypePosition = -1
    var normalTypePosition = -1

    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun getItemViewType(position: Int): Int {
        // The bean's type code must match what its mObj holds, because binding casts without
        // checking: 0, 2 and 7 need YBRMallPackageData, 1 and 5 need String, 3 needs
        // YBRPreProductData.
        return list_data[position].getmType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            // Types 0, 2 and 7 share one layout and holder; the holder's bindData is given the
            // bean and edit mode to tell them apart.
            0, 2, 7 -> {
                val view = inflater.inflate(R.layout.mall_package_list_item, parent, false)
                holder = MallPackageViewHolder(this.activity, view)
            }
            1 -> {
                val view =
                    inflater.inflate(R.layout.item_textview_layout_package, parent, false)
                holder = TextHolder(view)
            }
            3 -> {
                val view =
                    inflater.inflate(R.layout.productdetail_grid_item, parent, false)
                holder = ProductViewHolder(view)
            }
            4 -> {
                val view =
                    inflater.inflate(R.layout.mall_package_list_item_empty, parent, false)
                holder = EmptyHolder(view)
            }
            5 -> {
                val view =
                    inflater.inflate(R.layout.mall_package_list_item_top, parent, false)
                holder = TopHolder(view)
            }
            6 -> {
                val view = inflater.inflate(
                    R.layout.mall_package_list_item_group_bottom,
                    parent,
                    false
                )
                holder = BottomHolder(view)
            }
            // Types 6 and 8 inflate the same bar layout; only binding differs, with 6 for the
            // normal group and 8 for the AI group.
            8 -> {
                val view = inflater.inflate(
                    R.layout.mall_package_list_item_group_bottom,
                    parent,
                    false
                )
                holder = BottomHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.mall_package_list_item, parent, false)
                holder = MallPackageViewHolder(this.activity, view)
            }
        }

        return holder
    }

    /**
     * Despite its name, checks the group named by the activity's currentSelectedType: "3" checks
     * AI items, "0" checks normal items, and any other value changes nothing but still redraws.
     * For "3", outside edit mode only valid AI items with status "1" are checked, while in edit
     * mode every valid AI item whose status is not "-1" is. For "0" every valid normal item is
     * checked whatever its status. The activity flags are set only when at least one item matches.
     */
    fun checkAllAI() {
        val selectedType = this.activity.currentSelectedType
        for (dataTypeBean in list_data) {
            if (dataTypeBean.mObj is YBRMallPackageData) {
                val data = dataTypeBean.mObj as YBRMallPackageData
                if ("3" == selectedType && dataTypeBean!!.isValidGood() &&
                    (data).isAIProduct &&
                    ((!this.editMode && "1" == data.mStatus) || (this.editMode && "-1" != data.mStatus))
                ) {
                    this.activity.hasCheckedAI = true
                    this.activity.allCheckedAI = "1"
                    data.isChecked = 1
                }
                if ("0" == selectedType && dataTypeBean!!.isValidGood() &&
                    (data).isNormalProduct
                ) {
                    this.activity.hasCheckedNormal = true
                    this.activity.allCheckedNormal = "1"
                    data.isChecked = 1
                }
            }
        }
        // A full redraw makes the header checkbox and the bar rebind from the flags just changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0, 2, 7 -> {
                val dataTypeBean = this.list_data[position]
                val packageData = dataTypeBean.mObj as YBRMallPackageData
                (holder as MallPackageViewHolder).bindData(
                    position,
                    this.activity,
                    this.handler,
                    dataTypeBean,
                    this.editMode
                )
            }
            1 -> {
                val textHolder = holder as TextHolder
                val inValidText = list_data[position].getmObj() as String
                textHolder.itemText.text = inValidText
                // The button is shown only on the header whose text is exactly "— 失效商品 —"; on any
                // other text row it is hidden, though the click binding below is still attached.
                if ("— 失效商品 —" == inValidText) {
                    textHolder.itemBtn.visibility = View.VISIBLE
                } else {
                    textHolder.itemBtn.visibility = View.GONE
                }
                ViewClickBinder.bindClick(
                    textHolder.itemBtn
                ) { handler.obtainMessage(255).sendToTarget() }
            }
            4 -> {
                val emptyHolder = holder as EmptyHolder
                try {
                    ViewClickBinder.bindClickListener(
                        emptyHolder.button,
                        object : View.OnClickListener {
                            @SensorsDataInstrumented
                            override fun onClick(v: View) {
                                val arrangeIntent =
                                    Intent(activity, ArrangementNewActivity::class.java)
                                activity.startActivity(arrangeIntent)
                                // Records the click with the Sensors Data analytics SDK after
                                // starting the arrangement screen.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        }
                    )
                } catch (e: Exception) {
                    // Binding errors are swallowed; the stack trace is printed only in debug
                    // builds.
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
            5 -> {
                // Group header: its checkbox selects or clears every item of the group
                val topHolder = holder as TopHolder
                val typeName = list_data[position].getmObj() as String
                try {
                    topHolder.nameText.text = typeName
                    // The header's text decides its group: "AI定制" is the AI group and any other
                    // name counts as the normal group.
                    if ("AI定制" == typeName) {
                        aiTypePosition = position
                        // The checkbox state is shown with isActivated and taken from the
                        // activity's per-group flag, so each rebind after a redraw brings it back
                        // in line with the flags.
                        topHolder.checkBox.isActivated =
                            "1" == this.activity.allCheckedAI
                    } else {
                        normalTypePosition = position
                        topHolder.checkBox.isActivated =
                            "1" == this.activity.allCheckedNormal
                    }
                    ViewClickBinder.bindClick(
                        topHolder.checkBoxLayout
                    ) { topHolder.checkBox.performClick() }
                    ViewClickBinder.bindClick(
                        topHolder.checkBox
                    ) {
                        val packageData = YBRMallPackageData()
                        // The activated state is flipped by hand and then read back to choose
                        // between selecting and clearing the group.
                        topHolder.checkBox.isActivated =
                            !topHolder.checkBox.isActivated
                        if ("AI定制" == typeName) {
                            // The group type must be set before checkAllAI or clearSelectedType,
                            // because both read currentSelectedType to decide which items to
                            // touch.
                            this.activity.currentSelectedType = "3"
                            this.activity.allCheckedAI = if (topHolder.checkBox.isActivated) "1" else "0"
                            packageData.mProductType = "3"
                        } else {
                            this.activity.currentSelectedType = "0"
                            this.activity.allCheckedNormal = if (topHolder.checkBox.isActivated) "1" else "0"
                            packageData.mProductType = "0"
                        }
                        if (topHolder.checkBox.isActivated) {
                            checkAllAI()
                        } else {
                            clearSelectedType()
                        }
                        // Message 203 is sent after the items change, so the handler sees the new
                        // selection.
                        handler.obtainMessage(203).sendToTarget()
                    }
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
            6 -> {
                val bottomHolder = holder as BottomHolder
                val btn = bottomHolder.commitBtn
                var btnText = "结算"
                if (editMode) {
                    btnText = "删除"
                } else if (reserveCount > 0) {
                    btnText = "结算"
                } else {
                    btnText = "预约量体"
                }
                btn.text = btnText
                normalBottomPosition = position
                // The button is enabled only while the activity reports a checked normal item;
                // isSelected carries edit mode for the layout's styling.
                bottomHolder.commitBtn.isEnabled = this.activity.hasCheckedNormal
                bottomHolder.commitBtn.isSelected = editMode
                bottomHolder.allPriceText.text =
                    "￥" + this.activity.allNormalprice.toInt() + ".00"
                ViewClickBinder.bindClick(
                    bottomHolder.commitBtn
                ) {
                    // The type is set before updateBottomLayout and doMallCommit, so both activity
                    // calls work on the normal group.
                    this.activity.currentSelectedType = "0"
                    this.activity.updateBottomLayout()
                    this.activity.doMallCommit()
                }
            }
            8 -> {
                val bottomHolderAI = holder as BottomHolder
                // Unlike the normal bar, this button ignores reserveCount: it says "删除" in edit
                // mode and "结算" otherwise.
                bottomHolderAI.commitBtn.text = if (editMode) "删除" else "结算"
                aiBottomPosition = position
                bottomHolderAI.commitBtn.isEnabled = this.activity.hasCheckedAI
                bottomHolderAI.commitBtn.isSelected = editMode
                bottomHolderAI.allPriceText.text =
                    "￥" + this.activity.allAIprice.toInt() + ".00"
                ViewClickBinder.bindClick(
                    bottomHolderAI.commitBtn
                ) {
                    // Sets type "3" before the activity calls, so the commit applies to the AI
                    // group.
                    this.activity.currentSelectedType = "3"
                    this.activity.updateBottomLayout()
                    this.activity.doMallCommit()
                }
            }
            3 -> try {
                val productHolder = holder as ProductViewHolder
                val data = list_data[position].getmObj() as YBRPreProductData
                productHolder.bind(this.activity, this.handler, data, position)
            } catch (e2: Exception) {
                if (AppConfig.isDebug()) {
                    e2.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Clears the group named by currentSelectedType. For "3", each AI item resets the AI flags,
     * but only valid items are unchecked. For "0", every package item resets the normal flags,
     * whether or not it is normal, and only valid normal items are unchecked. Any other value
     * changes nothing but still redraws.
     */
    fun clearSelectedType() {
        val selectedType = this.activity.currentSelectedType
        for (dataTypeBean in list_data) {
            when (dataTypeBean.mObj) {
                is YBRMallPackageData -> {
                    if ("3" == selectedType) {
                        val data = dataTypeBean.mObj as YBRMallPackageData
                        if (data.isAIProduct) {
                            this.activity.hasCheckedAI = false
                            this.activity.allCheckedAI = "0"
                            if (dataTypeBean!!.isValidGood()) {
                                data.isChecked = 0
                            }
                        }
                    }

                    if ("0" == selectedType) {
                        this.activity.hasCheckedNormal = false
                        this.activity.allCheckedNormal = "0"
                        val data = dataTypeBean.mObj as YBRMallPackageData
                        if (data.isNormalProduct && dataTypeBean!!.isValidGood()) {
                            data.isChecked = 0
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the label views in the given layout with one inflated text view per label from the
     * product, in list order.
     */
    private fun fillLabels(itemLabelLayout: LinearLayout, data: YBRPreProductData) {

        val itemLabelList = data.getmItemLabel()
        val labels = itemLabelList
        itemLabelLayout.removeAllViews()
        for (i in labels.indices) {
            // Inflating with a null parent means any layout_ attributes on the label layout's root
            // are not applied when the view is added.
            val itemView = LayoutInflater.from(this.activity).inflate(
                R.layout.product_detail_layout_top_text, null
            )
            val textView = itemView.findViewById<TextView>(R.id.content_text)
            textView.text = labels[i]
            itemLabelLayout.addView(itemView)
        }
    }

    inner class TextHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var itemBtn: TextView = convertView.findViewById(R.id.itemBtn)
        var itemText: TextView = convertView.findViewById(R.id.itemText)
    }

    inner class TopHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var checkBox: CheckBox = convertView.findViewById(R.id.mall_package_checkbox)
        var checkBoxLayout: View = convertView.findViewById(R.id.mall_package_checkbox_layout)
        var nameText: TextView = convertView.findViewById(R.id.mall_package_name)

    }

    inner class BottomHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var commitBtn: TextView = convertView.findViewById(R.id.item_commit_btn)
        var allPriceText: TextView = convertView.findViewById(R.id.item_mall_package_allprice)

    }

    inner class EmptyHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var button: Button = convertView.findViewById(R.id.product_up_btn)

    }

    /**
     * The redraw matters because the normal bar's button text depends on whether this count is
     * above zero.
     */
    fun updateReserveCount(count: Int) {
        reserveCount = count
        notifyDataSetChanged()
    }

    /**
     * Sets both values before a single redraw, so package rows and both bars rebind once with the
     * new edit mode and count.
     */
    fun updateEditState(edit: Boolean, count: Int) {
        reserveCount = count
        editMode = edit
        notifyDataSetChanged()
    }

    /**
     * Unchecks every valid package item in both groups, but leaves the activity's has-checked and
     * all-checked flags as they were, so headers and bars keep their previous state unless the
     * caller resets those flags.
     */
    fun clearSelection() {
        for (dataTypeBean in list_data) {
            val obj = dataTypeBean.mObj
            if (obj is YBRMallPackageData) {
                if (dataTypeBean!!.isValidGood()) {
                    obj.isChecked = 0
                }
            }
        }
        notifyDataSetChanged()
    }
}
