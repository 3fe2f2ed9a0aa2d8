/*
 * A BaseAdapter that lists image folders. Each row shows the folder name without its first
 * character, the image count followed by " 张", a thumbnail of the folder's first image, and a
 * check mark on the selected row. Selection is held in checkedPosition, which starts at 0 so the
 * first folder is checked. The selectedPosition setter changes it and refreshes the list, while
 * setSelectedPositionWithoutNotify changes it silently. A row click only posts message 102 with
 * the position to the handler. The check mark moves only when a caller sets the selection.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.ImageFloder
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class FolderAdapter(mHandler: Handler, floders: List<ImageFloder>, mContext: Context) : BaseAdapter() {
    var handler: Handler
    private val folders: List<ImageFloder>
    private val context: Context
    private val inflater: LayoutInflater
    /**
     * This default is replaced in init by the dp_100 dimension. Glide uses it as the square
     * thumbnail size.
     */
    private var imageSize = 200
    private var checkedPosition = 0

    /**
     * 当前选择文件夹的position，设置时刷新列表
     */
    var selectedPosition: Int
        get() = checkedPosition
        set(selectedPosition) {
            checkedPosition = selectedPosition
            notifyDataSetChanged()
        }

    init {
        this.folders = floders
        inflater = LayoutInflater.from(mContext)
        this.context = mContext
        this.handler = mHandler
        imageSize = DimenUtil.getDimen(R.dimen.dp_100)
    }

    /**
     * 设置选择的文件夹的position，不刷新列表
     */
    fun setSelectedPositionWithoutNotify(selectedPosition: Int) {
        this.checkedPosition = selectedPosition
    }

    override fun getCount(): Int {
        return folders.size
    }

    override fun getItem(position: Int): Any {
        return folders[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: FolderViewHolder
        // Standard view recycling: a new row stores its holder in the tag, and a reused row reads
        // the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_dir_item, null)
            holder = FolderViewHolder(convertView)
            convertView
                    .tag = holder
        } else {
            holder = convertView.tag as FolderViewHolder
        }

        val floder = folders[position]
        var name = floder.name
        // 去除文件夹名称前缀 "/"
        name = name.substring(1)
        holder.nameView.setText(name)
        // For a folder with 12 images, this shows "12 张".
        holder.countView.setText(floder.getCount().toString() + " 张")
        if (position == selectedPosition) {
            holder.checkedView.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the unchecked rows stay
            // aligned.
            holder.checkedView.setVisibility(View.INVISIBLE)
        }
        ViewClickBinder.bind(holder.layoutView, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                // Selection is not changed here. The row only gets checked once selectedPosition
                // is set from outside.
                handler.obtainMessage(102, position)
                        .sendToTarget()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        try {
            Glide.with(context)
                    .load("file://" + floder.firstImagePath)
                    // 控制图片大小
                    .override(imageSize, imageSize)
                    .placeholder(R.drawable.ybren_loading_small)
                    .into(holder.imageView)
        } catch (e: Exception) {

        }
        return convertView
    }


    /**
     * A plain holder that lives in the row's tag, not a RecyclerView holder.
     */
    class FolderViewHolder(convertView: View) {
        var imageView: ImageView
        var checkedView: ImageView
        var countView: TextView
        var nameView: TextView
        var layoutView: View

        init {
            checkedView = convertView.findViewById(R.id.is_checked) as ImageView
            imageView = convertView.findViewById(R.id.id_dir_itemImage) as ImageView
            countView = convertView.findViewById(R.id.id_dir_item_count) as TextView
            nameView = convertView.findViewById(R.id.id_dir_item_name) as TextView
            layoutView = convertView.findViewById(R.id.dir_layout)
        }
    }
}
