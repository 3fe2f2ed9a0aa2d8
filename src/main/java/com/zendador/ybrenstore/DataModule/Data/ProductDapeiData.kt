/*
 * Extends the parent's JSON parsing with an image type and a list of matched product entries, each
 * parsed from its own JSON object.
 */
package com.zendador.ybrenstore.DataModule.Data


import org.json.JSONObject

import java.util.ArrayList

@Suppress("UNUSED")
class ProductDapeiData : YBRImageDataWithHtml() {
    var mImageType: String? = null  // 图片类型
    var mDapeiList = ArrayList<YBRProductDapeiData>()  // 搭配商品列表

    override fun jsonToObj(json: JSONObject?) {
        super.jsonToObj(json)
        // If the key is absent the current value is kept, but a null json sets it to null.
        mImageType = json?.optString("ImageType", mImageType)
        val jsonDapeiList = json?.optJSONArray("DapeiList")
        // Cleared before parsing, so a missing or empty DapeiList leaves an empty list rather than
        // stale entries.
        mDapeiList.clear()
        jsonDapeiList?.run {
            if (length() > 0) {
                for (i in 0 until length()) {
                    YBRProductDapeiData().let {
                        it.jsonToObj(getJSONObject(i))
                        mDapeiList.add(it)
                    }
                }
            }
        }
    }
}
