/*
 * Turns a comment-list reply into rows for a typed list and then sends message what to the
 * caller's Handler. Each comment becomes a YBRDataType of kind 3, and one kind-4 header row comes
 * first when the list starts empty. Failures dismiss the optional dialog and post 1072 with the
 * error text.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductCommentData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class CommentListCallback(private val showDialog: Boolean,
                          private val dialog: CustomDialog?,
                          private val typeList: MutableList<YBRDataType>,
                          private val handler: Handler?,
                          private val what: Int) : BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        if (showDialog) {
            dialog?.dismiss()
        }
        if (argRequest == "您的账户登录已过期") {
        }
        handler!!.obtainMessage(1072, argRequest).sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        if (showDialog) {
            dialog?.dismiss()
        }
        try {
            val jsonData = argRequest.responseJson.getJSONObject("Data")
            if (jsonData.has("CommentData")) {
                try {
                    val comments = jsonData.getJSONArray("CommentData")
                    // The list is only appended to and never cleared here, so the header is added
                    // once. For example, an empty list and two comments yield three rows.
                    if (typeList.size == 0) {
                        val type1 = YBRDataType("", 4)
                        typeList.add(type1)
                    }
                    val c_count = comments.length()
                    // A do-while runs its body at least once, so this guard keeps an empty array
                    // from reading index 0.
                    if (c_count > 0) {
                        var c = 0
                        do {
                            val comment = YBRPreProductCommentData()
                            comment.jsonToObj(comments.getJSONObject(c++))
                            val type2 = YBRDataType(comment, 3)
                            typeList.add(type2)

                        } while (c < c_count)
                    }
                } catch (ex: Exception) {
                    // A bad entry stops parsing but keeps the rows added so far, and success is
                    // still signalled below.
                    ex.printStackTrace()
                }

            }

            handler?.sendEmptyMessage(what) ?: handler!!.obtainMessage(1072, "handler == null").sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
            handler?.sendEmptyMessage(1072)
        }

    }
}
