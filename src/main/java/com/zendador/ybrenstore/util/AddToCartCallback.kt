/*
 * Handles the reply to an add-to-cart request. It closes the progress dialog and reports the
 * outcome either to the inherited m_pDataRequestHandler, when one is set, or to the Handler as
 * message 201 or 202. It then records an analytics event built from the product.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class AddToCartCallback(private val dialog: CustomDialog,
                        private val handler: Handler?,
                        private val product: YBRPreProductData?,
                        callback: RequestCallback?) : BaseDataRequestHandler(callback) {

    override fun OnFailure(argRequest: String) {
        dialog.dismiss()
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }else{
            handler?.obtainMessage(202, argRequest)?.sendToTarget()
        }
    }

    /**
     * The outcome is reported before tracking runs, so a tracking error cannot change the reported
     * result. If dismissing the dialog or the delegate's OnSuccess throws, the outer catch also
     * reports a failure.
     */
    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismiss()
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }else{
                handler?.obtainMessage(201)?.sendToTarget()
            }

            // Track the add-to-cart event
            try {
            // A null product or a price that cannot convert to a double throws here, and the inner
            // catch drops it. first_commodity joins the parent and category names, so for example
            // A and B give A_B.
            val params = HashMap<String, Any?>()
            params["commodity_id"] = product!!.getmShopItemId()
            params["commodity_name"] = product!!.getmName()
            params["original_price"] = product!!.getmOriginalPrice().toDouble()
            params["present_price"] = product!!.getmShopPrice().toDouble()
            params["first_commodity"] = product!!.getmParentName() + "_" + product!!.getmShopCategoryName()
            params["second_commodity"] = product!!.getmShopSubCategoryName()
            params["commodity_quantity"] = 1
            EventTracker.onEvent("addToShoppingcart", params)
            } catch (trackEx: Exception) {
            }
        } catch (ex: Exception) {
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + ex.message)
            }else{
                handler?.obtainMessage(202, ex.message)?.sendToTarget()
            }
        }

    }
}
