/*
 * Dialog action that closes the dialog and then finishes the activity hosting the
 * CheckCodeFragment, which must still be attached.
 */
package com.zendador.ybrenstore.fragment

import android.app.Dialog

/*
对话框取消并关闭页面动作
 */
internal class DismissAndFinishAction(private val dialog: Dialog, private val fragment: CheckCodeFragment) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        fragment.activity!!.finish()
    }
}
