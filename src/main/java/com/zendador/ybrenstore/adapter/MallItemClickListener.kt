/*
 * When a mall item view is clicked, this copies the item's type, share, HTML, image and event
 * fields into a new YBRImageDataWithHtml. It passes that object to the adapter activity's flatJump
 * with the item's type, then reports the click to the Sensors Data auto-track helper.
 */
package com.zendador.ybrenstore.adapter

import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMallData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MallItemClickListener
internal constructor(private val data: YBRMallData, private val adapter: MallAdapter) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val temp = YBRImageDataWithHtml()
        temp.setmType(data.getmType())
        temp.setmIsShare(data.getmIsShare())
        temp.setmShareID(data.getmShareID())
        temp.setmHtmlUrl(data.getmHtmlUrl())
        temp.setmHtmlTitle(data.getmHtmlTitle())
        temp.setmImgUrl(data.getmImgUrl())
        temp.setmEventId(data.getmEventId())

        // The adapter's activity must be set by click time, or the `!!` throws a
        // NullPointerException before the click is tracked.
        adapter.activity!!.flatJump(adapter.activity, false, false, data.getmType(), temp)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
