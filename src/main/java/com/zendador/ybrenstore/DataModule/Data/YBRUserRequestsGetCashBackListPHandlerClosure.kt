/*
 * Handles a cashback-list response. It stores the TotalCashBack string into the passed total
 * object, then replaces the contents of the caller-owned list with one YBRCashBackData per
 * CashBackRecord entry, and finally signals success. Any exception is routed through OnFailure
 * with its message.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsGetCashBackListPHandlerClosure(
    private val allCashBack: YBRCashBackData,
    private val mCashBackDataList: MutableList<YBRCashBackData>,
    private val ybrDataRequestHandler: RequestCallback?
) :
    BaseDataRequestHandler(ybrDataRequestHandler) {

    /*
         * 请求失败
    */
    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }
    }

    /*
     * 请求成功 返回数据
     */
    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val json_obj = argRequest.responseJson().getJSONObject("Data")
            // This is fetched before anything is written, so a missing CashBackRecord array leaves
            // both the total and the list untouched.
            val json_array_cash_back = json_obj.getJSONArray("CashBackRecord")

            val cashBack = json_obj.getString("TotalCashBack")
            allCashBack.setmAllCashBack(cashBack);//红包总收益

            // The list is cleared rather than reallocated, so the caller's reference stays valid.
            // If an entry fails mid-loop, the total is already updated and the list keeps only the
            // entries added before the bad one.
            mCashBackDataList.clear()
            val iLength = json_array_cash_back.length()
            for (i in 0 until iLength) {
                val jsonObj = json_array_cash_back.getJSONObject(i)
                val info = YBRCashBackData(jsonObj)
                mCashBackDataList.add(info)
            }

            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }

        } catch (e: Exception) {
            // This goes through this class's own OnFailure, which passes the message on to the
            // handler.
            OnFailure("" + e.message)
        }
    }
}
