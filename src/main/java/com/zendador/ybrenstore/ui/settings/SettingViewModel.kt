/*
 * Sends the personalised-recommendation switch to the server along with the user's login cellphone
 * and the chosen status. Only on success is the status written into the user data and posted to
 * recommendStatus, so the switch shown follows what the server accepted. A failure only posts the
 * server's text to toast, and recommendStatus keeps its previous value.
 */
package com.zendador.ybrenstore.ui.settings

import androidx.lifecycle.MutableLiveData
import com.zendador.base.base.BaseViewModel
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.util.YBRRequestInstance

/**
 * 设置页面的ViewModel：个性化推荐开关提交到服务器，成功后记入用户并通知页面
 */
class SettingViewModel : BaseViewModel() {
    val recommendStatus = MutableLiveData<String>()

    fun updateRecommendStatus(status: String) {
        val request = ApiRequest(YBRRequestInstance.lifecycleOf(null), ApiRequest.RequestModule.app,
            "setUserPersonalisedRecommend", ApiRequest.RequestType.AppUserCenter, object : BaseDataRequestHandler() {
                override fun OnSuccess(pApi: ApiRequest) {
                    // Written to UserManager before posting, so any code that reads the user data
                    // while handling recommendStatus already sees the new status.
                    UserManager.getInstance().userData.mSelfRecommendStatus = status
                    recommendStatus.value = status
                }

                override fun OnFailure(pApi: String) {
                    toast.value = pApi
                }
            })
        request.addParam("LoginCellphone", UserManager.getInstance().userData.mCellphone)
        request.addParam("SelfRecommendStatus", status)
        request.send()
    }
}
