/*
 * Logs text only when AppConfig reports a local debug build. Text of up to 3000 characters goes
 * out under the tag StoreLog. Longer text is cut into 3000-character pieces, each logged
 * separately with its starting offset in the tag, so every call stays under Logcat's per-message
 * size limit.
 */
package com.zendador.ybrenstore.util

import android.util.Log
import com.zendador.ybrenstore.config.AppConfig

/**
 * 日志工具类
 */
object LogUtil {

    /**
     * 输出日志
     *
     * @param paramString
     */
    @JvmStatic
    fun logInfo(paramString: String?) {
        if (AppConfig.isLocalDebug()) {
            val infoLevel = 3000
            // A null message is logged as the word null rather than skipped.
            val text = paramString ?: "null"
            if (text.length > infoLevel) {
                // For 7000 characters the loop starts at 0, 3000 and 6000. The first two pieces
                // are full; the last, from 6000, takes the else branch and ends at the text
                // length.
                for (startPos in 0 until text.length step infoLevel) {
                    val endPos = startPos + infoLevel
                    if (endPos < text.length) {
                        val subInfo = "StoreLog ====" + startPos + "====" ///// 文本分段打印，分段起始
                        val value = text.substring(startPos, endPos)
                        Log.i(subInfo, value)
                    } else {
                        val subInfo = "StoreLog ====" + startPos + "====" ///// 文本分段打印，分段结尾
                        val value = text.substring(startPos, text.length)
                        Log.i(subInfo, value)
                    }
                }
            } else {
                Log.i("StoreLog", text)
            }
        }
    }

    /**
     * Uses the same splitting as logInfo, but at error level, and its piece tags have no
     * separators, for example StoreLog3000.
     */
    fun logError(paramString: String?) {
        if (AppConfig.isLocalDebug()) {
            val infoLevel = 3000
            val text = paramString ?: "null"
            if (text.length > infoLevel) {
                for (startPos in 0 until text.length step infoLevel) {
                    val endPos = startPos + infoLevel
                    if (endPos < text.length) {
                        val subInfo = "StoreLog$startPos" ///// 文本分段打印，分段起始
                        val value = text.substring(startPos, endPos)
                        Log.e(subInfo, value)
                    } else {
                        val subInfo = "StoreLog$startPos" ///// 文本分段打印，分段结尾
                        val value = text.substring(startPos, text.length)
                        Log.e(subInfo, value)
                    }
                }
            } else {
                Log.e("StoreLog", text)
            }
        }
    }
}
