/*
 * Shows a list of task records in a RecyclerView, one row per item, and reports taps back to the
 * caller through a Handler. The list, handler and shared view pool are passed to the constructor
 * and kept for the adapter's lifetime. Every position reports view type 0, so every row is a task
 * row. Binding copies an item's text fields into its holder, sets the button's states from the
 * status string, and wires throttled clicks that post message 240, carrying the item, to the
 * handler.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.simple.LabelAdapter

class TaskListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var activity: BaseActivity
    val taskList: List<YBRTaskItemData>
    private var handler: Handler
    private var inflater: LayoutInflater
    var listener: LabelAdapter? = null
    private val recycledViewPool: RecyclerView.RecycledViewPool
    /**
     * Starts at -1 and changes only when updateSelectedPosition stores a new value.
     */
    var selectedPosition = -1

    constructor(
        list_data: List<YBRTaskItemData>, context: Activity, handler: Handler,
        recycledViewPool: RecyclerView.RecycledViewPool
    ) {
        taskList = list_data
        inflater = LayoutInflater.from(context)
        // The passed Activity must be a BaseActivity; any other Activity makes this cast throw
        // ClassCastException.
        activity = context as BaseActivity
        this.handler = handler
        // The pool is handed only to the horizontal list built in RadioGroupHolder, so its rows
        // can share recycled views.
        this.recycledViewPool = recycledViewPool
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Type 0 inflates a task row; any other type inflates the empty-item layout.
        if (viewType == 0) {
            viewHolder = TaskItemHolder(
                inflater.inflate(R.layout.taskcenter_layout_item, parent, false)
            )
        } else {
            viewHolder = EmptyItemHolder(
                inflater.inflate(R.layout.empty_item, parent, false)
            )
        }
        return viewHolder
    }

    class EmptyItemHolder(convertView: View) :
        SparseViewHolder(convertView)

    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, position: Int) {
        /**
         * Only type-0 holders are filled; other holders keep their inflated layout.
         */
        if (getItemViewType(position) == 0) {
            val viewHolder = cholder as TaskItemHolder
            try {
                val taskItemData = taskList[position]
                // Row 0 hides its divider so the list has no line above its first item; row 1 and
                // later show one.
                viewHolder.divideLine.visibility =
                    if (position == 0) View.GONE else View.VISIBLE
                viewHolder.descText.setText(taskItemData.mTaskDesc)
                viewHolder.nameText.setText(taskItemData.mTaskName)
                viewHolder.btnText.setText(taskItemData.mTaskBtnText)
                viewHolder.moneyText.text = taskItemData.mTaskMoney
                // Status "1" activates the button and "2" selects it; any other value clears both,
                // so a recycled row drops the previous item's state.
                viewHolder.btnText.isActivated = taskItemData.mTaskStatus == "1"
                viewHolder.btnText.isSelected = taskItemData.mTaskStatus == "2"

                // The action reads taskList at the position captured when the row was bound, then
                // posts message 240 with that item as its obj.
                ViewClickBinder.setThrottledClickAction(viewHolder.btnText) {
                    val yBRTaskItemData = taskList[position]
                    if (yBRTaskItemData != null && handler != null) {
                        handler.obtainMessage(240, yBRTaskItemData)
                            .sendToTarget()
                    }
                }
                // Only status "2" makes the whole row clickable, posting the same message as the
                // button. Other statuses remove the row listener, so a recycled row loses any
                // earlier action.
                if (taskItemData.mTaskStatus == "2") {
                    ViewClickBinder.setThrottledClickAction(viewHolder.itemLayout) {
                        val yBRTaskItemData = taskList[position]
                        if (yBRTaskItemData != null && handler != null) {
                            handler.obtainMessage(
                                240,
                                yBRTaskItemData
                            ).sendToTarget()
                        }
                    }
                } else {
                    ViewClickBinder.setThrottledClickListener(viewHolder.itemLayout, null)
                }
            } catch (e: Exception) {
                // A failure part-way through leaves the row partly filled; the trace is printed
                // only in local debug builds.
                if (AppConfig.instance.isLocalDebug) {
                    e.printStackTrace()
                }
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return taskList.size
    }

    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun release() {
    }

    inner class TaskItemHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var descText: TextView
        var nameText: TextView
        var btnText: TextView
        var moneyText: TextView
        var divideLine: View
        var itemLayout: View

        init {
            // The inflated layout must contain all six ids, because a missing view makes its cast
            // throw.
            itemLayout = convertView.findViewById<View>(R.id.item_layout) as View
            divideLine = convertView.findViewById<View>(R.id.divide_line) as View
            descText = convertView.findViewById<View>(R.id.mTasDesc) as TextView
            nameText = convertView.findViewById<View>(R.id.mTaskName) as TextView
            btnText = convertView.findViewById<View>(R.id.mTaskBtn) as TextView
            moneyText = convertView.findViewById<View>(R.id.mTaskMoney) as TextView
        }
    }

    /**
     * 单选框
     */
    inner class RadioGroupHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var radioGroup: RecyclerView
        var layoutManager: LinearLayoutManager

        init {
            radioGroup = convertView.findViewById(R.id.raidoGroup)
            layoutManager = LinearLayoutManager(activity)
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)

            // The listener is read once, when the holder is created, so changing it later leaves
            // existing holders with the adapter they already have.
            radioGroup.setAdapter(listener)
            radioGroup.setLayoutManager(layoutManager)
            radioGroup.setRecycledViewPool(recycledViewPool)
        }
    }
}
