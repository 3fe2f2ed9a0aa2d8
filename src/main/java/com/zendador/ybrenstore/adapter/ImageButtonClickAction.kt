/*
 * Handles an image click by posting message 264, with its image data, to svipCardAdapter's
 * handler.
 */
package com.zendador.ybrenstore.adapter

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml

internal class ImageButtonClickAction(private val svipCardAdapter: SvipCardAdapter, private val data: YBRImageDataWithHtml) : () -> Unit {
    override fun invoke() {
        svipCardAdapter.handler.obtainMessage(264, data).sendToTarget()
    }
}
