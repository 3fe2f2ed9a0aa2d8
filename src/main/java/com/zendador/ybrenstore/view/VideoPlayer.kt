package com.zendador.ybrenstore.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml

/**
 * Plays an item's video in a list cell: the cover image shows until the cell is tapped, then the
 * video plays in its place; a tap while playing pauses it and shows the cover again.
 */
class VideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val videoView = VideoView(context)
    private val coverView = ImageView(context)
    private var playData: YBRImageDataWithHtml? = null

    @JvmField
    val mediaController = MediaController()

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener {
            if (videoView.isPlaying) {
                videoView.pause()
                coverView.visibility = View.VISIBLE
            } else if (!playData?.getmVideoUrl().isNullOrEmpty()) {
                coverView.visibility = View.GONE
                videoView.start()
            }
        }
    }

    fun setPlayData(data: YBRImageDataWithHtml?) {
        playData = data
    }

    /**
     * Stops what was playing and loads the current item's video, showing its cover.
     */
    fun initViewDisplay() {
        videoView.stopPlayback()
        coverView.visibility = View.VISIBLE
        val url = playData?.getmVideoUrl()
        if (!url.isNullOrEmpty()) {
            videoView.setVideoURI(Uri.parse(url))
        }
    }

    inner class MediaController {
        /** The list position of the cell this player shows. */
        private var position = 0

        /** The adapter holding the cell. */
        private var adapter: Any? = null

        fun setPosition(position: Int) {
            this.position = position
        }

        fun setAdapter(adapter: Any?) {
            this.adapter = adapter
        }

        fun setLayoutImage(data: YBRImageDataWithHtml?) {
            Glide.with(context).load(data?.getmImgUrl()).into(coverView)
        }
    }
}
