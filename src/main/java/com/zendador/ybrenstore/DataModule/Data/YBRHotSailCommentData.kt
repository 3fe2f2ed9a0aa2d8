/*
 * Holds one comment entry parsed from a JSON object: an item id, a phone number, the message text,
 * one image URL and a list of image entries. The JSONObject constructor passes the object to
 * jsonToObj. jsonToObj copies each string key only when it is present, so absent keys keep their
 * empty defaults. It also builds one YBRImageDataWithHtml for each element of the CommentImgs
 * array. A parse exception is printed and ends parsing, and any fields already read keep their
 * values.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

/**
 *
 *热销评论 数据
 */
class YBRHotSailCommentData:BaseJsonData{

    /**
     * JSON key names read by jsonToObj; YBRHotSailData also reads ItemId through these constants
     * to tell comment entries from products.
     */
    object Constants{
        internal const val ItemId="ItemId"
        internal const val CommentCellPhone="CommentCellPhone"
        internal const val CommentMessage="CommentMessage"
        internal const val CommentImgUrl="CommentImgUrl"
        internal const val CommentImgs="CommentImgs"

    }
    var mItemId:String=""
    var mCommentCellPhone:String=""
    var mCommentMessage:String=""
    var mCommentImgUrl:String=""
    var mCommentImgs: MutableList<YBRImageDataWithHtml> = mutableListOf()
    constructor( ) {
    }

    companion object {
        private const val serialVersionUID = 1L
    }
    constructor(obj:JSONObject?){
        try {
            jsonToObj(obj)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun jsonToObj(obj: JSONObject?) {
        if(obj==null){
            return
        }
        try{
            if (obj.has(Constants.ItemId)) {
                val  json = obj.getString(Constants.ItemId)
                mItemId = json
            }
            if (obj.has(Constants.CommentCellPhone)) {
                val  json = obj.getString(Constants.CommentCellPhone)
                mCommentCellPhone = json
            }
            if (obj.has(Constants.CommentMessage)) {
                val  json = obj.getString(Constants.CommentMessage)
                mCommentMessage = json
            }
            if (obj.has(Constants.CommentImgUrl)) {
                val  json = obj.getString(Constants.CommentImgUrl)
                mCommentImgUrl = json
            }
            // CommentImgs is read only when its value is an actual JSONArray. Each element must be
            // an object, or getJSONObject throws. The catch below then ends parsing, and images
            // already added stay in the list.
            if (obj.has(Constants.CommentImgs) && obj.get(Constants.CommentImgs) is JSONArray) {
                val array = obj.getJSONArray(Constants.CommentImgs)
                val  len = array.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        mCommentImgs.add(YBRImageDataWithHtml(array.getJSONObject(i)))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
