/*
 * Formats an AMap location result as readable multi-line text, and shows or hides the soft
 * keyboard for a given view. describeLocation builds one label-value line per field. The keyboard
 * helpers look up the input method service from the view's own context on every call and keep no
 * state between calls.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.amap.api.location.AMapLocation

/**
 * 有关定位的常见工具方法
 *
 */
object LocationInputUtil {
    @Synchronized
    fun describeLocation(location: AMapLocation?): String? {
        if (null == location) {
            return null
        }
        val sb = StringBuffer()
        //errCode等于0代表定位成功，其他的为定位失败
        if (location.errorCode == 0) {
            sb.append("定位成功" + "\n")
            sb.append("定位类型: " + location.locationType + "\n")
            sb.append("经    度    : " + location.longitude + "\n")
            sb.append("纬    度    : " + location.latitude + "\n")
            sb.append("精    度    : " + location.accuracy + "米" + "\n")
            sb.append("提供者    : " + location.provider + "\n")
            // Compares the provider name with GPS, ignoring case: a GPS fix gets speed and bearing
            // lines, any other provider gets the address lines instead, never both.
            if (location.provider
                    .equals(
                        LocationManager.GPS_PROVIDER,
                        ignoreCase = true
                    )
            ) {
                // 提供者是GPS时输出速度和角度
                sb.append("速    度    : " + location.speed + "米/秒" + "\n")
                sb.append("角    度    : " + location.bearing + "\n")
            } else {
                // 提供者不是GPS时输出地址信息
                sb.append("国    家    : " + location.country + "\n")
                sb.append("省            : " + location.province + "\n")
                sb.append("市            : " + location.city + "\n")
                sb.append("城市编码 : " + location.cityCode + "\n")
                sb.append("区            : " + location.district + "\n")
                sb.append("区域 码   : " + location.adCode + "\n")
                sb.append("地    址    : " + location.address + "\n")
                sb.append("兴趣点    : " + location.poiName + "\n")
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n")
            sb.append("错误码:" + location.errorCode + "\n")
            sb.append("错误信息:" + location.errorInfo + "\n")
            sb.append("错误描述:" + location.locationDetail + "\n")
        }

        // Every appended line ends in a newline, so the result ends with one too.
        return sb.toString()
    }

    //主动触发键盘弹出
    fun showKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED asks for the keyboard even when the user has not explicitly requested it.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    //主动触发键盘隐藏
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 adds no extra hide conditions; the window token ties the request to the view's
        // window.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    const val MODE_ZERO = 0
    const val MODE_ONE = 1
    const val MODE_TWO = 2


}
