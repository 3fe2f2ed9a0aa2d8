/*
 * Dialog action that opens html in WebViewActivity, then dismisses the dialog and finishes the
 * activity hosting the CheckCodeFragment.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.app.Dialog

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.activity.WebViewActivity

/*
打开内嵌网页动作
 */
internal class OpenWebPageAction(private val html: YBRImageDataWithHtml, private val fragment: CheckCodeFragment, private val dialog: Dialog) : () -> Unit {

    override fun invoke() {
        // With a null or empty URL nothing happens: the dialog stays open and the activity keeps
        // running.
        if (html.getmHtmlUrl() != null && html.getmHtmlUrl().length > 0) {
            val intent = Intent(fragment.activity!!, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", html)
            fragment.startActivity(intent)
            dialog.dismiss()
            fragment.activity!!.finish()
        }
    }
}
