/*
 * Handles a coupon claim result: both paths close the progress dialog, failure toasts the error,
 * and success marks the coupon claimed.
 */
package com.zendador.ybrenstore.adapter

import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

class CouponClaimCallback(private val dialog: CustomDialog, private val data: YBRCouponData, private val adapter : CouponListAdapter) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        val toastHelper = ToastHelper.instance()
        if(toastHelper != null){
            toastHelper.show(errMessage)
        }
    }

    override fun OnSuccess() {
        dialog.dismiss()
        // Setting "1" is what getView checks to show the claimed cover and label, which the next
        // line's refresh brings on screen.
        data?.setmHasGet("1")
        adapter.notifyDataSetChanged()
    }

}
