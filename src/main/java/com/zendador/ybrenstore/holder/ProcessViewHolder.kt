/*
 * Binds a named process entry that contains a horizontally scrolling nested list. The holder sets
 * up the nested RecyclerView once when it is built, with a shared view pool, a spacing decoration
 * and a horizontal layout manager. bindProcess then fills it for each item by building a
 * ProcessItemAdapter from that item and the holder's context and handler.
 */
package com.zendador.ybrenstore.holder

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.UdeskUtil

import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.simple.ProcessItemAdapter
import com.zendador.ybrenstore.util.SpaceItemDecoration

/**工艺ViewHolder**/
class ProcessViewHolder
(
    var context: Context,
    var handler: Handler,
    recycledViewPool: RecyclerView.RecycledViewPool?,
    convertView: View)
    :RecyclerView.ViewHolder(convertView)
{
    var gridView: RecyclerView = convertView.findViewById<RecyclerView>(R.id.gridview).apply {
        this.setRecycledViewPool(recycledViewPool)
    }
    var processName:TextView = convertView.findViewById(R.id.processName)
    var layoutManager:LinearLayoutManager = LinearLayoutManager(context)
    var adapter: ProcessItemAdapter? = null
    // This is separate from the constructor parameter of the same name, which the gridView
    // initializer uses. The property starts null, so the pool call in bindProcess applies only a
    // value assigned to it from outside.
    var recycledViewPool:RecyclerView.RecycledViewPool? = null

    init {
        // The decoration is added once here rather than in bindProcess, so rebinding a reused
        // holder does not stack decorations.
        gridView.addItemDecoration(SpaceItemDecoration(4, UdeskUtil.dip2px(context, 15), false))
        // The orientation is set before the manager is attached on the first bind, so the nested
        // list lays out horizontally from the start.
        layoutManager.orientation = RecyclerView.HORIZONTAL
    }

    fun bindProcess(position:Int,itemProcess:YBRProcessItemData)
    {
        // Any exception is printed and swallowed, and the views keep whatever they showed before.
        try
        {
            // The layout manager is attached on the first bind. Every bind shows the name of the
            // given item, and later binds give the grid a new adapter for that item.
            processName.text = itemProcess.mProcessName
            if(adapter == null)
            {
                adapter = ProcessItemAdapter(context,handler, itemProcess)
                gridView.adapter = adapter
                gridView.layoutManager = layoutManager

                recycledViewPool?.let { gridView.setRecycledViewPool(recycledViewPool) }
            }
            else
            {
                adapter = ProcessItemAdapter(context,handler, itemProcess)
                gridView.adapter = adapter
            }
        }
        catch (e:Exception)
        {
            e.printStackTrace()
        }
    }
}
