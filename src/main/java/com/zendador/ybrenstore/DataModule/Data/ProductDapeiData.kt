package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.ext.getJSONArrayOrNull
import com.zendador.ybrenstore.ext.getString

import org.json.JSONObject

import java.util.ArrayList

@Suppress("UNUSED")
class ProductDapeiData : YBRImageDataWithHtml() {
    var mImageType: String? = null  // 图片类型
    var mDapeiList = ArrayList<ProductDapeiItemData>()  // 搭配商品列表

    override fun jsonToObj(json: JSONObject?) {
        super.jsonToObj(json)
        mImageType = json?.getString("ImageType", mImageType)
        val jsonDapeiList = json?.getJSONArrayOrNull("DapeiList")
        mDapeiList.clear()
        jsonDapeiList?.run {
            if (length() > 0) {
                for (i in 0 until length()) {
                    ProductDapeiItemData().let {
                        it.jsonToObj(getJSONObject(i))
                        mDapeiList.add(it)
                    }
                }
            }
        }
    }
}
