/*
 * Callback that starts the body-measurement step for a package row. Product type "4" is routed to
 * the holder's process button instead. For every other type it builds an Intent for
 * MeasureDataAddActivity carrying the body measure id, the shop item and item ids, the gender and
 * the shop item id again. It hands that Intent to the handler as message 337 with arg1 249 and
 * does not start the activity itself.
 */
package com.zendador.ybrenstore.holder

import android.content.Intent
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.activity.MeasureDataAddActivity
import java.util.concurrent.atomic.AtomicReference

internal class MeasureStartAction(
        val data : AtomicReference<YBRMallPackageData?>,
        val holder : MallPackageViewHolder,
        val mContext : FragmentActivity,
        val mHandler : Handler
) : () -> Unit
{
    override fun invoke()
    {
        // product type "4" goes through the holder's own process button
        if(data.get()!!.mProductType == "4")
        {
            holder.processButton.performClick()
            return
        }
        val i = Intent(mContext,MeasureDataAddActivity::class.java)
        // Two serializable extras are sent: a measure object that holds only the body measure id,
        // and a product object that holds only the shop item id and item id.
        var d = YBRMeasureBodyData()
        d.mBodyMeasureId = data.get()!!.mBodyMeasureId
        var dd = YBRPreProductData()
        dd.mShopItemId = data.get()!!.mShopItemId
        dd.mItemId = data.get()!!.mItemId
        i.putExtra("IntentSerialObject",d)
        i.putExtra("IntentSerialObject2",dd)
        i.putExtra("Gender",data.get()!!.mGender)
        i.putExtra("ShopItemId",data.get()!!.mShopItemId)
        // The Intent travels as msg.obj; whatever handles message 337 is responsible for launching
        // it.
        mHandler.obtainMessage(337,249,0,i).sendToTarget()
    }
}
