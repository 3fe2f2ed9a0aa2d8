/*
 * Lays out a product's media as a grid in which entries with a non-blank video URL become wide
 * video rows and all others become square image cells. Cell sizes come from screen width: an image
 * cell is a third of the width left after subtracting dp_30, and a video cell spans two cells plus
 * dp_10. Tapping an image stores the whole list in the application's intent data and posts an
 * Intent for BigScaleImageActivity, carrying the tapped position, to the Handler. Binding a video
 * row hands its item to the row's VideoPlayer and stops the shared AudioPlayerUtil player, which
 * stopPlayer also does once any video holder exists.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.IntentSeriableData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BigScaleImageActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.AudioPlayerUtil
import com.zendador.ybrenstore.view.VideoPlayer
import com.bumptech.glide.Glide

/**
 * 产品图片适配器
 */
class ProductImageAdapter2(context: Context, handler: Handler, datas: MutableList<YBRImageDataWithHtml>?) : RecyclerView.Adapter<ViewHolder>() {

    var mContext: Context
    var mDatas: MutableList<YBRImageDataWithHtml>?
    var mHandler: Handler
    var inflater: LayoutInflater
    /**
     * Worked example: a 1080px screen with dp_30 at 90px gives (1080 - 90) / 3 = 330px per cell.
     */
    var imageWidth: Int = ((ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_30)) / 3f).toInt()

    /**
     * Set by each VideoViewHolder as it is created, so it holds the player of the most recently
     * created video row.
     */
    var videoPlayer: VideoPlayer? = null

    //判断是否暂停播放
    fun stopPlayer() {
        // The check only needs some video row to exist; what gets stopped is the global player
        // from AudioPlayerUtil, not this VideoPlayer.
        if (null != videoPlayer) {
            val mediaPlayer = AudioPlayerUtil.getPlayer()
            mediaPlayer?.stop()
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the other methods, which assume a non-null list, are not
        // called for any position.
        return mDatas?.size ?: 0
    }

    /**
     * Returns 0 for a video entry and 1 for anything else, and onCreateViewHolder and
     * onBindViewHolder branch on those same two values.
     */
    override fun getItemViewType(position: Int): Int {
        var itemData = mDatas!!.get(position)
        if (null != itemData.mVideoUrl && itemData.mVideoUrl.isNullOrBlank() == false) {
            return 0
        }
        return 1;
    }

    override fun onBindViewHolder(holderFolder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                var holder = holderFolder as VideoViewHolder
                bindVideoItem(position, holder)
            }
            1 -> {
                var holder = holderFolder as ImageViewHolder
                bindImageItem(position, holder)
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View
        when (viewType) {
            0 -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_video, null)
                return VideoViewHolder(view)
            }
            1 -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_image, null)
                return ImageViewHolder(view)
            }
            else -> {
                // getItemViewType only returns 0 or 1, so this layout is used only if that method
                // changes.
                view = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
                return ImageViewHolder(view)
            }
        }
    }

    private fun bindVideoItem(position: Int, holder: VideoViewHolder) {
        val itemData = mDatas!!.get(position)
        itemData.mVideoUrl = itemData.mVideoUrl

        if (null != itemData) {
            // The cover is loaded or cleared on every bind so a recycled view does not keep the
            // previous entry's picture.
            if (!itemData.getmImgUrl().isNullOrEmpty()) {
                Glide.with(mContext)
                        .load(itemData.getmImgUrl())
                        .into(holder.imageView)
            } else {
                Glide.with(mContext).clear(holder.imageView)
            }
        }

        holder.imageView?.also {
            // Registers an empty action, so tapping the cover of a video row does nothing.
            ViewClickBinder.bindClick(it, {})
        }

        // Uses the player that belongs to the bound holder's row.
        val player = holder.itemView.findViewById<VideoPlayer>(R.id.videoPlayer)
        // The player receives the item and its adapter position before its display is set up.
        player.setPlayData(itemData)
        //设置播放位置
        player.mediaController.setPosition(position)

        // Any exception from player setup is printed and dropped, so binding continues with the
        // next row.
        try {
            player.initViewDisplay()
            player.mediaController.setLayoutImage(itemData)
            val mediaPlayer = AudioPlayerUtil.getPlayer()
            mediaPlayer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindImageItem(position: Int, holder: ImageViewHolder) {
        val itemData = mDatas!!.get(position)
        if (itemData != null) {
            if (!itemData.getmImgUrl().isNullOrEmpty()) {
                Glide.with(mContext)
                        .load(itemData.getmImgUrl())
                        .into(holder.imageView)
            } else {
                Glide.with(mContext).clear(holder.imageView)
            }
        }

        // The tap does not start the activity itself; the receiver of message 237 is given the
        // Intent.
        holder.imageView?.also { v ->
            ViewClickBinder.bindClick(v) {
                var intent = Intent(mContext, BigScaleImageActivity::class.java)
                intent.putExtra("Position", position)
                var data = IntentSeriableData()
                // The list travels through the application singleton, while only the tapped
                // position goes into the Intent extras as "Position".
                data.listData = mDatas
                data.typeEnum = IntentSeriableData.EnumSeriable.Enum_List
                SysApplicationImpl.getInstance().setIntentData(data)
                mHandler.obtainMessage(237, intent).sendToTarget()
            }
        }
    }

    /**
     * An inner class, so it can read imageWidth from the adapter.
     */
    inner class ImageViewHolder(itemView: View) : ViewHolder(itemView) {
        var imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.itemImage)
            // Requires the image's parent in the row layout to be a FrameLayout; any other parent
            // makes this cast throw.
            var param = imageView.layoutParams as FrameLayout.LayoutParams
            param.width = imageWidth
            param.height = imageWidth
            imageView.layoutParams
        }
    }

    /**
     * Creating one of these overwrites the adapter's videoPlayer field, which stopPlayer reads.
     */
    inner class VideoViewHolder(itemView: View) : ViewHolder(itemView) {
        var layout: View
        var imageView: ImageView

        init {
            layout = itemView.findViewById(R.id.itemLayout)
            videoPlayer = itemView.findViewById(R.id.videoPlayer)
            imageView = itemView.findViewById(R.id.itemImage)
            var param = videoPlayer!!.layoutParams as FrameLayout.LayoutParams
            // With a 330px cell and dp_10 at 30px, the player is 330 * 2 + 30 = 690px wide and
            // 330px high.
            param.width = imageWidth * 2 + mContext.resources.getDimension(R.dimen.dp_10).toInt()
            param.height = imageWidth
            videoPlayer!!.layoutParams = param

            param = imageView.layoutParams as FrameLayout.LayoutParams
            param.width = imageWidth * 2 + mContext.resources.getDimension(R.dimen.dp_10).toInt()
            param.height = imageWidth
            imageView.layoutParams = param
        }
    }

    /**
     * Runs after imageWidth is computed, since property initializers and init blocks execute in
     * declaration order.
     */
    init {
        mContext = context
        mHandler = handler
        this.mDatas = datas
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
