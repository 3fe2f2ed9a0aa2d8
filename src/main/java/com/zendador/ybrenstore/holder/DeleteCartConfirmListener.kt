/*
 * Runs when deletion is confirmed. It closes the dialog, scrolls the row's horizontal scroll view
 * back to its start, wraps the entry's cart id in a one-element JSON array and passes it with the
 * activity and handler to YBRRequestInstance.deleteCartItems.
 */
package com.zendador.ybrenstore.holder

import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONArray

internal class DeleteCartConfirmListener(
        val dialog : CustomDialog,
        val holder : MallPackageViewHolder,
        val data : AtomicReference<YBRMallPackageData?>,
        val mContext : FragmentActivity,
        val mHandler : Handler
) : View.OnClickListener
{
    @SensorsDataInstrumented
    override fun onClick(v : View)
    {
        dialog.dismiss()
        // Rows without a horizontal scroll view skip the reset, and the request is still sent.
        if(null != holder.horizontalScroll)
            holder.horizontalScroll!!.smoothScrollTo(0,0)
        // The request takes an array, so a single deletion is sent as [cartId]; the reference must
        // hold data or the !! throws.
        var array = JSONArray()
        array.put(data.get()!!.getmCartId())
        YBRRequestInstance.deleteCartItems(mContext,mHandler,array,null)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
