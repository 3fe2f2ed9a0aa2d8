/*
 * Renders a product-detail RecyclerView from mMalls, a list of YBRDataType entries whose type code
 * picks one of five row layouts and whose data object is cast to the model that row expects.
 * onCreateViewHolder inflates a layout per code, onBindViewHolder sends each row to a bind method,
 * and each holder keeps its nested adapter or listener so later binds only refresh it. dataObject
 * supplies the item id and overall score shared by several rows, and mHandler receives message 224
 * from clickable areas. trueForClick switches comment and score rows between a short, clickable
 * form and a longer form without those clicks.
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
import androidx.viewpager.widget.ViewPager

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductCommentData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProductDapeiData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.BigScaleImageCommentActivity
import com.zendador.ybrenstore.view.SimpleColorViewIndicate
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide

/**
 * mContext must be a BaseActivity for image-row clicks, since bindImage casts it; mMalls may be
 * null, which yields an empty list.
 */
class ProductDetailAdapter(
    var mHandler: Handler,
    private var dataObject: YBRPreProductData,
    private val mMalls: List<YBRDataType>?,
    private val mContext: Context,
    private var trueForClick: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned in the init block at the end of the class.
     */
    private val inflater: LayoutInflater

    /**
     * A null list reports zero rows, so the mMalls!! reads below only run once the list is set.
     */
    override fun getItemCount() = mMalls?.size ?: 0

    /**
     * Codes 0 to 4 map to real rows; any other code gets the empty layout from onCreateViewHolder
     * and is left unbound in onBindViewHolder.
     */
    override fun getItemViewType(position: Int) = mMalls!![position].getmType()

    // View types: 0 pager, 1 image, 2 recommend grid, 3 comment, 4 score
    override fun onBindViewHolder(
        holderFolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Each cast below relies on onCreateViewHolder having built the matching holder class for
        // the same code.
        val type = getItemViewType(position)
        when (type) {
            0 -> bindPager(
                position, holderFolder as PagerViewHolder
            )

            1 -> bindImage(
                position,
                holderFolder as ImageViewHolder
            )

            2 -> bindRecommend(
                position,
                holderFolder as RecommendViewHolder
            )

            3 -> bindComment(
                position,
                holderFolder as CommentViewHolder
            )

            4 -> bindScore(
                position,
                holderFolder as ScoreViewHolder
            )

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflating with a null root means the root view's own layout_ attributes from the XML are
        // not applied.
        when (viewType) {
            0 -> return PagerViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.product_detail_layout_pager, null)
            )
            1 -> return ImageViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.product_detail_image_item, null)
            )
            2 -> return RecommendViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.product_detail_recomment_grid, null)
            )
            3 -> return CommentViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.productcomment_list_item, null)
            )
            4 -> return ScoreViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.productcomment_list_score, null)
            )
        }
        // Fallback for unknown codes; it reuses RecommendViewHolder, so empty_layout is still
        // searched for R.id.gridgallery in its init block.
        return RecommendViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.empty_layout, null)
        )
    }

    private fun bindPager(
        position: Int,
        holder: PagerViewHolder
    ) {
        // Type-0 entries must carry a list of YBRProductDapeiData, or this cast throws.
        val data = mMalls!![position].getmData() as MutableList<YBRProductDapeiData>
        // The pager adapter is built on the holder's first bind only; later binds call
        // notifyDataSetChanged on that adapter instead of creating a new one.
        if (holder.adapter == null) {
            holder.adapter = ProductDapeiPageAdapter(mContext, data)
            holder.viewPager.adapter = holder.adapter
            holder.indicator.notifyDataSetChanged(data.size)
        } else {
            holder.adapter!!.notifyDataSetChanged()
            holder.indicator.notifyDataSetChanged(data.size)
        }
        // With 0 or 1 page the indicator is hidden; with, say, 3 pages it shows 3 dots and the
        // page listener is attached.
        if (data.size < 2) {
            holder.indicator.visibility = View.GONE
        } else {
            holder.indicator.visibility = View.VISIBLE
            // The listener is added once per holder, so rebinding the same holder does not stack
            // listeners on the ViewPager.
            if (holder.pageChangeListener == null) {
                holder.pageChangeListener = PageChangeListener(holder)
                holder.viewPager.addOnPageChangeListener(holder.pageChangeListener!!)
            }
        }
    }

    private fun bindImage(
        position: Int,
        holder: ImageViewHolder
    ) {
        val img = mMalls!![position].getmData() as YBRImageDataWithHtml
        // Width and height are parsed through FloatUtil.parseFloat with 1f as the second argument.
        val rateY = FloatUtil.parseFloat(img.getmHeight(), 1f)
        val rateX = FloatUtil.parseFloat(img.getmWidth(), 1f)
        // Example: height "600" and width "400" give 1.5, so on a 1080-pixel-wide screen the image
        // is 1080 by 1620.
        val heightScale = rateY / rateX
        val params = LinearLayout.LayoutParams(
            ScreenUtil.getScreenWidth(),
            (ScreenUtil.getScreenWidth() * heightScale).toInt()
        )
        holder.itemImage.layoutParams = params
        var imageUrl = img.getmImgUrl()
        // A null or empty URL loads a bundled asset instead, so Glide always receives a non-empty
        // path.
        if (imageUrl.isNullOrEmpty()) {
            imageUrl = "file:///android_asset/man_cashmere_default.png"
        }
        Glide.with(mContext).load(imageUrl).placeholder(R.drawable.ybren_loading)
            .error(R.drawable.ybren_loading).into(holder.itemImage)
        // The click hands the image's own type code and data to flatJump on the hosting activity.
        ViewClickBinder.bindClick(holder.itemImage) {
            (mContext as BaseActivity).flatJump(mContext, false, false, img.getmType(), img)
        }
    }

    private fun bindRecommend(
        position: Int,
        holder: RecommendViewHolder
    ) {
        // Type-2 entries must hold a list of YBRPreProductData.
        val data = mMalls!![position].getmData() as MutableList<YBRPreProductData>
        if (holder.adapter == null) {
            holder.adapter = ProductDetailGridAdapter(mContext, mHandler, data)
            holder.recyclerView.adapter = holder.adapter
            // The layout manager is set up only on first bind, right after the adapter is
            // attached.
            holder.recyclerView.setLayoutManagerSelf(mContext, 2, 10, null, null)
        } else {
            holder.adapter!!.notifyDataSetChanged()
        }
    }

    private fun bindComment(
        position: Int,
        holder: CommentViewHolder
    ) {
        val comment = mMalls!![position].getmData() as YBRPreProductCommentData
        holder.commentName.text = comment.getmName()
        holder.commentTime.text = comment.getmCommentTime()
        holder.fabricCode.text = "面料：" + comment.getmFabricCode()
        holder.fabricColor.text = "颜色：" + comment.getmColor()
        // The reply block shows only when the flag string is exactly "1"; null or any other value
        // hides it.
        holder.leave_layout.visibility = if (comment.getmOneForHasCallBack() != null && comment.getmOneForHasCallBack().equals("1")) View.VISIBLE else View.GONE
        holder.commentDetail.text = comment.getmCommentText()
        // Compact mode limits the text to 5 lines and makes it tappable; otherwise up to 15 lines
        // are shown.
        holder.commentDetail.maxLines = if (trueForClick) 5 else 15
        if (trueForClick) {
            ViewClickBinder.bindClick(holder.commentDetail) {
                mHandler.sendEmptyMessage(224)
            }
        }
        holder.leave_detail.text = comment.getmCallBackText()

        // Both URLs are read up front; the head image falls back to an asset below, while the
        // corner image is cleared when empty.
        var imageUrl = comment.getmHeadImage().getmImgUrl()
        val cornerUrl = comment.getmCommentCornerImage().getmImgUrl()
        // The image grid adapter and its click listener are created on this holder's first bind;
        // later binds pass new images and the row position through setImages.
        if (holder.gridAdapter == null) {
            holder.gridAdapter = ImageGridAdapter(
                mContext,
                dataObject.getmItemId() + "",
                comment.getmCommentImages(),
                object : ImageGridAdapter.ItemClickListener() {
                    override fun onItemClick(imagePosition: Int, offset: Int) {
                        // Index across all comment images: count the images of comment items placed before this one
                        var position = 0
                        // Counts the images of every comment row (type 3) at an index below
                        // imagePosition, so the viewer can open at a global index.
                        val size = mMalls!!.size
                        for (i in 0 until size) {
                            if (mMalls.get(i).mType == 3 && i < imagePosition) {
                                position += (mMalls!![i].getmData() as YBRPreProductCommentData).mCommentImages.size
                            }
                        }
                        // Example: comment rows at 3, 4 and 5 hold 2, 0 and 3 images; a tap with
                        // imagePosition 5 and offset 1 gives 2 + 0 + 1 = 3.
                        val pos = position + offset
                        val intent = Intent(mContext, BigScaleImageCommentActivity::class.java)
                        // The viewer receives the product's item id and the computed index.
                        intent.putExtra("IntentStringFlag", dataObject.getmItemId())
                        intent.putExtra("Position", pos)
                        mContext.startActivity(intent)
                    }
                })
            holder.gridGallery.setAdapter(holder.gridAdapter)
            holder.gridGallery.isNestedScrollingEnabled = false
            holder.gridGallery.setLayoutManagerSelf(mContext, 3, 15, null, null)
        } else {
            holder.gridAdapter!!.setImages(comment.getmCommentImages(), position)
        }
        // The grid is hidden when the image list is null or empty.
        if (comment.getmCommentImages() != null && comment.getmCommentImages().size > 0) {
            holder.gridGallery.visibility = View.VISIBLE
        } else {
            holder.gridGallery.visibility = View.GONE
        }
        // Tags use a 4-column grid; when there are none the whole tag row is hidden.
        if (comment.getmCommentTag() != null && comment.getmCommentTag().size > 0) {
            holder.typeGallery.visibility = View.VISIBLE
            if (holder.typeAdapter == null) {
                // Each tag cell gets a quarter of the screen width minus dp_60; if dp_60 resolves
                // to 180 px on a 1080 px screen, each cell is 225 px.
                val width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_60)) / 4
                holder.typeAdapter =
                    CommentTypeAdapter(mContext, dataObject.getmItemId() + "", comment.getmCommentTag(), width)
                holder.typeGallery.setAdapter(holder.typeAdapter)
                holder.typeGallery.isNestedScrollingEnabled = false
                holder.typeGallery.setLayoutManagerSelf(mContext, 4, 10, null, null)
            } else {
                holder.typeAdapter!!.setTypes(comment.getmCommentTag())
            }
        } else {
            holder.typeGallery.visibility = View.GONE
        }
        if (imageUrl.isNullOrEmpty()) {
            // Default avatar asset used when the comment has no head image URL.
            imageUrl = "file:///android_asset/headdefault.png"
        }
        Glide.with(mContext).load(imageUrl).placeholder(R.drawable.headdefault)
            .error(R.drawable.headdefault).into(holder.itemImage)
        if (!cornerUrl.isNullOrEmpty()) {
            Glide.with(mContext).load(cornerUrl).into(holder.itemCornerImage)
        } else {
            // Clearing the view drops a corner image left from a previous comment when the holder
            // is recycled.
            Glide.with(mContext).clear(holder.itemCornerImage)
        }
    }

    private fun bindScore(
        position: Int,
        holder: ScoreViewHolder
    ) {
        // The score string is shown with a unit suffix appended.
        holder.score.text = dataObject.getmGeneralScore() + "分"
        // Only in compact mode is the tag label visible and the layout tappable, sending message
        // 224 like the comment text.
        if (trueForClick) {
            holder.scoreTagView.visibility = View.VISIBLE
            holder.scoreTag.text = "用户评价"
            ViewClickBinder.bindClick(holder.commentLayout
            ) { mHandler.sendEmptyMessage(224) }
        } else {
            holder.scoreTag.text = "商品综合评分"
            holder.scoreTagView.visibility = View.GONE
        }
    }

    /**
     * Holds the comment row's views plus its lazily created grid and tag adapters, which persist
     * across rebinds.
     */
    class CommentViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var gridAdapter: ImageGridAdapter? = null
        var typeAdapter: CommentTypeAdapter? = null
        lateinit var gridGallery: HeaderRecyclerView
        lateinit var typeGallery: HeaderRecyclerView
        lateinit var itemImage: ImageView
        lateinit var itemCornerImage: ImageView
        lateinit var commentName: TextView
        lateinit var commentTime: TextView
        lateinit var fabricCode: TextView
        lateinit var leave_detail: TextView
        lateinit var fabricColor: TextView
        lateinit var commentDetail: TextView
        lateinit var leave_layout: View

        init {
            gridGallery = convertView.findViewById<View>(R.id.gridgallery) as HeaderRecyclerView
            typeGallery = convertView.findViewById<View>(R.id.type_layout) as HeaderRecyclerView
            itemImage = convertView.findViewById<View>(R.id.itemImage) as ImageView
            itemCornerImage = convertView.findViewById<View>(R.id.itemImageTag) as ImageView
            commentName = convertView.findViewById<View>(R.id.commentName) as TextView
            commentTime = convertView.findViewById<View>(R.id.commentTime) as TextView
            leave_detail = convertView.findViewById<View>(R.id.leave_detail) as TextView
            fabricCode = convertView.findViewById<View>(R.id.fabricCode) as TextView
            leave_layout = convertView.findViewById<View>(R.id.leave_layout)
            fabricColor = convertView.findViewById<View>(R.id.fabricColor) as TextView
            commentDetail = convertView.findViewById<View>(R.id.commentDetail) as TextView
        }
    }

    /**
     * gridgallery here is a YBRBaseRecycleView that hosts the recommendation grid.
     */
    class RecommendViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var recyclerView: YBRBaseRecycleView
        var view: View? = null
        var adapter: ProductDetailGridAdapter? = null

        init {
            recyclerView = convertView.findViewById<View>(R.id.gridgallery) as YBRBaseRecycleView
        }
    }

    /**
     * Keeps the pager adapter and page listener so bindPager can tell a first bind from a rebind.
     */
    class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var indicator: SimpleColorViewIndicate
        var viewPager: ViewPager

        var adapter: ProductDapeiPageAdapter? = null
        var pageChangeListener: ViewPager.OnPageChangeListener? = null

        init {
            indicator = itemView
                .findViewById<View>(R.id.simplecolorviewindicate) as SimpleColorViewIndicate
            viewPager = itemView.findViewById<View>(R.id.viewpager) as ViewPager
        }
    }


    class ImageViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var itemImage: ImageView
        var view: View? = null

        init {
            itemImage = convertView.findViewById<View>(R.id.itemImage) as ImageView
        }
    }

    /**
     * commentScoreTag is the block toggled by trueForClick, and commentLayout is the area that
     * receives the click.
     */
    class ScoreViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var score: TextView
        var scoreTag: TextView
        var scoreTagView: View
        var commentLayout: View

        init {
            score = convertView.findViewById<View>(R.id.score) as TextView
            scoreTag = convertView
                .findViewById<View>(R.id.score_tag) as TextView
            commentLayout = convertView.findViewById<View>(R.id.commentLayout)
            scoreTagView = convertView.findViewById<View>(R.id.commentScoreTag)
        }
    }

    /**
     * Runs after the constructor properties are set, so mContext is available here.
     */
    init {
        inflater = LayoutInflater.from(mContext)
    }
}
