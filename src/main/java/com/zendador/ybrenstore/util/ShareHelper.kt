/*
 * Shows WeChat share sheets and sends share requests through the WeChat OpenSDK. share() routes by
 * window type to a button sheet, a poster sheet, or a direct send on a new thread. Both sheets
 * bind their buttons to one ShareClickListener, which closes the sheet and then either copies the
 * link or runs sendToWeixin on a worker thread. sendToWeixin rewrites the stored URL, downloads
 * and compresses a thumbnail, builds a mini-program, image or webpage message and sends it. The
 * instance shares popupWindow and shareListener across these calls, and the companion handles the
 * poster's two-tap save flow.
 */
package com.zendador.ybrenstore.util

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.PermissionsChecker
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class ShareHelper {
    /**
     * Built on the first popup call and reused afterward, so its context and share data stay those
     * of that first call for this helper instance.
     */
    private var shareListener: ShareClickListener? = null
    /**
     * Non-null only while a popup opened by this helper is showing. Each show method treats a
     * non-null value as a request to close, and every dismiss path sets it back to null.
     */
    private var popupWindow: PopupWindow? = null

    fun share(context: Context?, view: View?, shareData: YBRShareData, mBaseHandler: Handler) {
        WXAPIFactory.createWXAPI(SysApplicationImpl.instance.applicationContext, AppConfig.wxAppId)

        // Window types "0" and "3" open the button sheet and "4" opens the poster sheet. Any other
        // value, including null, skips the UI and sends straight to WeChat on a new thread, and
        // that branch needs a non-null context.
        when (shareData.mWindowType) {
            "0", "3" -> showSharePopup(context, view, shareData, mBaseHandler)
            "4" -> showPosterPopup(context, view, shareData, mBaseHandler)
            else -> Thread { sendShareAsync(context!!, shareData) }.start()
        }
    }

    private fun showSharePopup(context: Context?, view: View?, data: YBRShareData, handler: Handler?) {
        if (shareListener == null) {
            shareListener = ShareClickListener(context!!, data)
        }
        // If a popup is already showing, this call closes it instead of opening a second one, so
        // the method works as a toggle.
        if (popupWindow == null) {
            val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = layoutInflater.inflate(R.layout.poper_share, null)

            val shareCancel = popupView.findViewById<View>(R.id.share_cancel) as Button
            val windowTitle = popupView.findViewById<View>(R.id.windowTitle) as TextView
            val title = data.mWindowTitle
            // A one-character title is ignored, leaving the layout's own title text.
            if (!title.isNullOrEmpty() && title.length > 1) {
                windowTitle.text = title
            }
            // Tapping the popup background dismisses it
            popupView.setOnClickListener {
                popupWindow!!.dismiss()
                popupWindow = null
            }
            // The listener attached here also closes the popup before it acts, so the cancel
            // button needs no handler of its own.
            bindShareButtons(popupView)

            val modeCheckPopup = PopupWindow(popupView)

            popupWindow = modeCheckPopup
            modeCheckPopup.height = ViewGroup.LayoutParams.MATCH_PARENT
            modeCheckPopup.width = ViewGroup.LayoutParams.MATCH_PARENT

            // With no anchor view the popup is never shown, so the reference is cleared to keep
            // the next call from treating it as open.
            if (view != null) {
                modeCheckPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            } else {
                popupWindow = null
            }
        } else {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    private fun showPosterPopup(context: Context?, view: View?, data: YBRShareData, handler: Handler?) {
        if (shareListener == null) {
            shareListener = ShareClickListener(context!!, data)
        }
        if (popupWindow == null) {
            val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = layoutInflater.inflate(R.layout.alert_dialog_image_poster, null)

            val shareCancel = popupView.findViewById<View>(R.id.share_cancel) as Button
            val windowTitle = popupView.findViewById<View>(R.id.windowTitle) as TextView
            val downloadIcon = popupView.findViewById<View>(R.id.download_icon)
            val posterImage = popupView.findViewById<View>(R.id.poaster_image) as ImageView
            val bottomLayout = popupView.findViewById<View>(R.id.bottom_layout) as View

            val title = data.mWindowTitle
            if (!title.isNullOrEmpty() && title.length > 1) {
                windowTitle.text = title
            }
            shareCancel.setOnClickListener {
                popupWindow!!.dismiss()
                popupWindow = null
            }
            // This runs after the cancel handler above, so share_cancel ends up with the shared
            // listener, which closes the popup the same way.
            bindShareButtons(popupView)
            // Passes the poster image and the bottom bar so the companion handler can animate them
            // on the first tap and save the poster on a later one.
            downloadIcon.setOnClickListener { v -> handlePosterSelect(context, handler, posterImage, bottomLayout, data, v) }
            // Stays invisible while Glide loads the poster URL into it.
            posterImage.visibility = View.INVISIBLE
            Glide.with(context).load(data.mSharePosterImgUrl).into(posterImage)
            val modeCheckPopup = PopupWindow(popupView)

            popupWindow = modeCheckPopup
            modeCheckPopup.height = ViewGroup.LayoutParams.MATCH_PARENT
            modeCheckPopup.width = ViewGroup.LayoutParams.MATCH_PARENT

            // Slides the bottom bar up from one full height of its own below its place, over 300
            // ms after a 50 ms delay. fillAfter holds the end position.
            val mAnimationSet = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f)
            mAnimationSet.duration = 300
            mAnimationSet.fillAfter = true
            mAnimationSet.startOffset = 50
            mAnimationSet.interpolator = DecelerateInterpolator()

            bottomLayout.startAnimation(mAnimationSet)

            modeCheckPopup.animationStyle = R.style.AnimationFadeIn

            if (view != null) {
                modeCheckPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            } else {
                popupWindow = null
            }
        } else {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    private fun sendShareAsync(context: Context, shareData: YBRShareData) {
        // Window type "2" targets the moments button id. Every other type that reaches here is
        // sent as if the chat button had been pressed.
        val shareToMoments = if ("2" == shareData.mWindowType) {
            R.id.sharewxfri
        } else {
            R.id.shareweixin
        }
        sendToWeixin(context, shareToMoments, shareData)
    }

    private fun bindShareButtons(popupView: View) {
        // The safe calls skip any button that is missing, so a layout may leave out any of these
        // four ids.
        var button: View? = popupView.findViewById(R.id.shareweixin)
        button?.setOnClickListener(shareListener)
        button = popupView.findViewById(R.id.sharewxfri)
        button?.setOnClickListener(shareListener)
        button = popupView.findViewById(R.id.sharelink)
        button?.setOnClickListener(shareListener)
        button = popupView.findViewById(R.id.share_cancel)
        button?.setOnClickListener(shareListener)
    }

    /**
     * Blocks on network I/O for thumbnails, so callers run it off the main thread. It also mutates
     * shareData, which the listener and share() pass around by reference.
     */
    private fun sendToWeixin(context: Context, btnID: Int, shareData: YBRShareData) {
        val URL = shareData.mShareHtmlUrl
        if (URL != null) {
            // This rewrites the shared YBRShareData in place, appending "#share" once to the URL
            // kept in the object; the copy-link button reads the rewritten URL afterwards.
            shareData.mShareHtmlUrl = URL.replace("mode=app", "mode=wap") + if (URL.endsWith("#share")) "" else "#share"
        }
        val reqm = SendMessageToWX.Req()

        // Scene 1 is the moments timeline and 0 is the chat session, the same value as the
        // WXSceneSession constant used by shareScreenshot.
        reqm.scene = if (btnID == R.id.sharewxfri) {
            1
        } else {
            0
        }

        val message: WXMediaMessage
        // A mini-program card is built only for the chat button with share type "1". The moments
        // button always falls through to the image or webpage branch.
        if (btnID == R.id.shareweixin && "1" == shareData.mShareWxType) {
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = shareData.mShareHtmlUrl
            miniProgramObj.userName = "MINI_PROGRAM_ORIGINAL_ID" // 小程序原始ID
            miniProgramObj.path = shareData.mMiniAppPath // 小程序页面路径
            message = WXMediaMessage(miniProgramObj)
            message.title = shareData.mShareTitle // 小程序消息title
            message.description = shareData.mShareText // 小程序消息desc
            var shareBitmap = downloadBitmap(shareData.mShareImageUrl)
            if (shareBitmap == null) {
                shareBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
            }

            // The thumbnail is squeezed to at most 128 KB. compressBitmap recycles the bitmap it
            // is given, so shareBitmap must not be used after this.
            message.thumbData = compressBitmap(shareBitmap, 128)

            reqm.transaction = buildTransactionId("miniProgram")
            reqm.message = message
        } else {
            // Poster-image mode applies to either button once the mini-program branch is skipped,
            // and it sends the full poster bitmap instead of a compressed thumbnail.
            if ("1" == shareData.mShareWxFriType) {
                var shareBitmap = downloadBitmap(shareData.mSharePosterImgUrl)
                if (shareBitmap == null) {
                    shareBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                }

                val imgObj = WXImageObject(shareBitmap)
                message = WXMediaMessage()
                message.mediaObject = imgObj

                reqm.transaction = buildTransactionId("img")
                reqm.message = message
            } else {
                val webPage = WXWebpageObject()
                webPage.webpageUrl = shareData.mShareHtmlUrl
                message = WXMediaMessage(webPage)
                message.title = shareData.mShareTitle
                message.description = shareData.mShareText
                var shareBitmap = downloadBitmap(shareData.mShareImageUrl)
                if (shareBitmap == null) {
                    shareBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher_small)
                }

                // Webpage thumbnails get a smaller 32 KB budget and fall back to the smaller
                // launcher icon.
                message.thumbData = compressBitmap(shareBitmap, 32)
                reqm.transaction = buildTransactionId("webpage")
                reqm.message = message
            }
        }
        // Uses the application context, not the context passed in, to build the API handle for
        // each send.
        val api1 = WXAPIFactory.createWXAPI(SysApplicationImpl.instance.applicationContext, AppConfig.wxAppId)
        api1.sendReq(reqm)
    }

    private fun downloadBitmap(imageUrl: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // A null or malformed URL throws MalformedURLException, which is an IOException, so it
            // falls into the catch and the caller uses its fallback icon. The stream is closed and
            // the connection released here.
            val conn = URL(imageUrl).openConnection() as HttpURLConnection
            try {
                conn.doInput = true
                conn.connect()
                // decodeStream returns null for data it cannot decode, which also sends the caller
                // to its fallback icon.
                conn.inputStream.use { `is` ->
                    bitmap = BitmapFactory.decodeStream(`is`)
                }
            } finally {
                conn.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Expects view to be a ScrollView, and any other type fails the cast with ClassCastException.
     * The captured content always goes to the chat session as an image.
     */
    fun shareScreenshot(context: Context, view: View, shareData: YBRShareData) {
        val URL = shareData.mShareHtmlUrl
        if (URL != null) {
            // Rewrites the stored URL in place to its mode=wap form with "#share" appended,
            // without checking for an existing suffix.
            shareData.mShareHtmlUrl = URL.replace("mode=app", "mode=wap") + "#share"
        }
        val reqm = SendMessageToWX.Req()
        var shareBitmap: Bitmap? = captureScrollView(view as ScrollView)
        if (shareBitmap == null) {
            shareBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
        }

        val imgObj = WXImageObject(shareBitmap)
        val message = WXMediaMessage()
        message.mediaObject = imgObj

        reqm.transaction = buildTransactionId("img")
        reqm.message = message
        reqm.scene = SendMessageToWX.Req.WXSceneSession
        val api = WXAPIFactory.createWXAPI(SysApplicationImpl.instance.applicationContext, AppConfig.wxAppId)

        api.sendReq(reqm)
    }

    fun captureScrollView(scrollView: ScrollView): Bitmap? {
        var height = 0
        val childCount = scrollView.childCount
        for (i in 0 until childCount) {
            // The height is the sum of the children's heights, so the bitmap covers the whole
            // scrolled content and not only the visible part. The width is the scroll view's own.
            height += scrollView.getChildAt(i).height
        }
        // RGB_565 uses two bytes per pixel and has no alpha, so a view 1080 px wide with 3000 px
        // of content needs about 6.5 MB. A zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(scrollView.width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * Puts the tag before the current millisecond count, so "img" gives "img" followed by that
     * number. A null tag gives the bare number.
     */
    private fun buildTransactionId(id: String?): String {
        return if (id == null) {
            System.currentTimeMillis().toString()
        } else {
            id + System.currentTimeMillis()
        }
    }

    /**
     * 质量圧缩方法
     *
     * @param sourceSize 圧缩后大小，单位kb
     */
    private fun compressBitmap(bitmap: Bitmap?, sourceSize: Int): ByteArray {
        //源数据流
        var originStream = ByteArrayOutputStream()
        //设置质量
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, originStream)
        //创建一个options，主要描述bitmap
        val options = BitmapFactory.Options()
        //将图片转换成字节数组
        var result: ByteArray = toJpegBytes(bitmap, true)
        var inputStream: ByteArrayInputStream? = null
        //1024表示1kb（这里的单位转换不是1000）
        var sampleSize = 1
        // The budget in bytes is sourceSize times 1024, so 32 gives 32768. Each pass raises
        // inSampleSize by one and re-decodes the bytes held in originStream. A sample of 2 roughly
        // halves both dimensions before the result is re-encoded at quality 100.
        while (result.size > sourceSize * 1024) {
            sampleSize++
            //创建输入流
            inputStream = ByteArrayInputStream(originStream.toByteArray())
            options.inSampleSize = sampleSize
            //获取bitmap
            val resultBitmap = BitmapFactory.decodeStream(inputStream, null, options)
            // bitmap must be non-null on entry, which the callers ensure with their launcher-icon
            // fallbacks.
            resultBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, originStream)
            //重新赋值
            result = toJpegBytes(resultBitmap, true)
        }
        //关闭流
        try {
            originStream.close()
            inputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * bitmap转换成jpeg的byte
     */
    private fun toJpegBytes(bitmap: Bitmap, isRecycle: Boolean): ByteArray {
        var os = ByteArrayOutputStream()
        // Quality stays at 100, so the byte size depends only on the pixel count. With isRecycle
        // true the bitmap can't be used after this returns.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
        if (isRecycle) {
            bitmap.recycle()
        }
        val bytes = os.toByteArray()
        try {
            os.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bytes
    }

    /**
     * An inner class so that clicks can reach the helper's popupWindow. One instance serves all
     * four buttons.
     */
    inner class ShareClickListener(val context: Context, val shareData: YBRShareData) : View.OnClickListener {

        @SuppressLint("ServiceCast")
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            // Every button, cancel included, closes the popup first. Cancel has no branch below,
            // so closing the popup is all it does.
            if (popupWindow != null) {
                popupWindow!!.dismiss()
                popupWindow = null
            }
            when (v.id) {
                R.id.shareweixin -> {
                    // Both WeChat buttons pass their own id so sendToWeixin can pick the scene.
                    // The new thread keeps thumbnail downloads off the UI thread.
                    Thread { sendToWeixin(context, v.id, shareData) }.start()
                }
                R.id.sharewxfri -> {
                    Thread { sendToWeixin(context, v.id, shareData) }.start()
                }
                R.id.sharelink -> {
                    val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies whatever URL shareData holds at click time, using "text" as the clip
                    // label, and a toast confirms the copy.
                    val clipData = ClipData.newPlainText("text", shareData.getmShareHtmlUrl())
                    cmb.setPrimaryClip(clipData)
                    ToastHelper.Holder.getInstance()?.show("已复制")
                }
            }

            // Click tracking runs after the action for every id, including ids that no branch
            // matches.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * An inner class, so any implementation is bound to a ShareHelper instance and must supply
     * both the bitmap-ready step and the finished step.
     */
    abstract inner class ShareCallback {
        abstract fun onBitmapReady(bitmap: Bitmap)

        abstract fun onFinished()
    }

    companion object {

        @JvmStatic
        fun handlePosterSelect(context: Context, handler: Handler?, posterImage: ImageView, bottomLayout: View, data: YBRShareData, view: View) {
            onPosterSelected(context, handler, posterImage, bottomLayout, data, view)
        }

        @SensorsDataInstrumented
        private fun onPosterSelected(context: Context, handler: Handler?, posterImage: ImageView, bottomLayout: View, shareData: YBRShareData, view: View) {

            // A two-step control. The first tap marks the icon as selected and plays the reveal
            // animation, and only a tap on an icon that is already selected tries to save.
            if (view.isSelected) {
                val mPermissionsChecker = PermissionsChecker(context)
                val mPermissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // If either storage permission is missing, the handler's owner gets a message with
                // what 268 and the permission array under "PromissArrayKey", and nothing is saved.
                // With a null handler the tap does nothing.
                if (mPermissionsChecker.lacksPermissions(*mPermissions)) {
                    val msg = handler?.obtainMessage()
                    msg?.what = 268
                    msg?.data?.putStringArray("PromissArrayKey", mPermissions)
                    handler?.sendMessage(msg!!)
                } else {
                    // The save runs on its own thread because it fetches the poster over the
                    // network.
                    Thread { savePosterImage(shareData, context) }.start()
                }
            } else {
                view.isSelected = true
                if (posterImage.visibility == View.INVISIBLE) {
                    val mAnimationSet = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)

                    mAnimationSet.duration = 300
                    mAnimationSet.fillAfter = true
                    mAnimationSet.interpolator = DecelerateInterpolator()
                    posterImage.startAnimation(mAnimationSet)

                    val animatorSet = AnimatorSet()
                    //底部向下移动隐藏
                    val bottomHiddenAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0f, bottomLayout.height.toFloat())
                    //底部向上伸出显示
                    val bottomShowAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.height.toFloat(), 0f)
                    // For a bar 200 px high, translationY goes from 0 to 200 and then from 200
                    // back to 0, so the bar dips out of view and returns.
                    animatorSet.playSequentially(bottomHiddenAnim, bottomShowAnim)
                    animatorSet.start()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        private fun savePosterImage(data: YBRShareData, context: Context) {
            val saveImageUrl = data.mSharePosterImgUrl
            // isValidUrl returns false for null or malformed strings, and let gives
            // BitmapScaler.downloadImage the non-null value it takes.
            if (URLUtil.isValidUrl(saveImageUrl)) {
                saveImageUrl?.let { BitmapScaler.downloadImage(context, it) }
            }
        }
    }

}
