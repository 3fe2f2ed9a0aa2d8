/*
 * Runs as a no-argument callback for the search result fragment, choosing between two contact
 * routes from a shared boolean reference.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import com.zendador.ybrenstore.activity.MyContacterActivity2
import com.zendador.ybrenstore.util.UdeskHelper
import kotlin.jvm.internal.Ref

internal class ContactServiceAction(
    private val flag: Ref.BooleanRef,
    private val fragment: ProductSearchResultFragment
) : () -> Unit {
    override fun invoke() {
        // The flag is read when invoked, not when constructed, so changes the caller makes through
        // the same Ref afterwards take effect.
        if (flag.element) {
            val intent = Intent(fragment.activity, MyContacterActivity2::class.java)
            fragment.startActivity(intent)
        } else {
            // Otherwise a fresh helper opens a chat with a fixed opening message and fixed
            // identifier.
            val udeskHelper =
                UdeskHelper()
            udeskHelper.startChat(
                fragment.activity,
                "\u6211\u6709\u95ee\u9898\u60f3\u54a8\u8be2\u4e00\u4e0b\u5728\u7ebf\u5ba2\u670d",
                "27469"
            )
        }
    }
}
