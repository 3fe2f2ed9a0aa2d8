/*
 * Parses a mall detail JSON object into string fields for event, title, share, image, page link,
 * size and type, plus two lists: preview products from ItemList and images from ImgArr.
 * Construction always runs jsonToObj through the init block, and later calls overwrite only the
 * keys present in the new object. Each list is cleared and rebuilt when its key appears, and
 * errors inside it are swallowed by its own try block, so the fields parsed before it keep their
 * values. The getm getters return the fields, and for mPreProduct the live list itself.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

// 商场详情数据
class YBRMallData(json: JSONObject?) : BaseJsonData() {         // 构造方法
    // 成员变量声明
    var mEventId: String? = null           // 活动id
    var mHtmlTitle: String = ""           // 标题
        get() = field
    var mIsShare: String? = null          // 是否分享
        get() = field
    var mShareID: String? = null          // 分享id
        get() = field
    var mImgUrl: String = ""          // 图片地址
        get() = field
    var mHtmlUrl: String = ""         // 页面链接
    /**
     * Width and height default to the string "0" and keep the server's text as it is; they are not
     * parsed as numbers here.
     */
    var mWidth: String = "0"          // 宽
        get() = field
    var mHeight: String = "0"         // 高
        get() = field
    var mType: String? = null              // 类型

    var mPreProduct: MutableList<YBRPreProductData> = ArrayList()           // 预览商品数据

    var mImgArr: MutableList<YBRImageDataWithHtml> = ArrayList()           // 图片数据

    object Constants {
        const val  EventId = "EventId"
        const val  HtmlTitle = "HtmlTitle"
        const val  IsShare = "IsShare"
        const val  ImgUrl = "ImgUrl"
        const val  HtmlUrl = "HtmlUrl"
        const val  ItemList = "ItemList"
        const val  ImgArr = "ImgArr"
        const val  Width = "Width"
        const val  Name = "Name"
        const val  Type = "Type"
        const val  Height = "Height"
    }

    /**
     * init runs after the property initializers above, so both lists exist before jsonToObj fills
     * them; placed above those properties, it would find the lists still null.
     */
    init {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getmEventId(): String? {
        return mEventId
    }

    fun getmHeight(): String {
        return mHeight
    }

    /**
     * Returns String? even though mHtmlTitle itself is non-null.
     */
    fun getmHtmlTitle(): String? {
        return mHtmlTitle
    }

    fun getmHtmlUrl(): String {
        return mHtmlUrl
    }

    fun getmImgUrl(): String {
        return mImgUrl
    }

    fun getmIsShare(): String? {
        return mIsShare
    }

    fun getmPreProduct(): MutableList<YBRPreProductData> {
        return mPreProduct
    }

    fun getmShareID(): String? {
        return mShareID
    }

    fun getmType(): String? {
        return mType
    }

    fun getmWidth(): String {
        return mWidth
    }

    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                if (json.has(Constants.EventId)) {
                    mEventId = json.getString(Constants.EventId)
                }
                if (json.has(Constants.HtmlTitle)) {
                    mHtmlTitle = json.getString(Constants.HtmlTitle)
                }
                if (json.has(Constants.IsShare)) {
                    mIsShare = json.getString(Constants.IsShare)
                }
                // ShareId is read by a literal key that has no entry in Constants, and it fills
                // mShareID.
                if (json.has("ShareId")) {
                    mShareID = json.getString("ShareId")
                }
                if (json.has(Constants.ImgUrl)) {
                    mImgUrl = json.getString(Constants.ImgUrl)
                }
                if (json.has(Constants.HtmlUrl)) {
                    mHtmlUrl = json.getString(Constants.HtmlUrl)
                }
                if (json.has(Constants.Width)) {
                    mWidth = json.getString(Constants.Width)
                }
                if (json.has(Constants.Type)) {
                    mType = json.getString(Constants.Type)
                }

                if (json.has(Constants.Height)) {
                    mHeight = json.getString(Constants.Height)
                }

                // Any ItemList value clears mPreProduct, whatever its type; a non-array value then
                // throws inside the inner try and leaves the list empty.
                if (json.has(Constants.ItemList)) {                     // 预览商品数据
                    mPreProduct.clear()
                    if (json.has(Constants.ItemList)) {
                        try {
                            // Errors in this block are dropped without printing, and entries added
                            // before the failing one stay; a bad third entry leaves two products.
                            val datas = json.getJSONArray(Constants.ItemList)
                            val dataSize = datas.length()
                            var index = 0
                            if (dataSize > 0) {
                                do {
                                    val tempObj = datas.getJSONObject(index)
                                    val data = YBRPreProductData()

                                    // YBRPreProductData is built empty and filled by jsonToObj,
                                    // while image entries take their JSON in the constructor.
                                    data.jsonToObj(tempObj)
                                    mPreProduct.add(data)

                                    index++
                                } while (index < dataSize)
                            }
                        } catch (e: Exception) {
                        }

                    }
                }

                // ImgArr is cleared only when its value really is a JSONArray, so a value of
                // another type keeps the previous images, unlike ItemList above.
                if (json.has(Constants.ImgArr) && json.get(Constants.ImgArr) is JSONArray) {           // 图片数据
                    mImgArr.clear()
                    try {
                        val datas = json.getJSONArray(Constants.ImgArr)
                        val dataSize = datas.length()
                        var index = 0
                        if (dataSize > 0) {
                            do {
                                val tempObj = datas.getJSONObject(index)
                                val data = YBRImageDataWithHtml(tempObj)

                                mImgArr.add(data)

                                index++
                            } while (index < dataSize)
                        }
                    } catch (e: Exception) {
                    }

                }
            } catch (e: Exception) {
                // Only errors outside the two list blocks reach here, and they stop the remaining
                // keys from being read.
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
