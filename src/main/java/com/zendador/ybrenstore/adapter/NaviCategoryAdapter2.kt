/*
 * Builds a navigation category list in which each YBRDataType entry's mType picks the row kind: 0
 * is a banner, 2 is a section title, 3 is a single subcategory tile, and any other value is a
 * grid. Callers hand in a new list through notifyDataSetChanged(list), which swaps the reference
 * and redraws. onCreateViewHolder picks a layout and holder from the type. onBindViewHolder casts
 * the entry's mData to the matching data class and fills the holder. Clicks on titles and tiles
 * start HotSailListlActivity or ProductGridActivity, and each one passes a serialisable object
 * under "IntentSerialObject".
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.HotSailListlActivity
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.adapter2.BannerViewHolder
import com.zendador.ybrenstore.view.NoScrollGridView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class NaviCategoryAdapter2(
    private val context: Context,
    var handler: Handler,
    private val fatherName: String,
    private val itemWidth: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList: List<YBRDataType>? = null
    override fun getItemCount(): Int {
        // With no list yet the count is 0, so RecyclerView never calls getItemViewType or
        // onBindViewHolder, and the dataList!! calls below cannot run on null.
        return if (dataList == null) 0 else dataList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return dataList!![position].getmType()
    }

    /**
     * This overload replaces the whole list by reference and does not copy it, then asks
     * RecyclerView to rebind every row.
     */
    fun notifyDataSetChanged(dataTemp: List<YBRDataType>) {
        dataList = dataTemp
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, i: Int) {
        when (getItemViewType(i)) {
            0 -> {
                val holder = cholder as BannerViewHolder
                // A banner entry's mData must be a list of YBRImageDataWithHtml. The holder gets
                // it together with the handler and the item width.
                val list = dataList!![i].getmData() as MutableList<YBRImageDataWithHtml>
                holder.bindData(context, handler, list, itemWidth)
            }
            2 -> {
                val holder = cholder as TitleViewHolder
                // A wrong data class or a missing field throws inside this try. The row then keeps
                // whatever it showed before, and the stack trace is printed only in debug builds.
                try {
                    val titleData = dataList!![i].getmData() as YBRSubCategoryTitleData
                    holder.title.text = titleData.mMenuLeftName
                    // The hot-sale entry and its divider appear together, and only when
                    // mShopCategoryRankList is exactly "1". Any other value, null included, hides
                    // both.
                    holder.hotsail.visibility =
                        if (titleData.mShopCategoryRankList == "1") View.VISIBLE else View.GONE
                    holder.divider.visibility =
                        if (titleData.mShopCategoryRankList == "1") View.VISIBLE else View.GONE
                    // Listeners are set again on every bind so that they capture the title data of
                    // the current position, not the data of the row the holder showed last.
                    ViewClickBinder.bind(holder.hotsail) {
                        val intent = Intent(context, HotSailListlActivity::class.java)
                        intent.putExtra("IntentSerialObject", titleData)
                        context.startActivity(intent)
                    }
                    ViewClickBinder.bind(holder.allButton) {
                        val intent = Intent(context, ProductGridActivity::class.java)
                        // The "all" button has no item data of its own. It builds a
                        // YBRSbCategoryItemData from the title's id and name with category type
                        // "1", then opens the product grid with it.
                        val data = YBRSbCategoryItemData()
                        data.MShopSubCategoryId = titleData.mShopCategoryId
                        data.MShopSubCategoryName = titleData.mMenuLeftName
                        data.mCategoryType = "1"
                        intent.putExtra("IntentSerialObject", data)
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
            3 -> {
                val holder = cholder as ItemViewHolder
                try {
                    val itemData = dataList!![i].getmData() as YBRSbCategoryItemData
                    holder.name.text = itemData.getmShopSubCategoryName()
                    val view = holder.layout
                    // Unlike the "all" button, this click also sends the extra "IntentSerialFlag"
                    // with the item class's simple name. It records an app event named
                    // "APP-category" followed by the subcategory id, then reports the click to the
                    // Sensors Data helper.
                    ViewClickBinder.bind(view, object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View) {
                            val intent = Intent(context, ProductGridActivity::class.java)
                            intent.putExtra("IntentSerialObject", itemData)
                            SysApplicationImpl.getInstance()
                                .trackEvent("APP-category" + itemData.getmShopSubCategoryId())
                            intent.putExtra(
                                "IntentSerialFlag",
                                YBRSbCategoryItemData::class.java.simpleName
                            )
                            context.startActivity(intent)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                    var url = itemData.getmShopSubCategoryPicUrl()
                    if (url == null || url.length <= 0) {
                        url = "file:///android_asset/man_cashmere_default.png"
                    }
                    // image is nullable in the holder, but the !! here sits inside the try, so a
                    // layout without itemImage only skips the picture for this row.
                    Glide.with(context).load(url).into(holder.image!!)
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Every type except 0 replaces or ignores this first inflation. The view actually returned
        // comes from the branch for that type.
        var view: View = inflater.inflate(R.layout.navi_category_type, parent, false)
        when (i) {
            0 -> {
                view = inflater.inflate(R.layout.mall_layout_pager, parent, false)
                return BannerViewHolder(view, "", false)
            }
            2 -> {
                return TitleViewHolder(inflater.inflate(R.layout.navi_category_title, parent, false))
            }
            3 -> {
                val view2 = inflater.inflate(R.layout.navi_category_item, parent, false)
                return ItemViewHolder(view2)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.navi_category_type, parent, false)
                return GridViewHolder(itemView)
            }
        }
    }

    private val inflater: LayoutInflater

    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var gridView: NoScrollGridView
        var gridAdapter: NaviCategoryAdapter

        init {
            gridView = itemView.findViewById(R.id.gridGallery)
            // Each grid holder owns its own NaviCategoryAdapter, made with the same context and
            // item width as this adapter.
            gridAdapter = NaviCategoryAdapter(context, itemWidth)
            gridView.adapter = gridAdapter
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var allButton: TextView
        var hotsail: View
        var divider: View

        init {
            title = itemView.findViewById(R.id.menu_title)
            allButton = itemView.findViewById(R.id.menu_all)
            hotsail = itemView.findViewById(R.id.menu_hotsail)
            divider = itemView.findViewById(R.id.menu_divide)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView? = null
        var name: TextView
        var layout: View
        /**
         * ratio is kept on the holder, but nothing in this adapter reads it.
         */
        var ratio = 1.55f

        init {
            image = itemView.findViewById(R.id.itemImage)
            name = itemView.findViewById(R.id.itemName)
            layout = itemView.findViewById(R.id.itemLayout)
            if (image != null) {
                // Tiles are square and one sixth of the screen width, so a 1080 px wide screen
                // gives a 180 × 180 px image.
                val sWidth: Int = ScreenUtil.getScreenWidth() / 6
                image!!.layoutParams = LinearLayout.LayoutParams(sWidth, sWidth)
            }
        }
    }

    init {
        // The inflater is taken from the context's system service once, and the init block assigns
        // it before any holder can be created.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
