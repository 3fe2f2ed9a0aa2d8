/*
 * Plays video through a MediaPlayer drawn onto this TextureView and scales the picture according
 * to a ScalableType. Setting a data source creates the player on first use, or resets it later,
 * and registers the view for surface and video-size callbacks. The player gets its Surface when
 * the texture becomes available, and each size change reapplies the matrix from MatrixScaler. Most
 * accessors assume a player exists and throw otherwise. Detaching from the window stops and
 * releases the player.
 */
package com.zendador.ybrenstore.scalablevideoview

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import com.zendador.ybrenstore.R
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException

class ScalableVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TextureView(context, attrs, defStyle), TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {
    internal var mHanlder: Handler? = null
    protected var mScalableType: ScalableType = ScalableType.NONE
    protected var mMediaPlayer: MediaPlayer? = null
    private var mSurface: Surface? = null
    init {
        // Only XML inflation reads the attribute, and the stored int is used as a ScalableType
        // ordinal, so an absent value gives NONE and an out-of-range value throws.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0)
            val scale = typedArray.getInt(0, ScalableType.NONE.ordinal)
            typedArray.recycle()
            mScalableType = ScalableType.values()[scale]
        }
    }

    private fun updateTransform(videoWidth: Int, videoHeight: Int) {
        // Zero in either dimension skips the update and leaves the current transform untouched.
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }
        val viewSize = IntPair(width, height)
        val videoSize = IntPair(videoWidth, videoHeight)
        val scalableSize = MatrixScaler(viewSize, videoSize).calculate(mScalableType)
        if (scalableSize != null) {
            this.setTransform(scalableSize)
        }
    }

    /**
     * Surface-texture callbacks are registered only here, so the player gets a Surface only if the
     * texture becomes available afterwards; reusing the player resets it to idle so it can take a
     * new source.
     */
    private fun prepareMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer!!.setOnVideoSizeChangedListener(this)
            this.setSurfaceTextureListener(this)
        } else
            reset()
    }

    @Throws(IOException::class)
    private fun setDataSource(afd: AssetFileDescriptor) {
        setDataSourceFd(afd.fileDescriptor, afd.startOffset, afd.length)
        afd.close()
    }

    @Throws(IOException::class)
    public fun setDataSource(mediaFile: File) {
        prepareMediaPlayer()
        FileInputStream(mediaFile).use { inputStream ->
            mMediaPlayer!!.setDataSource(inputStream.fd)
        }
    }

    @Throws(IOException::class)
    public fun setDataSourceFd(fd: FileDescriptor, offset: Long, length: Long) {
        prepareMediaPlayer()
        mMediaPlayer!!.setDataSource(fd, offset, length)
    }

    @Throws(IOException::class, IllegalStateException::class)
    fun prepare(listener: MediaPlayer.OnPreparedListener?) {
        // Runs synchronously, and any failure, including a missing player, is caught and not
        // rethrown; if mHanlder is set, it receives message 2 after 10 ms.
        try {
            mMediaPlayer!!.setOnPreparedListener(listener)
            mMediaPlayer!!.prepare()
        } catch (e: Exception) {
            // report the failure to the handler
            if (null != mHanlder) {
                mHanlder!!.sendEmptyMessageDelayed(2, 10)
            }
            e.printStackTrace()
        }
    }

    @Throws(IllegalStateException::class)
    fun prepareAsync(listener: MediaPlayer.OnPreparedListener?) {
        // Returns at once and calls the listener later; unlike prepare, failures propagate, and a
        // data source must already be set.
        mMediaPlayer!!.setOnPreparedListener(listener)
        mMediaPlayer!!.prepareAsync()
    }

    val isPlaying: Boolean
        get() = mMediaPlayer!!.isPlaying

    /**
     * The next setDataSource then creates a fresh player, and the other accessors throw until it
     * does.
     */
    fun release() {
        reset()
        mMediaPlayer!!.release()
        mMediaPlayer = null
    }

    fun reset() = mMediaPlayer!!.reset()

    fun start() {
        mMediaPlayer!!.start()
    }

    fun stop() {
        mMediaPlayer!!.stop()
    }

    val videoHeight: Int get() = mMediaPlayer!!.videoHeight


    val videoWidth: Int
    get()=mMediaPlayer!!.videoWidth

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Null here means no source was ever set or release already ran.
        if (mMediaPlayer == null) {
            return
        }
        if (isPlaying) {
            stop()
        }
        release()
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val surface = Surface(surfaceTexture)
        mSurface = surface
        mMediaPlayer?.setSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        mMediaPlayer?.setSurface(null)
        mSurface?.release()
        mSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

    }

    override fun onVideoSizeChanged(mediaPlayer: MediaPlayer, videoWidth: Int, videoHeight: Int) {
        updateTransform(videoWidth, videoHeight)
    }

    fun onReady() {
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
    }

    fun setOnCompletionListener(l: MediaPlayer.OnCompletionListener?) {
        mMediaPlayer!!.setOnCompletionListener(l)
    }

    public fun setScalableType(scalableType: ScalableType) {
        // This needs a player, because the transform reads the video size from it.
        this.mScalableType = scalableType
        updateTransform(videoWidth, videoHeight)
    }

}
