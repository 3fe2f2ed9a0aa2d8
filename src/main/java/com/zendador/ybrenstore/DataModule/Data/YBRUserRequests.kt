/*
 * Sends the user-centre, login, notice, favorites, address and order calls to the server, one
 * function per action. Each function follows one path: it builds a BaseDataRequestHandler, wraps
 * it in an ApiRequest tied to the caller's Lifecycle with an action name and a RequestType, adds
 * parameters and calls send(). Replies are read either in a named handler class or in an anonymous
 * handler here. The anonymous handlers read the reply's "Data" object, write it into a data object
 * the caller passed in or into the shared UserManager user, and only then forward OnSuccess to the
 * caller's RequestCallback. Paged lists take their Position from the size of the list UserManager
 * already holds, so those lists must stay in step with what was loaded.
 */
package com.zendador.ybrenstore.DataModule.Data

import android.content.Context

import androidx.lifecycle.Lifecycle

import com.amap.api.services.core.PoiItem
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ext.isLoggedIn
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.ActivityHelper
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.igexin.sdk.PushManager

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The object declares no fields of its own; shared state lives in UserManager and in the objects
 * callers pass in.
 */
object YBRUserRequests {
    /**
     * Asks the public endpoint for the current APK version with no parameters added here; all
     * reading of the reply is left to the handler closure, which receives the caller's callback.
     */
    fun checkApkVersion(lifecycle: Lifecycle, requestHandler: RequestCallback) {
        val handler: BaseDataRequestHandler = YBRUserRequestsCheckApkVersionPHandlerClosure(requestHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "checkApkVersion",
            RequestType.publicEnum,
            handler
        )
        apiRequest.send()
    }

    /**
     * Fetches the user's cash-back record from the user-centre endpoint. allCashBack and
     * mCashBackDataList are not sent as parameters; they are only handed to the handler closure
     * together with the callback.
     */
    fun getCashBackList(
        lifecycle: Lifecycle,
        allCashBack: YBRCashBackData,
        mCashBackDataList: MutableList<YBRCashBackData>,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler =
            YBRUserRequestsGetCashBackListPHandlerClosure(allCashBack, mCashBackDataList, argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "getUserCashBackRecord",
            RequestType.AppUserCenter,
            handler
        )
        apiRequest.send()
    }

    /**
     * Requests the VIP yearly fee with no parameters; vipInfoData goes only to the handler closure
     * and is never put into the request.
     */
    fun getVipYearFee(
        lifecycle: Lifecycle,
        vipInfoData: YBRVipInfoData,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsGetVipYearFeePHandlerClosure(vipInfoData, argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "getVipYearFee",
            RequestType.AppUserCenter,
            handler
        )
        apiRequest.send()
    }

    /**
     * Uploads a portrait through the user-centre endpoint; userData and the callback go to the
     * handler closure rather than into the request.
     */
    fun requesUpdatePortraitData(
        lifecycle: Lifecycle,
        file: File?,
        userData: YBRUserData,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler =
            YBRUserRequestsRequesUpdatePortraitDataPHandlerClosure(userData, argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "uploadPortrait",
            RequestType.AppUserCenter,
            handler
        )
        // The File is the only parameter and is passed as given, with no check here for a null
        // file.
        apiRequest.addParam("Portrait", file)
        apiRequest.send()
    }

    /**
     * Asks the public endpoint for the data-dictionary version; no parameters are added and the
     * callback is handed to the closure as it is.
     */
    fun requestDataDictionaryVersion(
        lifecycle: Lifecycle,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestDataDictionaryVersionPHandlerClosure(argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "getDataDictionaryVersion",
            RequestType.publicEnum,
            handler
        )
        apiRequest.send()
    }

