/*
 * Click handler for a cart entry's delete control that asks for confirmation before deleting. It
 * builds a two-button dialog: cancel only dismisses it through DialogCancelListener, and delete
 * passes the same dialog, holder, data reference, activity and handler to
 * DeleteCartConfirmListener, which does the removal.
 */
package com.zendador.ybrenstore.holder

import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.atomic.AtomicReference

internal class DeleteCartClickListener(
        val mContext : FragmentActivity,
        val holder : MallPackageViewHolder,
        val data : AtomicReference<YBRMallPackageData?>,
        val mHandler : Handler
) : View.OnClickListener
{
    @SensorsDataInstrumented
    override fun onClick(v : View)
    {
        // A new dialog is built on each click, so every confirmation has its own listeners bound
        // to the current holder and data reference.
        var dialog : CustomDialog = CustomDialog.create(mContext,EnumDialog.btn_text2sub,false)
        dialog.setMessage(("删除后将无法找回，确认删除"))
        dialog.setNegativeText("取消")
        dialog.setNegativeListener(DialogCancelListener(dialog))
        dialog.setPositiveText("删除")
        // The confirm listener gets the dialog itself so that it can dismiss it before sending the
        // delete request.
        dialog.setPositiveListener(DeleteCartConfirmListener(dialog,holder,data,mContext,mHandler))
        dialog.show()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
