/*
 * Rebuilds a product-package list from the response into typed rows for display. The list is
 * cleared, packageItem is filled, and the rows from "ValidList" and then "InvalidList" are
 * appended. An empty-state row is added when neither list adds anything. Message 1071 then carries
 * two flags, and any exception is reported as 1072 with its message.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRDataTypeBean
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageItemData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

/**
 * 产品列表回调处理器
 */
class ProductListCallback(
    private val dismissDialog: Boolean,
    private val dialog: CustomDialog,
    private val list: MutableList<YBRDataTypeBean>,
    private val packageItem: YBRMallPackageItemData,
    private val handler: Handler?
): BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        // When dismissDialog is false, the dialog stays up on both outcomes, so the caller must
        // close it.
        if (dismissDialog) {
            dialog.dismiss()
        }
        handler?.obtainMessage(1072, argRequest)?.sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            if (dismissDialog) {
                dialog.dismiss()
            }
            val data = argRequest.getResponseJson().getJSONObject("Data")
            var isShowNormal = true
            // 是否已有商品条目，无则末尾追加空视图
            var hasItems = false
            // Because the list is cleared before parsing, an exception leaves it cleared or only
            // partly rebuilt.
            list.clear()
            packageItem.jsonToObj(data)
            if (data.has("ValidList")) {
                isShowNormal = true
                var isShowTile = true
                val validList = data.getJSONArray("ValidList")
                val validSize = validList.length()
                if (validSize > 0) {
                    for (i in 0 until validSize) {
                        val item = YBRMallPackageData()
                        item.jsonToObj(validList.getJSONObject(i))
                        // For valid items [normal A, AI B, normal C] this builds header
                        // "顾问量体定制"(5), A(0), a type-6 row, header "AI定制"(5), B(7), C(0), and
                        // finally a type-8 row. Each header is added only once, before the first
                        // item of its kind.
                        if (isShowNormal && item.isNormalProduct) {
                            val typeBean = YBRDataTypeBean("顾问量体定制", 5)
                            list.add(typeBean)
                            isShowNormal = false
                        }
                        if (isShowTile && item.isAIProduct) {
                            // The type-6 row closes the normal section only when a normal item
                            // came before the first AI item.
                            if (!isShowNormal) {
                                val typeBean = YBRDataTypeBean("结算顾问量体定制", 6)
                                list.add(typeBean)
                            }
                            val typeBean = YBRDataTypeBean("AI定制", 5)
                            list.add(typeBean)
                            isShowTile = false
                        }
                        val typeBean = YBRDataTypeBean(item, if (item.isAIProduct) 7 else 0)
                        list.add(typeBean)
                    }
                    // Only a non-empty valid list counts as having items; the headers alone do not
                    // decide this.
                    hasItems = true
                } else {
                    isShowNormal = true
                    isShowTile = true
                }
                // isShowTile turns false only once an AI item has been added, so the type-8
                // closing row needs at least one AI product.
                if (!isShowTile) {
                    val typeBean = YBRDataTypeBean("结算AI定制", 8)
                    list.add(typeBean)
                }
            } else {
                isShowNormal = true
            }

            var isShowInvalid = false
            if (data.has("InvalidList")) {
                val invalidList = data.getJSONArray("InvalidList")
                if (invalidList.length() > 0) {
                    isShowInvalid = true
                    // A type-1 separator heads the type-2 rows for invalid items, and it is added
                    // only when there is at least one.
                    val typeBean = YBRDataTypeBean("— 失效商品 —", 1)
                    list.add(typeBean)
                    hasItems = true
                }
                val invalidSize = invalidList.length()
                if (invalidSize > 0) {
                    for (i in 0 until invalidSize) {
                        val item = YBRMallPackageData()
                        item.jsonToObj(invalidList.getJSONObject(i))
                        val typeBean = YBRDataTypeBean(item, 2)
                        list.add(typeBean)
                    }
                }
            }

            // The type-4 row with an empty title stands in for an empty list, so the list never
            // ends up with no rows.
            if (!hasItems) {
                val typeBean = YBRDataTypeBean("", 4)
                list.add(typeBean)
            }
            // arg1 is 1 when the invalid section was added; arg2 is 1 when no normal product was
            // seen, so [normal A, AI B] gives arg2 0 and [AI B] gives 1.
            handler?.obtainMessage(1071, if (isShowInvalid) 1 else 0, if (isShowNormal) 1 else 0)?.sendToTarget()
        } catch (e: Exception) {
            handler?.obtainMessage(1072, e.message)?.sendToTarget()
        }
    }
}
