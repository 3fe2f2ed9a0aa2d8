/*
 * Gathers static helpers for input checks, animation, image and URI handling, hashing and caching
 * that share almost no state. The loading flag and loadingDialog are the only mutable fields.
 * saveObject and loadObject share the YBREN preferences file and the same Java serialization plus
 * Base64 format, so a value stored by one is read back by the other under the same key.
 */
package com.zendador.ybrenstore.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ListView
import android.widget.Toast
import com.zendador.ybrenstore.app.SysApplicationImpl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.MessageDigest
import java.util.Random
import kotlin.jvm.JvmStatic

object PhoneValidator {
    private const val TAG = "SDK_Sample.Util"

    private const val HEX_CHARS = "0123456789ABCDEF"
    /**
     * Characters outside the upper-case table, lower-case hex included, give -1.
     */
    private fun charToByte(c: Char): Byte {
        return HEX_CHARS.indexOf(c).toByte()
    }
    /**
     * Only length is checked: null or empty gives false, and any 11-character string, digits or
     * not, gives true.
     */
    @JvmStatic
    fun isPhoneNumber(str: String?): Boolean {
        if (str == null || str.length < 1) {
            return false
        }
        if (str.length == 11) {
            return true
        }
        return false
    }
    /**
     * nextInt(9999) yields 0..9998, so the result is 1..9999.
     */
    @JvmStatic
    fun randomNumber(): Int {
        val random = Random()
        val i = random.nextInt(9999) % 9999 + 1
        return i
    }

    private var loadingDialog: Dialog? = null
    private var loading = false

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isLoading(): Boolean {
        return loading
    }


    private var toast: Toast? = null

