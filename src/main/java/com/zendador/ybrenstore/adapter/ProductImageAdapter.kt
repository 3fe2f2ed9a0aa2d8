/*
 * Backs a horizontal-or-vertical product gallery: it turns the image list of one product into
 * RecyclerView rows, using a video row for position 0 when the product has a non-empty video URL
 * and image rows everywhere else. onCreateViewHolder picks a layout from getItemViewType, and the
 * holders size their content to the screen width. The bind methods then load pictures with Glide
 * and overlay the product's corner and centre label icons. Creating a VideoHolder stores its
 * player in the adapter's shared videoPlayer field, which bindVideoHolder and stopMedia read
 * later. Tapping any picture hands the whole image list to the application object and opens the
 * full-screen viewer.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.IntentSeriableData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.BigScaleImageActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.AudioPlayerUtil
import com.zendador.ybrenstore.view.VideoPlayer
import com.bumptech.glide.Glide

/**
 * The product data is fixed at construction, so every count, type and binding reads the same
 * productData for the adapter's lifetime.
 */
class ProductImageAdapter(context:BaseActivity, handler:Handler, productData:YBRPreProductData) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: BaseActivity = context
    var inflater: LayoutInflater = context.getSystemService("layout_inflater") as LayoutInflater
    var handler: Handler = handler
    private var productData: YBRPreProductData = productData
    /**
     * Stays null until a VideoHolder is created; after that it points at the player of the most
     * recently created video holder.
     */
    var videoPlayer:VideoPlayer? = null

    /**
     * Does nothing before a video row has been created; afterwards it stops the shared audio
     * player, not the VideoPlayer view itself.
     */
    public fun stopMedia() {
        if (null != videoPlayer) {
            AudioPlayerUtil.getPlayer()?.stop()
        }
    }

    override fun getItemCount(): Int {
        // One row per product image; the video row reuses slot 0 of this list rather than adding
        // an extra row.
        return if (null != productData && null != productData.getmProductImgs()) {
            productData.getmProductImgs().size
        }else{
            0
        }
    }

    override fun getItemViewType(position:Int): Int {
        //通过视频地址是否存在来判断显示那种类型的视图
        if (position == 0 && null != productData.mVideoUrl && productData.mVideoUrl!!.length > 0) {
            // Only position 0 can be a video, so a product with a video URL and three images
            // yields types 0, 1, 1.
            return 0
        } else  {
            return 1
        }
    }

    /**
     * The casts rely on onCreateViewHolder having built the matching holder class for the same
     * view type.
     */
    override fun onBindViewHolder(holderFolder: RecyclerView.ViewHolder, position: Int) {
        var type = getItemViewType(position)

        when (type) {
            0 -> bindVideoHolder(position, holderFolder as VideoHolder)
            1 -> bindImageHolder(position, holderFolder as ImageHolder)
            else -> {
            }
        }
    }

    /**
     * Unknown view types fall back to the plain image layout, so a holder is always returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                val videoHolder: View = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item_video, null)
                var viewHolder = VideoHolder(videoHolder)
                holder = viewHolder
            }

            1 -> {
                val imageHolder: View = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
                var viewHolder = ImageHolder(imageHolder)
                holder = viewHolder
            }
            else -> {
                val imageHolder: View = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
                var viewHolder = ImageHolder(imageHolder)
                holder = viewHolder
            }
        }
        return holder
    }

    /**
     * Besides looking up its views, constructing this holder publishes its player to the adapter,
     * so it must exist before bindVideoHolder runs.
     */
    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: View
        var itemImage: ImageView
        var rightTopIcon: ImageView
        var rightCenterIcon: ImageView

        init {
            // This writes the outer adapter's field, not a holder field, so a second video holder
            // would replace the first in videoPlayer.
            videoPlayer = itemView.findViewById(R.id.videoPlayer)
            itemLayout = itemView.findViewById(R.id.itemLayout)
            itemImage = itemView.findViewById<View>(R.id.itemImage) as ImageView
            rightCenterIcon = itemView.findViewById<ImageView>(R.id.rightCenter_icon) as ImageView
            rightTopIcon = itemView.findViewById<ImageView>(R.id.rightTop_icon) as ImageView

            // Makes the video cell a square with the screen width as each side, e.g. 1080 x 1080
            // on a 1080-pixel-wide screen.
            val layoutParams = itemLayout.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.width = ScreenUtil.getScreenWidth()
            layoutParams.height = ScreenUtil.getScreenWidth()
            itemLayout.setLayoutParams(layoutParams)
        }
    }

    /**
     * Holds the gallery picture plus two optional overlay icons, with the picture sized to a
     * square of the screen width.
     */
    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView
        var rightTopIcon: ImageView
        var rightCenterIcon: ImageView

        init {
            itemImage = itemView.findViewById<View>(R.id.itemImage) as ImageView
            val layoutParams = itemImage.getLayoutParams() as FrameLayout.LayoutParams//设置imageview 的长宽等于屏幕宽度
            layoutParams.width = ScreenUtil.getScreenWidth()
            layoutParams.height = ScreenUtil.getScreenWidth()
            rightCenterIcon = itemView.findViewById<ImageView>(R.id.rightCenter_icon) as ImageView
            rightTopIcon = itemView.findViewById<ImageView>(R.id.rightTop_icon) as ImageView
        }
    }

    /**
     * Binds the video row: cover image, tap-to-zoom, player setup, then the two overlay icons.
     */
    private fun bindVideoHolder(position: Int, holder_:VideoHolder) {
        var html = productData.getmProductImgs().get(position)
        // The player reads the video address from the item, so the product-level URL is copied
        // onto the item before setPlayData.
        html.mVideoUrl = productData.mVideoUrl
        //设置图片
        if (null != html) {
            if(html.getmImgUrl()!!.length > 0){
                Glide.with(mContext).load(html.getmImgUrl()).placeholder(R.drawable.ybren_loading_small).into(holder_.itemImage)
            }
        }
        //点击事件
        if (null != holder_.itemImage) {
            var imageView = holder_.itemImage
            // The listener captures this bind's position, which is later sent to the viewer as the
            // starting index.
            ViewClickBinder.setClickListener(imageView, {
                val intent = Intent(mContext, BigScaleImageActivity::class.java)
                intent.putExtra("Position", position)
                val data = IntentSeriableData()
                data.listData = productData.getmProductImgs()
                data.typeEnum = IntentSeriableData.EnumSeriable.Enum_List
                // The list travels through the application object rather than the Intent, so it
                // must be stored before the activity is started.
                SysApplicationImpl.getInstance().setIntentSeriableData(data)
                mContext.startActivityForResult(intent, 4)
            })

        }

        // Needs videoPlayer set by VideoHolder's init; the item data is given to the player before
        // the controller gets its position and layout image.
        videoPlayer!!.setPlayData(html)
        videoPlayer!!.mediaController.setPosition(position)
        videoPlayer!!.initViewDisplay()
        videoPlayer!!.mediaController.setLayoutImage(html)

        //停止音频播放
        AudioPlayerUtil.getPlayer()?.stop()

        //显示右上角图片
        if (productData.mRightTopIcon.checkImgAndSize()) {
            val productImgLabelData = productData.mRightTopIcon
            val imageView = holder_.rightTopIcon
            imageView.setVisibility(View.VISIBLE)
            //宽度高度
            val width = ScreenUtil.getScreenWidth() / 2
            val height = width
            val layoutParams = imageView.getLayoutParams()
            layoutParams.width = width
            layoutParams.height = height
            imageView.setLayoutParams(layoutParams)

            //加载显示
            Glide.with(mContext).load(productImgLabelData.getmImgUrl()).into(imageView)
        }else{
            // Hiding explicitly matters because holders are recycled and may still show an icon
            // from an earlier bind.
            holder_.rightTopIcon.setVisibility(View.GONE)
        }
        //显示中间图片
        if (productData.mRightCenterIcon.checkImgAndSize()) {
            val productImgLabelData = productData.mRightCenterIcon
            val imageView = holder_.rightCenterIcon
            imageView.setVisibility(View.VISIBLE)
            //宽度高度
            val width = ScreenUtil.getScreenWidth() / 3
            val height = ScreenUtil.getScreenWidth()
            val layoutParams = imageView.getLayoutParams()
            layoutParams.width = width
            layoutParams.height = height
            imageView.setLayoutParams(layoutParams)

            //加载显示
            Glide.with(mContext).load(productImgLabelData.getmImgUrl()).into(imageView)
        }else {
            holder_.rightCenterIcon.setVisibility(View.GONE)
        }
    }
    /**
     * Same flow as the video row without the player, and overlay icons appear only on the first
     * row.
     */
    private fun bindImageHolder(position: Int, holder_: ImageHolder) {
        var html = productData.getmProductImgs().get(position)
        //设置图片
        if (null != html) {
            if(!html.getmImgUrl().isNullOrEmpty()){
                Glide.with(mContext).load(html.getmImgUrl()).into(holder_.itemImage)
            } else {
                // Loading a null model through Glide replaces whatever picture a recycled holder
                // was still showing.
                Glide.with(mContext).load(null as String?).into(holder_.itemImage)
            }
        }
        //点击事件
        if (null != holder_.itemImage) {
            var imageView = holder_.itemImage
            ViewClickBinder.setClickListener(imageView, {
                val intent = Intent(mContext, BigScaleImageActivity::class.java)
                intent.putExtra("Position", position)
                val data = IntentSeriableData()
                data.listData = productData.getmProductImgs()
                data.typeEnum = IntentSeriableData.EnumSeriable.Enum_List
                SysApplicationImpl.getInstance().setIntentSeriableData(data)
                mContext.startActivityForResult(intent, 4)
            })

        }
        //显示右上角图片
        if (position == 0 && productData.mRightTopIcon.checkImgAndSize()) {
            val productImgLabelData = productData.mRightTopIcon
            val imageView = holder_.rightTopIcon
            imageView.setVisibility(View.VISIBLE)
            //宽度高度
            val width = ScreenUtil.getScreenWidth() / 2
            val height = width
            val layoutParams = imageView.getLayoutParams()
            layoutParams.width = width
            layoutParams.height = height
            imageView.setLayoutParams(layoutParams)

            //加载显示
            Glide.with(mContext).load(productImgLabelData.getmImgUrl()).into(imageView)
        }else{
            // Also reached for every row past position 0, clearing icons left over from a recycled
            // first-row holder.
            holder_.rightTopIcon.setVisibility(View.GONE)
        }
        //显示中间图片
        if (position == 0 && productData.mRightCenterIcon.checkImgAndSize()) {
            val productImgLabelData = productData.mRightCenterIcon
            val imageView = holder_.rightCenterIcon
            imageView.setVisibility(View.VISIBLE)
            //宽度高度
            val width = ScreenUtil.getScreenWidth() / 3
            val height = ScreenUtil.getScreenWidth()
            val layoutParams = imageView.getLayoutParams()
            layoutParams.width = width
            layoutParams.height = height
            imageView.setLayoutParams(layoutParams)

            //加载显示
            Glide.with(mContext).load(productImgLabelData.getmImgUrl()).into(imageView)
        }else {
            holder_.rightCenterIcon.setVisibility(View.GONE)
        }
    }
}
