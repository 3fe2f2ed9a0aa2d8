/*
 * Binds a mixed list of typed entries into one RecyclerView. Each entry's type code picks both the
 * holder layout in onCreateViewHolder and the binding branch in onBindViewHolder. Code 0 is a
 * product card that opens ProductDetailActivity, code 1 is an expandable comment, code 2 is a
 * nested two-column product grid, code 3 is handed to ProductViewHolder, and code 4 is a title
 * row. Comment expansion is kept per adapter position in selectedStates, so it outlives holder
 * recycling. Nested grid holders build their inner adapter on first bind and afterwards only pass
 * it new data.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRHotSailCommentData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.holder.ProductViewHolder
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide

/**
 * The activity is used for inflation, Glide requests and launching screens. The handler is only
 * passed on to ProductViewHolder for type 3 rows.
 */
class HotSailAdapter(private val items: List<YBRDataType>,
                     private val activity: Activity,
                     private val handler: Handler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(activity)
    /**
     * Maps an adapter position to 1 for an expanded comment or 0 for a collapsed one. A position
     * with no entry counts as collapsed. Keys are positions, not item identities.
     */
    private val selectedStates = HashMap<Int, Int>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The entry's own type code is returned unchanged as the view type, so the codes must
        // match the branches in onCreateViewHolder and onBindViewHolder.
        return items[position].getmType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position:Int) {
        when(getItemViewType(position)) {
            0 ->{
                // The cast assumes type 0 entries carry a YBRPreProductData. Any other payload
                // throws ClassCastException here.
                val productData = items[position].getmData() as YBRPreProductData
                (holder as HotSailViewHolder).let {
                    it.name.text = productData.getmName()
                    // The fabric text is still assigned when empty, but the view is hidden in that
                    // case.
                    it.fabric.visibility = if (productData.getmItemFabric().isNullOrEmpty()) View.GONE else View.VISIBLE
                    it.fabric.text = productData.getmItemFabric()
                    it.sailDesc.text = "热销指数  ${productData.mSailDesc}"
                    // The whole hot row is hidden when the description is null or empty, so the
                    // label built above never shows without a value.
                    it.hotLayout.visibility = if (productData.mSailDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
                    it.price.text = productData.mShopPrice
                    // Only the first row in the list drops its top divider.
                    it.topDivide.visibility = if (position == 0) View.GONE else View.VISIBLE
                    val coverUrl = productData.mCoverImgUrl
                    // A null or empty cover URL falls back to a bundled asset image, so the card
                    // always has a picture.
                    Glide.with(activity).load(if(coverUrl!=null && coverUrl.length > 0) {
                        coverUrl
                    }else {
                        "file:///android_asset/man_cashmere_default.png"
                    }).into(it.image)

                    //Top icon image for Hot list
                    val topIconUrl = productData.mTopIcon.mImgUrl;
                    // The top icon is shown and loaded only when its URL is non-empty.
                    it.topIcon.visibility = if (topIconUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                    if (!topIconUrl.isNullOrEmpty()) {
                        Glide.with(activity).load(topIconUrl).into(it.topIcon);
                    }
                    ViewClickBinder.bind(it.itemViewSelf) {
                        if (productData != null) {
                            val intent = Intent(activity, ProductDetailActivity::class.java);
                            // The product is handed to the detail screen through the application
                            // singleton rather than the intent. It is stored before startActivity
                            // runs.
                            SysApplicationImpl.getInstance().objectData = productData
                            intent.putExtra("IntentFlagFrom", "APP-hotrank")
                            activity.startActivity(intent)
                        }
                    }
                }
            }
            1 -> {
                (holder as CommentViewHolder).let {
                    val commentData = items[position].getmData() as YBRHotSailCommentData
                    it.detail.text = commentData.mCommentMessage
                    // A row is expanded only when its stored value is exactly 1. For example,
                    // position 5 toggled once stores 1 and rebinds expanded. Toggled twice, it
                    // stores 0 and rebinds collapsed.
                    it.icon.isSelected = selectedStates.containsKey(position)
                            && selectedStates[position] == 1;
                    it.imageGrid.visibility = if (it.icon.isSelected) View.VISIBLE else View.GONE
                    it.detail.maxLines = if (it.icon.isSelected) 20 else 1
                    // The click lambda captures the position from this bind, and records the new
                    // state under that position.
                    ViewClickBinder.bind(it.icon) {
                        it.icon.isSelected = !it.icon.isSelected
                        it.imageGrid.visibility = if (it.icon.isSelected) View.VISIBLE else View.GONE
                        // Expanded comments show up to 20 lines and collapsed ones show 1. A plain
                        // bind sets maxLines the same way from the restored state.
                        it.detail.maxLines = if (it.icon.isSelected) 20 else 1
                        selectedStates[position] = if (it.icon.isSelected) 1 else 0
                    }
                    val headerUrl = commentData.mCommentImgUrl
                    // When there is no header URL, no load happens and the image view is cleared,
                    // so a recycled holder does not keep the previous image.
                    if (!headerUrl.isNullOrEmpty()) {
                        Glide.with(activity).load(headerUrl).into(it.image)
                    } else {
                        Glide.with(activity).clear(it.image)
                    }
                    // The image adapter is created once per holder. Each cell is a quarter of the
                    // screen width minus dp_70. For example, a 1080 px screen with dp_70 at 210 px
                    // gives cells of 217.5 px.
                    if (it.imageAdapter == null) {
                        val itemWidth = (ScreenUtil.getScreenWidth()-DimenUtil.getDimen(R.dimen.dp_70)) / 4.0f
                        it.imageAdapter = CommentImageAdapter(null, activity, commentData.mCommentImgs, itemWidth)
                        it.imageGrid.adapter = it.imageAdapter
                        // Lays the comment images out in four columns.
                        it.imageGrid.setLayoutManagerSelf(activity, 4, 10, null, null);
                    } else {
                        // On a recycled holder, the existing adapter is reused and only given this
                        // comment's image list.
                        it.imageAdapter!!.notifyDataSetChanged(commentData.mCommentImgs)
                    }
                }
            }
            2 -> {
                (holder as NestedGridViewHolder).let {
                    val titleData = items[position];
                    // This is an unchecked cast. Type 2 entries must carry a list of
                    // YBRPreProductData, or the failure surfaces later inside HotSailListAdapter.
                    val productData = titleData.getmData() as MutableList<YBRPreProductData>
                    if (it.adapter == null) {
                        val screenWidth = ScreenUtil.getScreenWidth()
                        // Two columns share the screen width minus dp_30. For example, with 1080
                        // px and dp_30 at 90 px, each cell is 495 px.
                        val itemWidth = (screenWidth - DimenUtil.getDimen(R.dimen.dp_30))/2.0f
                        it.adapter = HotSailListAdapter(null, activity, productData, itemWidth)
                        it.grid.adapter = it.adapter
                        it.grid.setLayoutManagerSelf(activity, 2, 10, null, null);
                    } else {
                        // A recycled grid holder keeps its adapter and only receives the new
                        // product list.
                        it.adapter!!.notifyDataSetChanged(productData)
                    }
                }
            }
            // All binding for type 3 rows, including the handler, is delegated to
            // ProductViewHolder.
            3 -> {
                (holder as ProductViewHolder).bind(activity, handler, items[position].getmData() as YBRPreProductData, position)
            }
            4 -> {
                (holder as TitleViewHolder).let {
                    // Type 4 entries must carry a String title.
                    it.title.text = items[position].getmData() as String
                }
            }
        }
    }

    fun release() {

    }

    /**
     * Each view type maps to its own layout. The else branch builds a title holder for 4 and also
     * for any unknown code.
     */
    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> {
                val viewInner = inflater.inflate(R.layout.hot_sail_grid_item, parent, false);
                // This return leaves the function directly from inside the when. The other
                // branches yield their holder as the value of the when.
                return HotSailViewHolder(viewInner);
            }
            1 -> {
                val viewInner = inflater.inflate(R.layout.recycle_view_holder_comment, parent, false);
                CommentViewHolder(viewInner);
            }
            2 -> {
                val viewInner = inflater.inflate(R.layout.recycle_view_holder, parent, false);
                NestedGridViewHolder(viewInner)
            }
            3 -> {
                val viewInner = inflater.inflate(R.layout.productdetail_grid_item, parent, false);
                ProductViewHolder(viewInner);
            }
            else -> {
                val viewInner = inflater.inflate(R.layout.recycle_view_holder_title, parent, false);
                TitleViewHolder(viewInner);
            }
        };
    }

    /**
     * Holds the comment views plus the image adapter, which starts null and is filled in by the
     * first bind.
     */
    inner class CommentViewHolder(convertView: View):RecyclerView.ViewHolder(convertView) {
        var image = convertView.findViewById<View>(R.id.commentImage) as ImageView
        var icon = convertView.findViewById<View>(R.id.commentIcon) as TextView
        var detail = convertView.findViewById<View>(R.id.commentDetail) as TextView
        var imageGrid = convertView.findViewById<View>(R.id.noScrollgridview) as YBRBaseRecycleView
        var imageAdapter  : CommentImageAdapter? = null

        /**
         * Fixed size lets the nested grid skip relayout when only its contents change.
         */
        init {
            imageGrid.setHasFixedSize(true);
            imageGrid.setHorizontalScrollBarEnabled(false)
        }
    }

    /**
     * Holds the views of a product card. topDivide, itemViewSelf and hotLayout are kept as plain
     * Views because only their visibility or clicks are used.
     */
    inner class HotSailViewHolder(convertView: View):RecyclerView.ViewHolder(convertView) {
        var image = convertView.findViewById<View>(R.id.itemImage) as ImageView
        var topIcon = convertView.findViewById<View>(R.id.topIcon) as ImageView
        var name = convertView.findViewById<View>(R.id.itemName) as TextView
        var fabric = convertView.findViewById<View>(R.id.contentTitle) as TextView
        var price = convertView.findViewById<View>(R.id.itemPrice) as TextView
        var topDivide = convertView.findViewById<View>(R.id.topDivide)
        var sailDesc = convertView.findViewById<View>(R.id.itemHot) as TextView
        var itemViewSelf = convertView.findViewById<View>(R.id.itemViewSelf)
        var hotLayout = convertView.findViewById<View>(R.id.itemHotLayout)
    }

    /**
     * The adapter starts null and is created on the first type 2 bind, then reused for every later
     * bind of this holder.
     */
    inner class NestedGridViewHolder(convertView: View):RecyclerView.ViewHolder(convertView) {
        var grid = convertView.findViewById<View>(R.id.noScrollgridview) as YBRBaseRecycleView
        var adapter : HotSailListAdapter? = null

        init {
            grid.setHasFixedSize(true)
            grid.setHorizontalScrollBarEnabled(false)
        }
    }

    inner class ProductGridViewHolder(convertView: View):RecyclerView.ViewHolder(convertView) {
        var image = convertView.findViewById<View>(R.id.iv_image) as ImageView
        var name = convertView.findViewById<View>(R.id.item_name) as TextView
        var itemLayout: View = convertView.findViewById<View>(R.id.item_layout)
        var labelLayout = convertView.findViewById<View>(R.id.lable_layout) as ViewGroup

        init {
            // The image is made square at half the screen width minus dp_30. Integer division
            // drops any half pixel, so 1080 px with dp_30 at 91 px gives 494 px.
            val screenWidth = ScreenUtil.getScreenWidth()
            val itemWidth = (screenWidth - DimenUtil.getDimen(R.dimen.dp_30))/2
            image.layoutParams = LinearLayout.LayoutParams(itemWidth, itemWidth)
        }
    }

    /**
     * Only holds the title text view, which is set on type 4 binds.
     */
    inner class TitleViewHolder(convertView: View):RecyclerView.ViewHolder(convertView) {
        var title = convertView.findViewById<View>(R.id.item_title) as TextView
    }
}