    /**
     * 平移动画
     *
     * @param view  执行动画的view
     * @param start x轴方向上起始点
     * @param end   x轴方向上终点
     */
    @SuppressLint("NewApi")
    fun animateTranslation(
        view: View, start: Float,
        end: Float, from: Float, to: Float,
        duration: Long,
        delay: Long
    ) {
        // All four values are fractions of the view's own size, so to = -1 moves it up by its full
        // height. Only such a move hides the view at the end and lets the parent intercept touches
        // again. With fillAfter false, the view is drawn at its layout position once the animation
        // ends.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            start,  //x轴平移起点
            Animation.RELATIVE_TO_SELF,
            end,  //x轴平移终点
            Animation.RELATIVE_TO_SELF,
            from,  //y轴平移起点
            Animation.RELATIVE_TO_SELF,
            to // y轴平移终点
        )
        animation.interpolator = OvershootInterpolator()
        animation.duration = duration //动画时长
        animation.startOffset = delay //动画延时播放时间
        animation.fillAfter = false
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(arg0: Animation) {}
            override fun onAnimationRepeat(arg0: Animation) {}
            override fun onAnimationEnd(arg0: Animation) {
                if (to <= -1) {
                    view.visibility = View.GONE
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
                view.clearAnimation()
            }
        })
        view.startAnimation(animation)
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int, maxNumOfPixels: Int
    ): Int {
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()
        // A value of -1 for either limit means no limit. For a 4000 x 3000 bitmap and
        // maxNumOfPixels 3000000, sqrt(4) gives lowerBound 2. With minSideLength 1000, upperBound
        // is min(4, 3) = 3, which is returned. With minSideLength 2000, upperBound is 1, below
        // lowerBound, so 2 is returned.
        val lowerBound = if (maxNumOfPixels == -1) 1 else Math.ceil(
            Math.sqrt(
                w * h / maxNumOfPixels
            )
        ).toInt()
        val upperBound = if (minSideLength == -1) 128 else Math.min(
            Math.floor(
                w / minSideLength
            ),
            Math.floor(h / minSideLength)
        ).toInt()
        return if (upperBound < lowerBound) {
            lowerBound
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            1
        } else if (minSideLength == -1) {
            lowerBound
        } else {
            upperBound
        }
    }

    fun dismissLoading() {
        if (loadingDialog != null) {
            // Clearing the field makes a second call a no-op.
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    private const val DOCUMENT_PATH = "document"

    private fun isDocumentUri(context: Context, uri: Uri): Boolean {
        val paths = uri.pathSegments
        // True only when there are at least two path segments and the first is document.
        return if (paths.size >= 2) {
            DOCUMENT_PATH == paths[0]
        } else false
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    private const val MAX_PIXELS = 2764800

    object CryptoProvider {
        fun encrypt(from: String) = md5Hex(from)
    }

    /**
     * 获取字符串的MD5
     */
    fun md5Hex(from: String): String {
        // Each digest byte is masked to 0..255 and padded to two lower-case hex digits, giving 32
        // characters; if the digest fails, the empty string is returned.
        var result = ""
        try {
            val instance = MessageDigest.getInstance("MD5")
            val bytes = instance.digest(from.toByteArray(Charsets.UTF_8))
            val sb: StringBuffer = StringBuffer()
            for (b in bytes) {
                var str = Integer.toHexString(b.toInt() and 0xFF)
                if (str.length < 2) {
                    str = "0" + str
                }
                sb.append(str)
            }
            result = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
    @JvmStatic
    fun saveObject(cacheName: String?, `object`: Any?) {
        val preferences = SysApplicationImpl.Companion.getInstance().applicationContext.getSharedPreferences(
            "YBREN",
            Context.MODE_PRIVATE
        )
        val byteArrayOutputStream = ByteArrayOutputStream()
        var objectOutputStream: ObjectOutputStream? = null
        try {
            // The object must be Serializable; otherwise the write throws an IOException, which is
            // caught, and nothing is stored. commit writes synchronously.
            objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(`object`)
            val encode = Base64.encode(
                byteArrayOutputStream.toByteArray(),
                Base64.DEFAULT
            )
            val s = String(encode, Charsets.UTF_8)
            val editor = preferences.edit()
            editor.putString(cacheName, s)
            editor.commit()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                byteArrayOutputStream.close()
                objectOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * 读取对象
     */
    @JvmStatic
    fun <T> loadObject(cacheName: String, `object`: Class<T>): T? {
        val preferences = SysApplicationImpl.Companion.getInstance().applicationContext.getSharedPreferences(
            "YBREN",
            Context.MODE_PRIVATE
        )
        val contains = preferences.contains(cacheName)
        if (contains) {
            val decode1 = preferences.getString(cacheName, null)
            val decode = Base64.decode(decode1, Base64.DEFAULT)
            val byteArrayInputStream = ByteArrayInputStream(decode)
            var objectInputStream: ObjectInputStream? = null
            try {
                objectInputStream = ObjectInputStream(byteArrayInputStream)
                // The cast is unchecked because T is erased, so a stored object of another type
                // fails only where the caller uses it.
                return objectInputStream.readObject() as T
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    byteArrayInputStream.close()
                    objectInputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Reached when the key is missing or deserialization failed. It builds a fresh instance
        // from the no-arg constructor, made accessible so that a private one works, and returns
        // null only if that also fails.
        try {
            val `object` = `object`.getDeclaredConstructor()
            `object`.isAccessible = true
            return `object`.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun setListViewHeight(listView: ListView) {

        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        var j = 0
        val len = listAdapter.count
        while (j < len) {
            val listItem = listAdapter.getView(j, null, listView)
            // measure(0, 0) passes an unspecified size of 0 in both directions, so each row
            // reports its natural height.
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
            j++
        }

        val params = listView.layoutParams
        // Adds count - 1 dividers between rows; with no items, the height comes out as minus one
        // divider height.
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)

        listView.layoutParams = params// 设置ListView的高度为整个子项view的高度+分割线的总高度
    }

    @JvmStatic
    fun noOp() {
    }

}
