/*
 * Request callback bound to one YBRPreProductData and the activity. On success it shows a product
 * dialog when mProductType is "4", replacing any dialog that is already showing; otherwise it
 * opens AITabActivity with the data as an extra. On failure it only posts message 1072 to the
 * activity's handler and ignores the error text.
 */
package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.Intent
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.PopupHelper

class MallPackageActivityRequestProductProcessClosure : RequestCallback {
    private val dataObject: YBRPreProductData
    private val activity: MallPackageActivity

    constructor(dataObject: YBRPreProductData, activity: MallPackageActivity) {
        this.dataObject = dataObject
        this.activity = activity
    }

    override fun OnSuccess() {
        if (dataObject.mProductType == "4") {
            // Dismissing first keeps at most one alertDialog visible before the field is
            // overwritten with a new one.
            if (activity.alertDialog != null && activity.alertDialog!!.isShowing) {
                activity.alertDialog?.dismiss()
            }
            activity.alertDialog = Dialog(activity)
            PopupHelper.showProductDialog(
                activity, activity, activity.mHandler, activity.alertDialog,
                dataObject,
                null, 10, R.id.buyButton);
        } else {
            val intentAI = Intent(activity, AITabActivity::class.java)
            intentAI.putExtra("IntentSerialObject", dataObject)
            // The result comes back to the activity's onActivityResult under request code 249.
            activity.startActivityForResult(intentAI, 249)
        }
    }

    override fun OnFailure(errMessage: String) {
        activity.mHandler.sendEmptyMessage(1072)
    }
}
