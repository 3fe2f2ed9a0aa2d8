/*
 * Pages order notices for the message screen. loadOrders sends getOrderHelp with the caller's
 * Position and a Count of 20, builds rows from the answer's Data array, and posts them. A refresh
 * (position 0) goes to orderList; any later page goes to moreOrderList. A first-page success also
 * sets the stored order-help status to "0" and posts false to orderHelpStatus. A failure toasts
 * the server text and posts null to the list that the request was for.
 */
package com.zendador.ybrenstore.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendador.base.base.BaseViewModel
import com.zendador.ybrenstore.DataModule.Data.YBROrderHelpData
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.util.YBRRequestInstance

/**
 * 消息页面的ViewModel：分页取订单通知（getOrderHelp），取到第一页后订单通知的新消息标记清零
 */
class MessageViewModel : BaseViewModel() {
    private val orderHelpStatus = MutableLiveData<Boolean>()
    private val activityNoticeStatus = MutableLiveData<Boolean>()
    private val orderList = MutableLiveData<List<YBROrderHelpData?>?>()
    private val moreOrderList = MutableLiveData<List<YBROrderHelpData?>?>()

    fun getOrderHelpStatusLiveData(): LiveData<Boolean> = orderHelpStatus

    fun getActivityNoticeStatusLiveData(): LiveData<Boolean> = activityNoticeStatus

    fun getOrderListLiveData(): LiveData<List<YBROrderHelpData?>?> = orderList

    fun getMoreOrderListLiveData(): LiveData<List<YBROrderHelpData?>?> = moreOrderList

    /** 从 position 起取一页订单通知；position 为 0 时是刷新，否则是加载更多 */
    fun loadOrders(position: Int, showLoading: Boolean) {
        if (showLoading) showLoading()
        val request = ApiRequest(YBRRequestInstance.lifecycleOf(null), "getOrderHelp", ApiRequest.RequestType.user,
            object : BaseDataRequestHandler() {
                override fun OnSuccess(pApi: ApiRequest) {
                    // The loading state is hidden on both outcomes, but only when this call showed
                    // it.
                    if (showLoading) hideLoading()
                    val array = pApi.responseJson.optJSONArray("Data")
                    val list = ArrayList<YBROrderHelpData?>()
                    // A missing Data array counts as zero rows, so the screen gets an empty list
                    // rather than null; array!! is reached only after the length came from a
                    // non-null array.
                    for (i in 0 until (array?.length() ?: 0)) {
                        list.add(YBROrderHelpData(array!!.getJSONObject(i)))
                    }
                    // Only a first-page load clears the new-message mark. Later pages leave the
                    // stored status and orderHelpStatus as they are.
                    if (position == 0) {
                        UserManager.getInstance().getStatusData().setmOrderHelpStatus("0")
                        orderHelpStatus.value = false
                        orderList.value = list
                    } else {
                        moreOrderList.value = list
                    }
                }

                override fun OnFailure(pApi: String) {
                    if (showLoading) hideLoading()
                    toast.value = pApi
                    // Null, not an empty list, marks a failure, so observers can tell it apart
                    // from a page with no rows.
                    if (position == 0) orderList.value = null else moreOrderList.value = null
                }
            })
        // Position is the starting offset. For example, after 20 rows are shown, the next page
        // asks with Position 20 and Count 20.
        request.addParam("Position", position)
        request.addParam("Count", 20)
        request.send()
    }
}