    /**
     * Marks a design as liked or unliked. The anonymous handler ignores the reply's content: a
     * success goes straight to the callback's OnSuccess and a failure string is passed on
     * unchanged, and nothing here changes designSelectObject.
     */
    @JvmStatic
    fun requestDingZhilike(
        lifecycle: Lifecycle,
        designSelectObject: YBRDesighSelectedData,
        like: Boolean,
        ybrDataRequestHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(ybrDataRequestHandler) {
            public override fun OnSuccess(argRequest: ApiRequest) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnSuccess()
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val apiRequest = ApiRequest(lifecycle, "DingZhilike", RequestType.user, handler)
        apiRequest.addParam("DingZhiId", designSelectObject.getmDingZhiId())
        // The flag maps to "like" when true and "unlike" when false; no other Type value is sent.
        apiRequest.addParam("Type", if (like) "like" else "unlike")
        apiRequest.send()
    }

    /**
     * Loads the next page of favorites from the user endpoint.
     */
    fun requestFavorites(lifecycle: Lifecycle, countPerRequest: Int, argHandler: RequestCallback?) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestFavoritesPHandlerClosure(argHandler)
        val apiRequest = ApiRequest(lifecycle, "getLikes", RequestType.user, handler)
        // The offset is the number of favorites UserManager already holds: with 20 held and
        // countPerRequest 10, the server is asked for ten items starting at 20. If the held list
        // is not appended after each page, the next call sends the same Position again.
        apiRequest.addParam("Position", UserManager.getInstance().getFavorites().size)
        apiRequest.addParam("Count", countPerRequest)
        apiRequest.send()
    }

    /**
     * Requests CPM data for dataBanner from the public endpoint; dataBanner itself is not sent and
     * goes only to the handler closure.
     */
    fun requestGetCpms(
        lifecycle: Lifecycle,
        dataBanner: YBRCpmsData,
        ybrDataRequestHandler: RequestCallback
    ) {
        val handler: BaseDataRequestHandler =
            YBRUserRequestsRequestGetCpmsPHandlerClosure(ybrDataRequestHandler, dataBanner)
        val apiRequest = ApiRequest(lifecycle, "getCpms", RequestType.publicEnum, handler)
        // Although the request type is public, the current user's cellphone, the push client ID
        // and the login token are added explicitly as parameters.
        apiRequest.addParam("LoginCellphone", UserManager.getInstance().getUser().mCellphone)
        // The client ID is read from the push SDK's PushManager using the application context, not
        // a context tied to the lifecycle.
        apiRequest.addParam(
            "ClientID",
            PushManager.getInstance()
                .getClientid(SysApplicationImpl.instance.getApp().getApplicationContext())
        )
        apiRequest.addParam("LoginToken", UserManager.getInstance().getUser().mLoginToken)
        apiRequest.send()
    }

