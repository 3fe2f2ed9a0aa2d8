package com.zendador.ybrenstore.util

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml

/**
 * Copies a fabric's mark image (address and size) onto a process's mark image.
 */
object ImageMarkHelper {
    @JvmStatic
    fun copyMarkImage(from: YBRImageDataWithHtml, to: YBRImageDataWithHtml) {
        to.mImgUrl = from.mImgUrl
        to.mWidth = from.mWidth
        to.mHeight = from.mHeight
    }
}
