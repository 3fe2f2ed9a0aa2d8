/*
 * Shows the options of one measurement as a grid of cards, each sized from a fixed width and a
 * height scale. Every card shows an image and description, and its name when showOption is set. A
 * card looks selected when the measurement's current value equals its option name. When addFlag is
 * "1", tapping a card writes that name into the shared YBRMeasureOptionData, passes it to the
 * ProcessItemCallback, and rebinds all cards so the highlight moves. setItemData swaps in new data
 * and also rebinds everything.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.setThrottledClickListener
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureOptionData
import com.zendador.ybrenstore.DataModule.Data.YBRPOptionItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ProductGridOptionAdapterBody(private val context: Context, val handler: Handler,  private var measureData: YBRMeasureOptionData,
                                   private val itemWidth: Int, scale: Float, private val columns: Int, private val showOption: Boolean, val addFlag:String, val lister: ProcessItemCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedPosition = -1
    /**
     * Starts at 1.0 and is overwritten in init with the constructor's scale, the ratio of card
     * height to width.
     */
    private var scale =1.0f

    init {
        this.scale=scale
    }
    override fun getItemCount(): Int {
        return measureData.mMeasureOption.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every item uses type 8, which is the only type onCreateViewHolder builds.
        return 8
    }

    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, position: Int) {

        val itemType = getItemViewType(position)
        when (itemType) {
            // Exceptions such as a failed cast stop this bind. The stack trace is printed only in
            // local debug.
            8 -> try {
                val holder = cholder as MeasureOptionViewHolder
                val itemView = measureData.mMeasureOption[position]
                //设置imageView的长宽
                val lp = LinearLayout.LayoutParams(itemWidth, (itemWidth * scale).toInt())
                holder.layout.layoutParams = lp
                holder.title.visibility = if(showOption) View.VISIBLE else View.GONE
                holder.title.text=itemView.getmOptionName()
                holder.desc.text=itemView.mOptionDesc

                // Selection is worked out again on every bind from the stored value, so it follows
                // the data and not earlier taps on this view. The title copies the image's
                // selected state.
                if(measureData.mMeasureValue == itemView.mOptionName )
                { holder.layout.isSelected=true
                    holder.image.isSelected=true}
                else{
                    holder.layout.isSelected=false
                    holder.image.isSelected=false}
                holder.title.isSelected=holder.image.isSelected

                var imageUrl=itemView.mImgUrl
                if( imageUrl==null || imageUrl.length==0){imageUrl="file:///android_asset/man_cashmere_default.png"}
                Glide.with(context).load(imageUrl).into(holder.image)

                holder.layout.setThrottledClickListener (object : View.OnClickListener {
                    override fun onClick(view: View) {

                        // Any addFlag other than "1" makes the grid display-only, and taps do
                        // nothing.
                        if(addFlag!=null && addFlag=="1"){
                            measureData.mMeasureValue=itemView.mOptionName
                            // The callback gets the whole measurement object after it has changed.
                            // The full rebind then clears the card that was selected before.
                            lister?.onOptionSelected(measureData)
                            notifyDataSetChanged()
                        }
                    }
                })

            } catch (e: Exception) {
                if (AppConfig.instance.isLocalDebug()) {
                    e.printStackTrace()
                }
            }

            else -> {
            }
        }

    }


    inner class MeasureOptionViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var image : ImageView= convertView.findViewById(R.id.itemImage)
        var layout : RelativeLayout = convertView.findViewById(R.id.itemLayout)
         var title : TextView =  convertView.findViewById(R.id.item_name)
        var desc : TextView =  convertView.findViewById(R.id.itemDesc)
    }

    abstract class OptionCallback
    {
        abstract fun onOption( optionData:Any)
    }

    /**
     * Since every item is type 8, the branch below is always taken and the holder is set.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: MeasureOptionViewHolder? = null
        when (viewType) {
            8 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.product_process_grid_item_body, null)
                holder = MeasureOptionViewHolder(view)
            }

        }
        return holder!!
    }

    /**
     * Replaces the measurement whose options are shown, keeps the given position, and redraws all
     * cards.
     */
    fun setItemData( measureData:YBRMeasureOptionData, position:Int) {
        this.measureData = measureData
        this.selectedPosition = position
        this.notifyDataSetChanged()
    }

}
