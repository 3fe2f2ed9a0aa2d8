/*
 * Binds flash-sale products in a RecyclerView with two view types: a product card, and an empty
 * placeholder used only when the last item's shop item id is "-1". Binding fills name, prices and
 * cover image, then shows either the reminder controls or the buy button depending on the item's
 * status string. Tapping a card stores a small product record and a source page in the application
 * singleton before opening ProductDetailActivity. The buy and reminder buttons send GET requests
 * whose replies go to mHandler under codes 109 and 108, so the host must handle those codes.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ext.checkLogin
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide

import java.util.HashMap

/**
 * 商品列表 适配器
 *
 */
class FlashSaleAdapter3(
    private val mContext: FragmentActivity,
    var mHandler: Handler,
    private val flashSailData: YBRFlashSailData,
    private val data: List<YBRPreProductData>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 0 builds a product card; any other type, in practice the -1 from getItemViewType,
     * builds the placeholder. Inflating with a null parent drops the layout parameters of the XML
     * root.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.flashsail_grid_item, null)
            FlashSaleViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.flashsail_grid_item_empty, null)
            EmptyViewHolder(view)
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Only the final position can be the placeholder; for example, with 5 items whose last id
        // is "-1", position 4 is type -1 and positions 0 to 3 are type 0. data!! holds because
        // getItemCount reports 0 for a null list.
        return if (position == data!!.size-1 && data[position].getmShopItemId() == "-1") {
            -1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holderSub: RecyclerView.ViewHolder, position: Int) {
        // The type is computed again from the data rather than read from the holder, and
        // placeholder rows get no binding at all.
        if (getItemViewType(position) == 0) {
            try {
                val holder = holderSub as FlashSaleViewHolder
                val product = data!![position]

                holder.name.text = data[position].getmProductName()
                holder.price.text = data[position].getmFlashSalePrice()
                holder.limitCount.text = data[position].mFlashSaleLimitCount
                // This is the original price; the holder's init draws it struck through.
                holder.tagPrice.text = "￥" + data[position].getmShopPrice()

                // A null or empty cover URL falls back to the image bundled in the app's assets.
                var imgUrl: String? = product.getmItemCoverImg().getmImgUrl()
                if(imgUrl.isNullOrEmpty()){
                    imgUrl = "file:///android_asset/man_cashmere_default.png"
                }
                Glide.with(mContext)
                    .load(imgUrl)
                    .into(holder.image!!)

                //开抢状态
                //0: 未开抢(未提醒) 1: 未开抢(已提醒) 2: 正在开抢 3: 已抢光 4: 即将开抢
                if (product.getmShopItemStatus() != null) {
                    // Statuses 0 and 1 show only the reminder area; its selected state records
                    // whether a reminder is set, and the reminder click later reads that state to
                    // choose Del or Add.
                    if (product.getmShopItemStatus() == "0" || product.getmShopItemStatus() == "1") {
                        holder.flashAlertLayout!!.visibility = View.VISIBLE
                        holder.flashBtnTag!!.visibility = View.GONE
                        holder.flashBtnLayout!!.visibility = View.GONE
                        holder.flashAlertCount!!.text =
                            product.getmRemindNum().toString() + "人已设置提醒"
                        if (product.getmShopItemStatus() == "1") {
                            holder.flashAlertLayout!!.isSelected = true
                            holder.flashAlert!!.text = "取消提醒"
                        } else {
                            holder.flashAlertLayout!!.isSelected = false
                            holder.flashAlert!!.text = "开抢提醒"
                        }

                    } else if (product.getmShopItemStatus() == "2") {
                        // Status 2 shows the buy button with its tag, activated and not selected.
                        holder.flashAlertLayout!!.visibility = View.GONE
                        holder.flashBtnLayout!!.visibility = View.VISIBLE
                        holder.flashBtnTag!!.visibility = View.VISIBLE
                        holder.flashBtn!!.text = "马上抢"
                        holder.flashBtnLayout!!.isSelected = false
                        holder.flashBtnLayout!!.isActivated = true
                    } else if (product.getmShopItemStatus() == "4") {
                        // Status 4 shows the buy button without the tag, neither activated nor
                        // selected.
                        holder.flashBtnTag!!.visibility = View.GONE
                        holder.flashAlertLayout!!.visibility = View.GONE
                        holder.flashBtnLayout!!.visibility = View.VISIBLE
                        holder.flashBtnLayout!!.isActivated = false
                        holder.flashBtnLayout!!.isSelected = false
                        holder.flashBtn!!.text = "即将开抢"
                    } else if (product.getmShopItemStatus() == "3") {
                        // Status 3 marks the buy button selected to show the sold-out state.
                        holder.flashBtnTag!!.visibility = View.GONE
                        holder.flashAlertLayout!!.visibility = View.GONE
                        holder.flashBtnLayout!!.visibility = View.VISIBLE
                        holder.flashBtnLayout!!.isSelected = true
                        holder.flashBtn!!.text = "已抢光"
                    }
                }

                // The listener captures this row's product, and is bound again on every bind, so a
                // recycled holder always opens the product it currently shows. The detail screen
                // gets its data from SysApplicationImpl rather than from intent extras.
                ViewClickBinder.bind(holder.itemContainer, View.OnClickListener {
                    val intent = Intent(mContext, ProductDetailActivity::class.java)

                    val flashSaleData = YBRPreProductData()
                    // Appending "" turns the flash sale id into a string; only this id and the
                    // shop item id are set on the record.
                    flashSaleData.setmFlashSaleId(flashSailData.getmFlashSaleId().toString() + "")
                    flashSaleData.setmShopItemId(product.getmShopItemId())
                    SysApplicationImpl.getInstance().objectData = flashSaleData
                    SysApplicationImpl.getInstance().setSourcePage("APP-FlashSale")
                    mContext.startActivity(intent)
                })

                // The status is read when the click happens: status 4 only shows a toast, status 2
                // sends the request, and statuses 0, 1 and 3 do nothing.
                ViewClickBinder.bind(holder.flashBtnLayout, View.OnClickListener {
                    if (product.getmShopItemStatus() == "4") {
                        ToastHelper.Holder.getInstance()?.show("不要着急，马上就要开抢了～")

                    } else if (product.getmShopItemStatus() == "2") {
                        val params = HashMap<String, Any?>()
                        params["loginUserId"] = UserManager.getInstance().getUserInfo().mUserId
                        params["shopItemId"] = product.getmShopItemId()
                        params["flashSaleId"] = flashSailData.getmFlashSaleId()

                        // The reply reaches mHandler under code 109.
                        YBRRequestInstance.requestGet(mContext, mContext.lifecycle,
                            true, mHandler,
                            ApiRequest.RequestModule.app,
                            ApiRequest.RequestType.flashSale,
                            "checkUserIsMeet", params, null, 109)

                    }
                })

                // The request is sent only when checkLogin(true, null) returns true.
                ViewClickBinder.bind(holder.flashAlertLayout, View.OnClickListener {
                    if (mContext.checkLogin(true, null)) {
                        val params = HashMap<String,Any?>()
                        params["loginUserId"] =  UserManager.getInstance().getUserInfo().mUserId
                        params["shopItemId"] = product.getmShopItemId()
                        params["flashSaleId"] = flashSailData.getmFlashSaleId()
                        // A selected layout means a reminder exists, so status "1" sends "Del" and
                        // status "0" sends "Add"; the reply reaches mHandler under code 108.
                        params["tag"] = if(holder.flashAlertLayout!!.isSelected()) "Del" else "Add"

                        YBRRequestInstance.requestGet(mContext, mContext.lifecycle,
                            true, mHandler,
                            ApiRequest.RequestModule.app,
                            ApiRequest.RequestType.flashSale,
                            "checkUserIsMeet", params, null, 108)

                    }
                })
            } catch (e: Exception) {
                // A failure such as a holder cast or a missing view ends this bind early, leaving
                // the rest of the row unset; the trace prints only when AppConfig.isDebug() is
                // true.
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Counting a null list as empty keeps the data!! uses elsewhere from ever being reached with
     * null.
     */
    override fun getItemCount(): Int {
        return if (data != null) {
            data.size
        } else {
            0
        }
    }

    /*
    * 函数功能：打开VIP说明
    *
    * */
    private fun openVipInfo(data: YBRPreProductData) {
        // The page passed to WebViewActivity is the VIP H5 info of the flash sale, under the extra
        // key "IntentSerialObject".
        val intent = Intent(mContext, WebViewActivity::class.java)
        intent.putExtra("IntentSerialObject", flashSailData.getmVipH5Info())
        mContext.startActivity(intent)

    }

    /**
     * Item ids are simply positions, so they follow the position rather than the product.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class FlashSaleViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * All child views are looked up once when the holder is created and reused on every bind.
         */
        var image: ImageView = itemView.findViewById(R.id.itemImage)

        var limitCount: TextView = itemView.findViewById(R.id.limitCount)
        var name: TextView = itemView.findViewById(R.id.itemName)
        var price: TextView = itemView.findViewById(R.id.itemPrice)
        var tagPrice: TextView = itemView.findViewById(R.id.tagPrice)
        var itemContainer: View = itemView.findViewById(R.id.itemView)

        var flashBtn: TextView = itemView.findViewById(R.id.flashBtn)
        var flashBtnTag: View = itemView.findViewById(R.id.flashBtnTag)
        var flashBtnLayout: View = itemView.findViewById(R.id.flashBtnLayout)

        var flashAlert: TextView = itemView.findViewById(R.id.flashAlert)
        var flashAlertCount: TextView = itemView.findViewById(R.id.flashAlertCount)
        var flashAlertLayout: View = itemView.findViewById(R.id.flashAlertLayout)

        init {

            // Assigning the flags replaces any others on the paint with only strike-through and
            // anti-aliasing.
            tagPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        }

    }

    /**
     * The placeholder holds no views, and onBindViewHolder never binds it.
     */
    inner class EmptyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

    }
}
