/*
 * Renders a body-measurement form as a RecyclerView list, where each entry's mType chooses a row:
 * a title, a text-entry measure row, a radio group, an option grid or a save/delete/default button
 * row. getItemViewType rewrites types 2 and 3 to 5 based on fields of bodyData and oneForAdd, so
 * both onCreateViewHolder and onBindViewHolder work from the rewritten type and those rows get an
 * empty, collapsed holder. bodyData is shared state that is both read and written: the radio group
 * sets mOneForKnowBodyData and then rebinds the whole list, which shows or hides the type 11 and
 * type 3 rows. User actions leave the adapter as messages on handler (247, 127, 126) or through
 * ToggleOptionAction, not as direct calls.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.chinatelecom.account.api.CtAuth
import cn.udesk.UdeskUtil
import cn.udesk.photoselect.decoration.GridSpacingItemDecoration

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureOptionData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class MeasureBodyAdapter(
    var bodyData: YBRMeasureBodyData,
    var dataList: List<YBRDataType>,
    context: Activity,
    private val handler: Handler,
    private val recycledViewPool: RecyclerView.RecycledViewPool,
    val oneForAdd: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the watcher made on the most recent focus gain; one field serves every measure row, so
     * only that last watcher can be removed by reference.
     */
    private var textWatcher: TextWatcher? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The cast throws ClassCastException at construction if the passed Activity is not a
     * BaseActivity.
     */
    private val activity: BaseActivity = context as BaseActivity

    override fun getItemCount(): Int {
        return dataList.size
    }

    // Rows that must not be shown are mapped to type 5 (empty item)
    override fun getItemViewType(i: Int): Int {
        // Example: a type 2 row stays 2 only when mGender is not "女", oneForAdd is not "0" and
        // mBodyMeasureType is "1"; failing any one of these gives 5.
        var itemtype = dataList[i].getmType()
        if (itemtype == 2) {
            if (bodyData?.mGender == "女" || oneForAdd == "0") {
                itemtype = 5
            }
            // This check is separate from the one above, so mBodyMeasureType alone can hide the
            // row.
            if (bodyData!!.mBodyMeasureType != "1") {
                itemtype = 5
            }
        }
        // Reads the stored type again, so the type 3 rule is judged on the data and not on the
        // type 2 rewrite.
        if (dataList.get(i).getmType() == 3) {
            if (bodyData?.mGender == "女" || bodyData.mOneForKnowBodyData == "1") {
                itemtype = 5
            }
        }

        return itemtype
    }

    /**
     * Swaps the list reference and rebinds every row; the new list is not copied.
     */
    fun notifyDataSetChanged(datas: List<YBRDataType>) {
        dataList = datas
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, i1: Int) {
        // Recomputes the rewritten type so the branch matches the holder that onCreateViewHolder
        // built for that type.
        val type = getItemViewType(i1)
        when {
            // Each branch also checks the holder class; a type whose holder does not match falls
            // through to the last branch and is collapsed.
            type == 10 && cholder is TitleHolder -> {
                try {
                    // A non-String payload throws here; it is caught and the old title text stays.
                    cholder.title.setText(dataList[i1].mData as String)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            (type == 1 || type == 11) && cholder is MeasureDataHolder -> {
                try {
                    val c = cholder as MeasureDataHolder?
                    val titleData = dataList[i1].mData as YBRMeasureOptionData
                    // The divider is hidden only on a type 11 row whose name is "胸围"; every other
                    // row keeps it.
                    c!!.divideLine.visibility = if ((type == 11 && (titleData.mMeasureName != null && titleData.mMeasureName == "胸围"))) View.GONE else View.VISIBLE
                    // Type 11 rows collapse while mOneForKnowBodyData is "0"; type 1 rows are
                    // always shown.
                    if (type == 11 && bodyData?.mOneForKnowBodyData == "0") {
                        setItemVisible(false, c.itemView)
                    } else {
                        setItemVisible(true, c.itemView)
                        c.name.setText(titleData.mMeasureName)
                        c.value.hint = titleData.mMeasureHint
                        c.desc.text = titleData.mMeasureUnit

                        val image = titleData.mMeasureNotice
                        // The notice icon is shown only for a non-empty image URL; INVISIBLE keeps
                        // its space so the row layout does not shift.
                        if (image.getmImgUrl() != null && image.getmImgUrl().isNotEmpty()) {
                            c.noticeImage.visibility = View.VISIBLE
                            // The image data object goes out as the obj of message 247.
                            ViewClickBinder.bind(c.noticeImage) {
                                handler.obtainMessage(247, image).sendToTarget()
                            }
                        } else {
                            c.noticeImage.visibility = View.INVISIBLE
                        }
                        if (textWatcher != null) {
                            // A recycled field may still hold a watcher bound to another row's
                            // titleData; removing it first keeps the setText below from writing
                            // into that row.
                            c.value.removeTextChangedListener(textWatcher)
                        }
                        // The value is only written back to the data while the field has focus
                        c.value.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                            if (hasFocus) {
                                textWatcher =
                                    object : TextWatcher {
                                        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                                        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                                        override fun afterTextChanged(editable: Editable) {
                                            // Copies the whole field text on each edit, so a
                                            // cleared field stores an empty string.
                                            titleData.mMeasureValue = "" + c.value.text
                                        }
                                    }
                                c.value.addTextChangedListener(textWatcher)
                            } else {
                                c.value.removeTextChangedListener(textWatcher)
                            }
                        }
                        // Runs after the old watcher is removed; it writes back only if this field
                        // is focused with a watcher already attached.
                        c.value.setText(titleData.mMeasureValue)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Divider rows carry no data to bind.
            type == -2 -> {}

            type == 2 && cholder is AddGroupHolder -> {
                val c_ = cholder
                c_.title.text = "请完善您的胸腰臀数据"
                // Selects child 1 unless mOneForKnowBodyData is "1", then child 0; this runs
                // before this bind sets its own listener.
                c_.group.getChildAt(if (bodyData?.mOneForKnowBodyData != "1") 1 else 0).performClick()
                // button1 stores "1" and any other id stores "0"; the full rebind then lets
                // getItemViewType and the type 11 and type 3 branches use the new value.
                c_.group.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                    if (checkedId == R.id.button1) {
                        bodyData?.mOneForKnowBodyData = "1"
                    } else {
                        bodyData?.mOneForKnowBodyData = "0"
                    }
                    notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
                }
            }

            // The grid is shown only when mOneForKnowBodyData is exactly "0"; any other value or
            // holder class collapses the row.
            type == 3 -> if (bodyData.mOneForKnowBodyData == "0" && cholder is BodyGridHolder) {
                val e = cholder
                setItemVisible(true, e.itemView)
                val data0: YBRMeasureOptionData = dataList[i1].getmData() as YBRMeasureOptionData
                e.title.setText(data0.mMeasureName)
                // The inner adapter is made once per holder; later binds pass new data and the
                // position to setItemData.
                if (e.grid.adapter == null) {
                    val adapter00 = ProductGridOptionAdapterBody(activity, handler, data0, e.itemWidth, e.spacing, e.columns, true, oneForAdd, object : ProcessItemCallback() {
                    })
                    e.grid.adapter = adapter00
                    // The decoration is added only when the adapter is created, so spacing does
                    // not pile up on rebinds.
                    e.grid.addItemDecoration(GridSpacingItemDecoration(3, UdeskUtil.dip2px(activity, 10), false))
                } else {
                    (e.grid.adapter as ProductGridOptionAdapterBody).setItemData(data0, i1)
                }
            } else {
                setItemVisible(false, cholder.itemView)
            }

            type == 4 && cholder is ButtonHolder -> {
                try {
                    val a = cholder
                    ViewClickBinder.bind(a.title) {
                        // Tapping the title view sends message 127 with no payload.
                        handler.sendEmptyMessage(127)
                    }
                    a.itemLayout.visibility = if ((bodyData?.mBodyMeasureEditAble == "1")) View.VISIBLE else View.GONE
                    // Delete is shown only when the data is editable ("1") and mBodyMeasureId is
                    // non-empty, so entries without an id cannot be deleted.
                    a.deleteButton.visibility = if ((bodyData?.mBodyMeasureEditAble == "1") && !bodyData?.mBodyMeasureId.isNullOrEmpty()) View.VISIBLE else View.GONE
                    ViewClickBinder.bind(a.deleteButton) {
                        val dialog = CustomDialog.create(
                            activity, EnumDialog.btn_text2sub, false
                        )
                        dialog.setMessage("是否确认删除该身材数据")
                        dialog.setNegativeText("我再想想")
                        dialog.setPositiveText("确认删除")
                        dialog.setNegativeListener {
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                        dialog.setPositiveListener {
                            dialog.dismiss()
                            // Message 126 is sent only after the user confirms; the negative
                            // button just dismisses.
                            handler.sendEmptyMessage(126)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                        dialog.show()
                    }
                    // Selection mirrors mDefault being "1"; ToggleOptionAction gets both the
                    // holder and this adapter.
                    a.defaultButton.isSelected = (bodyData?.mDefault == "1")
                    ViewClickBinder.bind(a.defaultButton, ToggleOptionAction(a, this))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> if (cholder.itemView != null) {
                setItemVisible(false, cholder.itemView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Types 1 and 11 share one layout; 5 and any unknown type get empty_item.
        return if (i == 10) {
            val view = inflater.inflate(R.layout.product_process_list_item_title, parent, false)
            TitleHolder(view)
        } else if (i == 1) {
            val view = inflater.inflate(R.layout.measure_data_item, parent, false)
            MeasureDataHolder(view)
        } else if (i == 11) {
            val view = inflater.inflate(R.layout.measure_data_item, parent, false)
            MeasureDataHolder(view)
        } else if (i == -2) {
            val view = inflater.inflate(R.layout.divide_layout, parent, false)
            DapeiLookItemHolder(view)
        } else if (i == 2) {
            val view = inflater.inflate(R.layout.measure_data_item_add_group, parent, false)
            AddGroupHolder(view)
        } else if (i == 3) {
            // This view is inflated against the parent, so it has layoutParams before it is
            // attached and setItemVisible can resize it.
            val view = inflater.inflate(R.layout.product_process_list_item_body, parent, false)
            // Three columns with spacing 1F and editing off.
            BodyGridHolder(view, 3, 1F, false)
        } else if (i == 4) {
            val view = inflater.inflate(R.layout.measure_btn_item, parent, false)
            ButtonHolder(view)
        } else {
            val view = inflater.inflate(R.layout.empty_item, parent, false)
            EmptyItemHolder(view)
        }
    }

    // Hidden rows also get a zero size so they take no space in the list
    fun setItemVisible(visible: Boolean, item: View) {
        // Without layoutParams nothing changes, not even visibility.
        if (item.layoutParams == null) {
            return
        }
        // Assumes the row is laid out by a RecyclerView; other params would throw a cast
        // exception.
        val param = item.layoutParams as RecyclerView.LayoutParams
        if (visible) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            param.width = ViewGroup.LayoutParams.MATCH_PARENT
            item.visibility = View.VISIBLE
        } else {
            item.visibility = View.GONE
            param.height = 0
            param.width = 0
        }
        // Reassigning the params makes the view request a new layout, so the size change takes
        // effect.
        item.layoutParams = param
    }

    fun refresh() {}
    class EmptyItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class MeasureDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var desc: TextView
        var value: EditText
        var divideLine: View
        var noticeImage: View

        init {
            name = itemView.findViewById(R.id.name)
            desc = itemView.findViewById(R.id.desc)
            value = itemView.findViewById(R.id.value)
            divideLine = itemView.findViewById(R.id.divide_line)
            noticeImage = itemView.findViewById(R.id.noticeImage)
        }
    }

    inner class AddGroupHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var title: TextView
        var group: RadioGroup

        init {
            title = itemView.findViewById(R.id.processName)
            group = itemView.findViewById(R.id.group)
        }
    }

    inner class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView

        init {
            title = itemView.findViewById(R.id.processName)
        }
    }

    inner class ButtonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var deleteButton: TextView
        var defaultButton: TextView
        var itemLayout: View

        init {
            title = itemView.findViewById(R.id.btn_save)
            deleteButton = itemView.findViewById(R.id.btn_delete)
            defaultButton = itemView.findViewById(R.id.btn_default)
            itemLayout = itemView.findViewById(R.id.itemLayout)
        }
    }

    /**
     * Each grid row shares recycledViewPool with the other grids, so inner item views can be
     * reused across rows.
     */
    inner class BodyGridHolder(itemView: View, mColumns: Int, mSpacing: Float, mEditable: Boolean) : RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val grid: RecyclerView
        val columns: Int
        val itemWidth: Int
        var spacing: Float
        var editable: Boolean

        init {
            title = itemView.findViewById(R.id.processName)
            grid = itemView.findViewById(R.id.gridview)
            columns = mColumns
            spacing = mSpacing
            editable = mEditable
            var layoutManager = GridLayoutManager(itemView.context, mColumns)
            // Returns inner children to the shared pool when the grid is detached, so other grids
            // can reuse them.
            layoutManager.recycleChildrenOnDetach = true
            layoutManager.isAutoMeasureEnabled = true
            grid.isNestedScrollingEnabled = false
            grid.layoutManager = layoutManager
            grid.setRecycledViewPool(recycledViewPool)
            // Screen width minus both side margins and the gaps between columns, split per column
            itemWidth =
                (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_15) - DimenUtil.getDimen(R.dimen.dp_15) - ((mColumns - 1) * DimenUtil.getDimen(R.dimen.dp_10))) / mColumns
        }
    }

}
