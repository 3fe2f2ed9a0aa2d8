/*
 * Holds three status strings read from a JSON object and exposed through paired getters and
 * setters. jsonToObj fills each field only when its key, as named in Constants, is present, so a
 * missing key keeps the field's current value, which starts as null. All three reads share one
 * try, so a failure stops the later reads and only prints the stack trace.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRMessageStatusData : BaseJsonData() {
    var mOrderHelpStatus: String? = null
    var mActivityNoticeStatus: String? = null
    var mActivityServerStatus: String? = null

    fun getmOrderHelpStatus(): String? {
        return mOrderHelpStatus
    }

    fun setmOrderHelpStatus(mOrderHelpStatus: String?) {
        this.mOrderHelpStatus = mOrderHelpStatus
    }

    fun getmActivityNoticeStatus(): String? {
        return mActivityNoticeStatus
    }

    fun setmActivityNoticeStatus(mActivityNoticeStatus: String?) {
        this.mActivityNoticeStatus = mActivityNoticeStatus
    }

    fun getmActivityServerStatus(): String? {
        return mActivityServerStatus
    }

    fun setmActivityServerStatus(mActivityServerStatus: String?) {
        this.mActivityServerStatus = mActivityServerStatus
    }

    /**
     * A null obj leaves every field unchanged. Reads run in the order below, so if reading
     * OrderHelpStatus throws, ActivityNoticeStatus and ActivityServerStatus keep their earlier
     * values.
     */
    override fun jsonToObj(obj: JSONObject?) {
        if (obj != null) {
            try {
                //订单协助
                if (obj.has(Constants.OrderHelpStatus))
                    mOrderHelpStatus = obj.getString(Constants.OrderHelpStatus);

                //活动提醒
                if (obj.has(Constants.ActivityNoticeStatus))
                    mActivityNoticeStatus = obj.getString(Constants.ActivityNoticeStatus);

                //活动客待
                if (obj.has(Constants.ActivityServerStatus))
                    mActivityServerStatus = obj.getString(Constants.ActivityServerStatus);

            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    object Constants {
        const val OrderHelpStatus = "OrderHelpStatus"

        const val ActivityNoticeStatus = "ActivityNoticeStatus"

        const val ActivityServerStatus = "ActivityServerStatus"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