    /**
     * Fetches the first page of order-help messages: Position is fixed at 0, and unlike
     * requestGetMoreMessageHandler no Count is sent.
     */
    fun requestGetMessageHandler(lifecycle: Lifecycle, argHandler: RequestCallback?) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestGetMessageHandlerPHandlerClosure(argHandler)
        val toReturn = ApiRequest(lifecycle, "getOrderHelp", RequestType.user, handler)
        toReturn.addParam("Position", 0)
        toReturn.send()
    }

    fun requestGetMoreEventNotice(
        lifecycle: Lifecycle,
        countPerRequest: Int,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestGetMoreEventNoticePHandlerClosure(argHandler)
        val apiRequest = ApiRequest(lifecycle, "getEventNoticeList", RequestType.user, handler)
        // Continues the event-notice list from the number of notices UserManager already caches;
        // with 15 held and countPerRequest 5 it asks for 5 starting at 15.
        apiRequest.addParam("Position", UserManager.getInstance().eventNoticeList().size)
        apiRequest.addParam("Count", countPerRequest)
        apiRequest.send()
    }

    fun requestGetMoreMessageHandler(
        lifecycle: Lifecycle,
        countPerRequest: Int,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestGetMoreMessageHandlerPHandlerClosure(argHandler)
        val apiRequest = ApiRequest(lifecycle, "getOrderHelp", RequestType.user, handler)
        // Same paging rule for order-help messages: Position is orderHelpList().size, so after 10
        // items have been loaded the next call asks from 10.
        apiRequest.addParam("Position", UserManager.getInstance().orderHelpList().size)
        apiRequest.addParam("Count", countPerRequest)
        apiRequest.send()
    }

    /**
     * Fetches consultant info with no parameters; myContacter is only handed to the handler
     * closure with the callback.
     */
    fun requestGetMyContacter(
        lifecycle: Lifecycle,
        myContacter: YBRContacterData,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler =
            YBRUserRequestsRequestGetMyContacterPHandlerClosure(myContacter, argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "getConsultantInfo",
            RequestType.user,
            handler
        )
        apiRequest.send()
    }

    fun requestGetNewEventNotice(
        lifecycle: Lifecycle,
        countPerRequest: Int,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestGetNewEventNoticePHandlerClosure(argHandler)
        val apiRequest = ApiRequest(lifecycle, "getEventNoticeList", RequestType.user, handler)
        // Position 0 restarts the event-notice list from the top, which is how this differs from
        // requestGetMoreEventNotice, which starts from the cached size.
        apiRequest.addParam("Position", 0)
        apiRequest.addParam("Count", countPerRequest)
        apiRequest.send()
    }

    /**
     * Queries the user's message status through the public endpoint.
     */
    fun requestNew(lifecycle: Lifecycle, argHandler: RequestCallback?) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestNewPHandlerClosure(argHandler)
        val apiRequest = ApiRequest(lifecycle, "getUserMessageStatus", RequestType.publicEnum, handler)
        // Because the request type is public, the login token and cellphone of the current
        // UserManager user are passed explicitly.
        apiRequest.addParam("LoginToken", UserManager.getInstance().getUser().mLoginToken)
        apiRequest.addParam("LoginCellphone", UserManager.getInstance().getUser().mCellphone)
        apiRequest.send()
    }

    fun requestRemoveLikes(
        lifecycle: Lifecycle,
        selectedList: MutableList<YBRFavoriteData>,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestRemoveLikesPHandlerClosure(argHandler)
        val apiRequest = ApiRequest(lifecycle, "removeLikes", RequestType.user, handler)
        // Collects the item-agree ID of every selected favorite, in list order, into one JSON
        // array sent as ItemAgreeIds; an empty selection still sends an empty array.
        val BussinessIds = JSONArray()
        for (data in selectedList) {
            BussinessIds.put(data.getmItemAgreeId())
        }
        apiRequest.addParam("ItemAgreeIds", BussinessIds)
        apiRequest.send()
    }

    /**
     * Logs in with a cellphone and check code, replaces the local user with the one returned, then
     * opens either home or the registration-done screen. mH5From is forwarded only when it is
     * non-empty.
     */
    @JvmStatic
    fun requestToCheckCodeLogin(
        context: Context,
        lifecycle: Lifecycle,
        phoneNumber: String?,
        checkCode: String?,
        mH5From: String?,
        successData: YBRRegisterSuccData,
        ybrDataRequestHandler: RequestCallback
    ) {
        // On success the steps run in a fixed order: clear the old user, load the new one, save,
        // reset tracking, send the extra request and start navigation. The caller's OnSuccess
        // fires last, after navigation has already begun.
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(ybrDataRequestHandler) {
            public override fun OnSuccess(data: ApiRequest) {
                try {
                    val dataObj = data.getResponseData().getJSONObject("Data")
                    // UserManager is cleared before the reply is loaded, unlike
                    // requestToUpdatePassword, which loads the reply into the current user without
                    // clearing.
                    UserManager.getInstance().clear()
                    UserManager.getInstance().getUser().jsonToObj(dataObj)
                    // The cellphone is set from the argument after jsonToObj, so it replaces any
                    // cellphone value that came in the reply.
                    UserManager.getInstance().getUser().mCellphone = phoneNumber
                    // getString throws when isRegistered is absent, which sends control to the
                    // catch before successData is filled, before save and before any navigation.
                    val isRegistered = dataObj.getString("isRegistered")
                    successData.jsonToObj(dataObj)
                    UserManager.getInstance().save()
                    // Tracking state is reset and the application's activity list is emptied
                    // before any event is tracked for the new user.
                    EventTracker.reset()
                    SysApplicationImpl.instance.getApp().getActivities().clear()
                    run {
                        val properties: MutableMap<String, Any> =
                            HashMap()
                        properties["Result"] = "1"
                        // A separate setUserPrivateProcess request is sent with Result "1"; its
                        // result is not read by this handler.
                        YBRRequestInstance.request(
                            context,
                            lifecycle,
                            true,
                            true,
                            null,
                            RequestModule.app,
                            RequestType.user,
                            "setUserPrivateProcess",
                            properties,
                            ArrayList<Any?>(),
                            10100
                        )
                    }
                    // The analytics user ID is set after the new user has been loaded, so it takes
                    // the new mUserId.
                    AnalyticsTracker.setUserId(UserManager.getInstance().getUser().mUserId)
                    if (isRegistered != null) {
                        // isRegistered "0" tracks loginSuccess and opens home; "1" tracks
                        // registerSuccess and opens the registration-done page; any other value
                        // opens nothing but still reports OnSuccess.
                        if (isRegistered == "0") {
                            val eventsProperties: MutableMap<String, Any?> =
                                HashMap()
                            eventsProperties["userID"] = UserManager.getInstance().getUser().mUserId
                            EventTracker.track("loginSuccess", eventsProperties.toMap())
                            ActivityHelper.openHome(context)
                        } else if (isRegistered == "1") {
                            val eventsProperties: MutableMap<String, Any?> =
                                HashMap()
                            eventsProperties["userID"] = UserManager.getInstance().getUser().mUserId
                            EventTracker.track("registerSuccess", eventsProperties.toMap())
                            ActivityHelper.openRegisterDone(context)
                        }
                    }
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    if (this.m_pDataRequestHandler != null) {
                        // Prefixing with an empty string turns a null exception message into the
                        // text "null" instead of a null argument.
                        this.m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val apiRequest = ApiRequest(
            lifecycle,
            "loginCellphone",
            RequestType.publicEnum,
            handler
        )
        apiRequest.addParam("Cellphone", phoneNumber)
        apiRequest.addParam("Code", checkCode)
        // H5From is left out entirely for null or empty values, so an empty H5From is never sent.
        if (!mH5From.isNullOrEmpty()) apiRequest.addParam("H5From", mH5From)
        apiRequest.send()
    }

    fun requestToCheckPhoto(
        lifecycle: Lifecycle,
        phoneNumber: String?,
        isRegister: Boolean,
        argHandler: RequestCallback
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestToCheckPhotoPHandlerClosure(argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "isCellphoneregistered",
            RequestType.publicEnum,
            handler
        )
        apiRequest.addParam("Cellphone", phoneNumber)
        // Type is "register" when isRegister is true and "forgetPassword" otherwise;
        // requestToSendCheckCode calls the same endpoint with "loginCellphone".
        apiRequest.addParam("Type", if (isRegister) "register" else "forgetPassword")
        apiRequest.send()
    }

    /**
     * Password login: like requestToCheckCodeLogin, it clears UserManager, loads the reply's Data,
     * overrides the cellphone with the argument and saves, but it does no tracking or navigation.
     */
    @JvmStatic
    fun requestToLogin(
        lifecycle: Lifecycle,
        photoNumber: String?,
        password: String?,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            public override fun OnSuccess(data: ApiRequest) {
                try {
                    val dataObj = data.getResponseData().getJSONObject("Data")
                    UserManager.getInstance().clear()
                    UserManager.getInstance().getUser().jsonToObj(dataObj)
                    UserManager.getInstance().getUser().mCellphone = photoNumber
                    UserManager.getInstance().save()
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    if (this.m_pDataRequestHandler != null) {
                        // Any parse error is reported with a fixed login-failure message rather
                        // than the exception text, unlike the other anonymous handlers here.
                        this.m_pDataRequestHandler?.OnFailure("登录失败")
                    }
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val apiRequest = ApiRequest(
            lifecycle,
            "login",
            RequestType.publicEnum,
            handler
        )
        apiRequest.addParam("Cellphone", photoNumber)
        apiRequest.addParam("Password", password)
        apiRequest.send()
    }

    /**
     * Sends logout with no parameters; nothing in this function touches UserManager, so any
     * clearing of local state is left to the closure or the caller.
     */
    fun requestToLogout(
        lifecycle: Lifecycle,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestToLogoutPHandlerClosure(argHandler)
        val apiRequest = ApiRequest(lifecycle, "logout", RequestType.user, handler)
        apiRequest.send()
    }

    /**
     * Redeems a voucher through the event API; the code is passed unchanged as RedeemCode.
     */
    fun requestToRedeemCode(
        lifecycle: Lifecycle,
        code: String?,
        ybrDataRequestHandler: RequestCallback
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestToRedeemCodePHandlerClosure(ybrDataRequestHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "receiveVoucher",
            RequestType.EventApi,
            handler
        )
        apiRequest.addParam("RedeemCode", code)
        apiRequest.send()
    }

    @JvmStatic
    fun requestToSendCheckCode(
        lifecycle: Lifecycle,
        photo: String?,
        argHandler: RequestCallback?
    ) {
        // Success here depends only on the reply having a Data object, whose contents are thrown
        // away; a reply without one becomes OnFailure.
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            public override fun OnSuccess(data: ApiRequest) {
                try {
                    // Fails into the catch below when the response carries no "Data" object
                    data.getResponseData().getJSONObject("Data")
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val apiRequest = ApiRequest(
            lifecycle,
            "isCellphoneregistered",
            RequestType.publicEnum,
            handler
        )
        apiRequest.addParam("Cellphone", photo)
        // Unlike requestToCheckPhoto, the Type is always "loginCellphone".
        apiRequest.addParam("Type", "loginCellphone")
        apiRequest.send()
    }

    /**
     * Updates the password using cellphone, new password and check code, plus a ZendaDorKey built
     * from the cellphone.
     */
    @JvmStatic
    fun requestToUpdatePassword(
        lifecycle: Lifecycle,
        photoNumber: String,
        password: String?,
        checkCode: String?,
        ybrDataRequestHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(ybrDataRequestHandler) {
            public override fun OnSuccess(data: ApiRequest) {
                try {
                    val dataObj = data.getResponseData().getJSONObject("Data")
                    // The reply is loaded into the current user without clearing UserManager
                    // first, unlike both login flows, and is then saved.
                    UserManager.getInstance().getUser().jsonToObj(dataObj)
                    UserManager.getInstance().save()
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val apiRequest = ApiRequest(
            lifecycle,
            "updatePassword",
            RequestType.user,
            handler
        )
        apiRequest.addParam("Cellphone", photoNumber)
        apiRequest.addParam("Password", password)
        apiRequest.addParam("Code", checkCode)
        // ZendaDorKey is the cellphone with a fixed suffix appended, passed through
        // PhoneValidator.CryptoProvider.encrypt; photoNumber is non-null, so the text "null" never
        // goes in.
        apiRequest.addParam(
            "ZendaDorKey",
            PhoneValidator.CryptoProvider.encrypt(photoNumber + "bdk888bdk")
        )
        apiRequest.send()
    }

    /**
     * Changes the user's display name; inputText is sent as Name and the reply is left to the
     * handler closure.
     */
    fun requestToUpdateUserName(
        lifecycle: Lifecycle,
        inputText: String?,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestToUpdateUserNamePHandlerClosure(argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "changeUserName",
            RequestType.user,
            handler
        )
        apiRequest.addParam("Name", inputText)
        apiRequest.send()
    }

    /**
     * Resolves province, city and district names to the server's area records and hands them to
     * the caller as a string array through setDataArgus.
     */
    @JvmStatic
    fun requestUpdateAddressData(
        lifecycle: Lifecycle,
        item: PoiItem?,
        mProvince: String?,
        mCity: String?,
        mArea: String?,
        ybrDataRequestHandler: RequestCallback
    ) {
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(ybrDataRequestHandler) {
            public override fun OnSuccess(data: ApiRequest) {
                try {
                    // Province, City and District must each be objects with name and code, and
                    // Tips and region_type must be present; any missing key throws and is reported
                    // through OnFailure.
                    val dataObj = data.getResponseData().getJSONObject("Data")
                    val tips = dataObj.getString("Tips")
                    val regionType = dataObj.getString("region_type")
                    val punishment = dataObj.getJSONObject("Province")
                    val level = dataObj.getJSONObject("City")
                    val backUrl = dataObj.getJSONObject("District")
                    // Callers read this array by index: 0 and 1 are the province name and code, 2
                    // and 3 the city, 4 and 5 the district, 6 the address text, 7 region_type and
                    // 8 Tips. A PoiItem with businessArea "A", snippet "B" and title "C" gives
                    // "ABC", and a null item gives "".
                    val ds = arrayOf<String>(
                        punishment.getString("name"),
                        punishment.getString("code"),
                        level.getString("name"),
                        level.getString("code"),
                        backUrl.getString("name"),
                        backUrl.getString("code"),
                        (if (item != null) "" + item.businessArea + item.snippet + item.title else ""),
                        regionType,
                        tips
                    )
                    // setDataArgus runs before OnSuccess, so the array is already set when the
                    // success callback runs.
                    ybrDataRequestHandler.setDataArgus(ds)
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val apiRequest = ApiRequest(
            lifecycle,
            "getSystemArea",
            RequestType.publicEnum,
            handler
        )
        apiRequest.addParam("Province", mProvince)
        apiRequest.addParam("City", mCity)
        apiRequest.addParam("District", mArea)
        apiRequest.send()
    }

    /**
     * Fetches VIP user info with no parameters; vipInfoData goes only to the handler closure.
     */
    fun requestVipUserInfo(
        lifecycle: Lifecycle,
        vipInfoData: YBRVipInfoData,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = YBRUserRequestsRequestVipUserInfoPHandlerClosure(vipInfoData, argHandler)
        val apiRequest = ApiRequest(
            lifecycle,
            "getVipUserInfo",
            RequestType.AppUserCenter,
            handler
        )
        apiRequest.send()
    }

    @JvmStatic
    fun getLastMeasureAddressInfo(
        lifecycle: Lifecycle,
        addressData: YBRAddressData,
        ybrDataRequestHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(ybrDataRequestHandler) {
            public override fun OnSuccess(data: ApiRequest) {
                try {
                    val dataObj = data.getResponseData().getJSONObject("Data")
                    // The reply's Data is loaded into the caller's addressData before OnSuccess,
                    // so the callback can read it directly.
                    addressData.jsonToObj(dataObj)
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val apiRequest = ApiRequest(
            lifecycle,
            "getLastMeasureAddressInfo",
            RequestType.publicEnum,
            handler
        )
        // Login fields are added only for a logged-in user; otherwise the request goes out with no
        // parameters.
        if (isLoggedIn()) {
            apiRequest.addParam("LoginCellphone", UserManager.getInstance().getUser().mCellphone)
            apiRequest.addParam("LoginToken", UserManager.getInstance().getUser().mLoginToken)
        }
        apiRequest.send()
    }

    /**
     * Creates an order from a shop item. The action name, the OrderDetails JSON and BuyDefault
     * depend on preProd's self-buy flag, isNoVisit and isDefault; the caller's params map is
     * written to and every entry is then sent, followed by Gender.
     */
    @JvmStatic
    fun creatInventOrderFromShopItem(
        lifecycle: Lifecycle,
        params: MutableMap<String?, Any?>,
        preProd: YBRPreProductData?,
        orderData: YBROrderResultData,
        isDefault: Boolean,
        isNoVisit: Boolean,
        argHandler: RequestCallback?
    ) {
        val handler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            public override fun OnSuccess(result: ApiRequest) {
                try {
                    val dataObj = result.getResponseData().getJSONObject("Data")
                    // The reply's Data is loaded into orderData before OnSuccess; parse errors
                    // become OnFailure with the exception text.
                    orderData.jsonToObj(dataObj)
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    if (this.m_pDataRequestHandler != null) {
                        this.m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }

            public override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null) {
                    this.m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        // preProd is dereferenced with !!, so a null preProd throws here before any request is
        // built. mSelfBuy "1" comes first: with mSelfBuy "1" and isNoVisit true the action is
        // still creatSelfInventOrderFromShopItem, while the body below still follows the isNoVisit
        // branch.
        val api = if (preProd!!.mSelfBuy != null && preProd.mSelfBuy == "1") "creatSelfInventOrderFromShopItem"
        else if (isNoVisit) "CreateNoVisitOrderWithMultiShopItems"
        else "creatInventOrderFromShopItem"
        val apiRequest = ApiRequest(lifecycle, api, RequestType.AppInventOrder, handler)
        // Single-item path: OrderDetails always carries ShopItemId, and carries a SubItems array
        // only when the default is not being bought.
        if (!isNoVisit) {
            val json = JSONObject()
            if (!isDefault) {
                val array = JSONArray()
                try {
                    // Each process-data entry becomes one SubItems element holding FabricCode,
                    // ShopSubItemId and a Processes list; two entries with three process items
                    // each give two elements of three processes.
                    for (data in preProd.getmProcessData()) {
                        val dataJson = JSONObject()
                        val arrayDataJson = JSONArray()
                        for (item in data!!.getmYBRProcessItem()) {
                            val processJson = JSONObject()
                            processJson.put("ProcessText", item.getmValueName())
                            processJson.put("ProcessId", item.getmProcessId())
                            processJson.put("ProcessValueId", item.getmValueId())
                            processJson.put("ProcessType", item.mProcessType)
                            arrayDataJson.put(processJson)
                        }

                        // Cixiu processes are added after the regular ones only when mProductType
                        // is non-null, so within Processes the regular items always come first.
                        if (preProd.mProductType != null) {
                            for (item in data.mProcessesCixiu) {
                                val processJson = JSONObject()
                                processJson.put("ProcessText", item.getmValueName())
                                processJson.put("ProcessId", item.getmProcessId())
                                processJson.put("ProcessValueId", item.getmValueId())
                                processJson.put("ProcessType", item.mProcessType)
                                arrayDataJson.put(processJson)
                            }
                        }

                        dataJson.put("FabricCode", data.getmFabricCode())
                        dataJson.put("ShopSubItemId", data.getmShopSubItemId())
                        dataJson.put("Processes", arrayDataJson)
                        array.put(dataJson)
                    }
                    // SubItems is put only after the whole loop finishes; an exception in any
                    // entry skips it, and the order is still sent with only ShopItemId.
                    json.put("SubItems", array)
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
            try {
                json.put("ShopItemId", "" + preProd.getmShopItemId())
                params["OrderDetails"] = json
            } catch (e: JSONException) {
                if (AppConfig.DebugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
            // BuyDefault is "yes" or "no" and is set only on this path.
            params["BuyDefault"] = if (isDefault) "yes" else "no"
        } else {
            // No-visit path: OrderDetails becomes a ShopItems array built from the collocation
            // group chosen by getmSelectedDapei().
            if (preProd.getmCollocations() != null) {
                val orjson = JSONObject()
                val jsonArray = JSONArray()
                // The selected group is looked up and dereferenced with !!, so a missing or null
                // group throws here.
                for (preProdData in preProd.getmCollocations()!![preProd.getmSelectedDapei()]!!) {
                    val json01 = JSONObject()
                    if (preProdData != null) {
                        val jsonArray01 = JSONArray()
                        try {
                            for (data in preProdData.getmProcessData()) {
                                val json02 = JSONObject()
                                val arrayDataJson = JSONArray()
                                for (item in data.getmYBRProcessItem()) {
                                    val processJson = JSONObject()
                                    processJson.put("ProcessText", item.getmValueName())
                                    // This path also sends ProcessName for each process, which the
                                    // single-item path does not, and it has no Cixiu step.
                                    processJson.put("ProcessName", item.getmProcessName())
                                    processJson.put("ProcessId", item.getmProcessId())
                                    processJson.put("ProcessValueId", item.getmValueId())
                                    processJson.put("ProcessType", item.mProcessType)
                                    arrayDataJson.put(processJson)
                                }
                                json02.put("FabricCode", data.getmFabricCode())
                                json02.put("ShopSubItemId", data.getmShopSubItemId())
                                json02.put("Processes", arrayDataJson)
                                jsonArray01.put(json02)
                            }
                            json01.put("SubItems", jsonArray01)
                        } catch (e: java.lang.Exception) {
                            if (AppConfig.DebugConfig.isDebug()) {
                                e.printStackTrace()
                            }
                        }
                    }
                    try {
                        // ShopItemId is added even when SubItems could not be built, so each
                        // collocation entry yields one ShopItems element.
                        json01.put("ShopItemId", "" + preProdData!!.getmShopItemId())
                        jsonArray.put(json01)
                    } catch (e: JSONException) {
                        if (AppConfig.DebugConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }

                }

                try {
                    orjson.put("ShopItems", jsonArray)
                } catch (e: JSONException) {
                    if (AppConfig.DebugConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }

                params["OrderDetails"] = orjson
            } else {
                // Without collocations only a toast is shown; OrderDetails is not set, yet the
                // request below is still built and sent with the other params.
                ToastHelper.getInstance()?.show("参数错误")
            }
        }
        // Every entry of params, including the OrderDetails and BuyDefault written above, is
        // copied into the request in the map's iteration order.
        for (key in params.keys) {
            apiRequest.addParam(key, params[key])
        }
        // Gender is added after the map on every path, so it is always sent.
        apiRequest.addParam("Gender", preProd.mGender)
        apiRequest.send()
    }
}
