/*
 * Handles a coupon click: an expired coupon (status "-1") only shows a toast and returns, while
 * any other status posts message 207 carrying the coupon to svipCardAdapter's handler.
 */
package com.zendador.ybrenstore.adapter

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataCouponData
import com.zendador.ybrenstore.util.ToastHelper

internal class CouponClickAction(private val data: YBRImageDataCouponData, private val svipCardAdapter: SvipCardAdapter) : () -> Unit {
    override fun invoke() {

        if (data.mStatus == "-1") {
            ToastHelper.holder.getInstance().showToast("您的升级礼未在有效期内领取，当前已过期~", 1)
            return
        }
        svipCardAdapter.handler.obtainMessage(207, data).sendToTarget()
    }
}
