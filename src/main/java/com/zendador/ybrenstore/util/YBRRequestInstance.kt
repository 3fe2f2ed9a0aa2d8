/*
 * The screens' way into the shop's API: generic requests that fill the caller's bean or list from
 * the answer's Data and post it to the caller's Handler (what, Data; failure 1072 with the text,
 * then 1076 with none, for the screen's fail view),
 * with an optional progress dialog, plus the user and cart operations built on ApiRequest and the
 * DataModule requests.
 */
package com.zendador.ybrenstore.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.DataModule.Data.YBRArrangementNewData
import com.zendador.ybrenstore.DataModule.Data.YBRCashBackData
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRDesighSelectedData
import com.zendador.ybrenstore.DataModule.Data.YBRDataTypeBean
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageItemData
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRUserData
import com.zendador.ybrenstore.DataModule.Data.YBRUserOrderAssetData
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.DataModule.Data.YBRVipInfoData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.activity.OrderDetailListActivity
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.model.ProvinceItem
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The public calls all live in the companion object. Most of the named entry points forward
 * unchanged to a few core methods, and those core methods build a response handler and pass it to
 * the private send.
 */
class YBRRequestInstance {

    /** 页面销毁时的回调 */
    abstract class MyLifecycle {
        abstract fun onDestroy()
    }

    /** 通用结果：Data 填入对象后以 what 发出，失败发 1072（文字）与 1076 */
    private class ObjectHandler(
        private val dialog: CustomDialog?,
        private val handler: Handler?,
        private val target: Any?,
        private val what: Int,
        private val echo: Map<out String?, Any?>? = null
    ) : BaseDataRequestHandler() {
        /**
         * The dialog is dismissed before anything is reported. The error text goes out as 1072,
         * followed by an empty 1076, and only when a Handler was given. Both go to the same
         * Handler, so the screen receives them in that order.
         */
        override fun OnFailure(pApi: String) {
            dialog?.dismiss()
            handler?.obtainMessage(1072, pApi)?.sendToTarget()
            handler?.sendEmptyMessage(1076)
        }

        /**
         * opt returns null for a missing Data key instead of throwing. The target is filled only
         * when it is a BaseJsonData and Data is a JSONObject. In every other case the raw Data
         * (array, string or null) is still posted under what.
         */
        override fun OnSuccess(pApi: ApiRequest) {
            dialog?.dismiss()
            val data = pApi.responseJson.opt("Data")
            // A parse error in jsonToObj is reported the same way as a request failure, 1072 and
            // then 1076, and no success message follows.
            try {
                if (target is BaseJsonData && data is JSONObject) target.jsonToObj(data)
            } catch (e: Exception) {
                // String concatenation turns a null exception message into the text "null" rather
                // than failing.
                handler?.obtainMessage(1072, "" + e.message)?.sendToTarget()
                handler?.sendEmptyMessage(1076)
                return
            }
            // With no Handler the result is dropped after the target has been filled. The
            // message's obj is the raw Data, not the filled target.
            val msg = handler?.obtainMessage(what, data) ?: return
            // requestGet: the caller reads its own params back from the message's data
            echo?.forEach { (key, value) -> if (key != null && value != null) msg.data.putString(key, value.toString()) }
            // Only entries whose key and value are both non-null are echoed, and each is stored as
            // its toString. For example, Page=2 given as an Int comes back as getString("Page") ==
            // "2". Failure messages carry no echo.
            msg.sendToTarget()
        }
    }

    /** 列表结果：Data[] 逐项转换后加入列表（clear 时先清空） */
    private class ListHandler<T>(
        private val dialog: CustomDialog?,
        private val clear: Boolean,
        private val list: MutableList<T>?,
        private val handler: Handler?,
        private val what: Int,
        private val item: (JSONArray, Int) -> T
    ) : BaseDataRequestHandler() {
        /**
         * Uses the same failure shape as ObjectHandler: 1072 with the text, then an empty 1076.
         */
        override fun OnFailure(pApi: String) {
            dialog?.dismiss()
            handler?.obtainMessage(1072, pApi)?.sendToTarget()
            handler?.sendEmptyMessage(1076)
        }

        override fun OnSuccess(pApi: ApiRequest) {
            dialog?.dismiss()
            try {
                // getJSONArray throws when Data is missing or is not an array. That lands in the
                // catch before the list is touched, so a failed reply keeps the old items.
                val array = pApi.responseJson.getJSONArray("Data")
                // Clearing happens only after Data has parsed as an array. With clear false, the
                // next page is appended after the items already there.
                if (clear) list?.clear()
                // If item throws partway through, the elements added before it stay in the list
                // (already cleared when clear is set), and the success message is not sent.
                for (i in 0 until array.length()) list?.add(item(array, i))
                // obj is the raw JSONArray; the caller reads its own list, which is already filled
                // by now.
                handler?.obtainMessage(what, array)?.sendToTarget()
            } catch (e: Exception) {
                handler?.obtainMessage(1072, "" + e.message)?.sendToTarget()
                handler?.sendEmptyMessage(1076)
            }
        }
    }

    /** 购物车数量：Data.Num 以 203 发出 */
    private class CartNumHandler(private val handler: Handler?, callback: RequestCallback?) :
        BaseDataRequestHandler(callback) {
        /**
         * When m_pDataRequestHandler is set, it receives the failure instead of the Handler.
         * Otherwise the Handler gets 1072 alone, with no 1076 after it.
         */
        override fun OnFailure(pApi: String) {
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure(pApi)
            } else {
                handler?.obtainMessage(1072, pApi)?.sendToTarget()
            }
        }

        override fun OnSuccess(pApi: ApiRequest) {
            try {
                // Num is read with getString, so a count of 3 arrives as "3". A missing Data
                // object or Num key throws, and OnFailure then receives the exception text.
                val num = pApi.responseJson.getJSONObject("Data").getString("Num")
                if (m_pDataRequestHandler != null) {
                    // The count travels in the callback's obj, which is set before its no-argument
                    // OnSuccess runs.
                    m_pDataRequestHandler?.obj = num
                    m_pDataRequestHandler?.OnSuccess()
                } else {
                    handler?.obtainMessage(203, num)?.sendToTarget()
                }
            } catch (e: Exception) {
                OnFailure("" + e.message)
            }
        }
    }

    /** 无页面生命周期时使用的常驻生命周期 */
    private object AppLifecycle : LifecycleOwner {
        /**
         * createUnsafe skips the main-thread check on state changes. The state is set to RESUMED
         * here and nothing else in this class changes it, so this lifecycle never reaches
         * DESTROYED.
         */
        private val registry = LifecycleRegistry.createUnsafe(this).apply {
            currentState = Lifecycle.State.RESUMED
        }

        override fun getLifecycle(): Lifecycle = registry
    }

    companion object {

        /**
         * instance and getInstance() both return the companion itself, so Java code written as an
         * instance call reaches the same static methods.
         */
        @get:JvmName("instance")
        val instance: Companion
            get() = this

        @JvmStatic
        fun getInstance(): Companion = this

        /**
         * A Context that is a LifecycleOwner, such as a ComponentActivity, lends its own
         * lifecycle. The application context, any other Context, or null falls back to
         * AppLifecycle.
         */
        @JvmStatic
        fun lifecycleOf(ctx: Context?): Lifecycle =
            (ctx as? LifecycleOwner)?.lifecycle ?: AppLifecycle.lifecycle

        /**
         * The progress dialog is built in both cases; show only decides whether it appears now.
         * That is how requestUserInfo and requestAddress can hand a hidden dialog to their
         * callbacks.
         */
        private fun dialogOf(ctx: Context, show: Boolean): CustomDialog {
            val dialog = CustomDialog.create(ctx, EnumDialog.progress, false)
            if (show) dialog.show()
            return dialog
        }

        /**
         * This is the common path of every request built in this file. The ApiRequest is created
         * with the response handler, each param with a non-null key is added in the map's
         * iteration order (null values included), and then it is sent.
         */
        private fun send(
            lifecycle: Lifecycle?,
            module: RequestModule,
            type: RequestType?,
            method: String,
            params: Map<out String?, Any?>?,
            handler: BaseDataRequestHandler
        ) {
            val api = ApiRequest(lifecycle, module, method, type, handler)
            params?.forEach { (key, value) -> if (key != null) api.addParam(key, value) }
            api.send()
        }

        // ---------------------------------------------------------------- 对象结果

        @JvmStatic
        fun request(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) {
            // This is the core object-result request. The dialog is shown before sending, and
            // ObjectHandler dismisses it on either outcome. anyReserve is the object that gets
            // filled from Data.
            val dialog = if (dialogShow) dialogOf(ctx, true) else null
            send(lifecycle, requestModule, requestType, ApiMethod, params, ObjectHandler(dialog, handler, anyReserve, what))
        }

        /**
         * sendRequest, startRequest, send, getSimpleRequest, requestWithLifecycle and
         * requestNormalData differ from request only in name and forward every argument unchanged.
         */
        @JvmStatic
        fun sendRequest(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) = request(ctx, lifecycle, dialogShow, handler, requestModule, requestType, ApiMethod, params, anyReserve, what)

        @JvmStatic
        fun startRequest(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) = request(ctx, lifecycle, dialogShow, handler, requestModule, requestType, ApiMethod, params, anyReserve, what)

        /**
         * This public send overload is told apart from the private send above by its leading
         * Context parameter.
         */
        @JvmStatic
        fun send(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) = request(ctx, lifecycle, dialogShow, handler, requestModule, requestType, ApiMethod, params, anyReserve, what)

        @JvmStatic
        fun getSimpleRequest(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) = request(ctx, lifecycle, dialogShow, handler, requestModule, requestType, ApiMethod, params, anyReserve, what)

        @JvmStatic
        fun requestWithLifecycle(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) = request(ctx, lifecycle, dialogShow, handler, requestModule, requestType, ApiMethod, params, anyReserve, what)

        @JvmStatic
        fun requestNormalData(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) = request(ctx, lifecycle, dialogShow, handler, requestModule, requestType, ApiMethod, params, anyReserve, what)

        /**
         * Works like request, except that params are also given to ObjectHandler as echo, so a
         * successful reply carries them in its data Bundle.
         */
        @JvmStatic
        fun requestGet(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) {
            val dialog = if (dialogShow) dialogOf(ctx, true) else null
            send(lifecycle, requestModule, requestType, ApiMethod, params, ObjectHandler(dialog, handler, anyReserve, what, params))
        }

        /** 无页面生命周期的对象请求 */
        @JvmStatic
        fun request(
            ctx: Context, handler: Handler?, requestModule: RequestModule, requestType: RequestType?,
            ApiMethod: String, params: Map<out String?, Any?>?, anyReserve: Any?, what: Int
        ) = request(ctx, lifecycleOf(ctx), false, handler, requestModule, requestType, ApiMethod, params, anyReserve, what)

        /** 模块为 app 的请求 */
        @JvmStatic
        fun sendRequest(
            ctx: Context, handler: Handler?, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, what: Int
        ) = request(ctx, lifecycleOf(ctx), true, handler, RequestModule.app, requestType, ApiMethod, params, null, what)

        /** 商品详情：按商品 ShopItemId（及闪购 FlashSaleId）请求并填入商品 */
        @JvmStatic
        fun request(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            product: YBRPreProductData, what: Int
        ) {
            // Both ids are sent even when FlashSaleId is null, because send keeps null values. The
            // product itself is the fill target, so its fields are overwritten from Data in place.
            val params = HashMap<String, Any?>()
            params["ShopItemId"] = product.getmShopItemId()
            params["FlashSaleId"] = product.getmFlashSaleId()
            request(ctx, lifecycle, dialogShow, handler, requestModule, requestType, ApiMethod, params, product, what)
        }

        // ---------------------------------------------------------------- 列表结果

        @JvmStatic
        fun <T : BaseJsonData> request(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<T>?, clazz: Class<T>, what: Int
        ) {
            // clazz needs a no-argument constructor. newInstance runs once per array element and
            // fills that instance from the element's JSONObject. A failure in either step lands in
            // ListHandler's catch.
            val dialog = if (dialogShow) dialogOf(ctx, true) else null
            send(lifecycle, requestModule, requestType, ApiMethod, params,
                ListHandler(dialog, isClear, list, handler, what) { array, i ->
                    clazz.newInstance().also { it.jsonToObj(array.getJSONObject(i)) }
                })
        }

        /**
         * requestList, sendRequest, requestListData, postRequest and requestYbr forward unchanged
         * to the typed-list request above.
         */
        @JvmStatic
        fun <T : BaseJsonData> requestList(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<T>?, clazz: Class<T>, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, clazz, what)

        @JvmStatic
        fun <T : BaseJsonData> sendRequest(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<T>?, clazz: Class<T>, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, clazz, what)

        @JvmStatic
        fun <T : BaseJsonData> requestListData(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<T>?, clazz: Class<T>, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, clazz, what)

        @JvmStatic
        fun <T : BaseJsonData> postRequest(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<T>?, clazz: Class<T>, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, clazz, what)

        @JvmStatic
        fun <T : BaseJsonData> requestYbr(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<T>?, clazz: Class<T>, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, clazz, what)

        /** 字符串列表：Data[] 为字符串 */
        @JvmStatic
        fun request(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<in String>?, what: Int
        ) {
            // Elements are read with getString, so the items reach the list as text. Any list that
            // accepts Strings can be passed in.
            val dialog = if (dialogShow) dialogOf(ctx, true) else null
            send(lifecycle, requestModule, requestType, ApiMethod, params,
                ListHandler(dialog, isClear, list, handler, what) { array, i -> array.getString(i) })
        }

        /**
         * requestList, requestWithOptions, getSimpleRequestStringArray and sendRequest forward to
         * the string-list request. getSimpleRequestStringArray accepts only a MutableList<String>;
         * the others accept any list that takes Strings.
         */
        @JvmStatic
        fun requestList(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<in String>?, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, what)

        @JvmStatic
        fun requestWithOptions(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<in String>?, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, what)

        @JvmStatic
        fun getSimpleRequestStringArray(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<String>?, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, what)

        @JvmStatic
        fun sendRequest(
            ctx: Context, lifecycle: Lifecycle?, dialogShow: Boolean, isClear: Boolean, handler: Handler?,
            requestModule: RequestModule, requestType: RequestType?, ApiMethod: String,
            params: Map<out String?, Any?>?, list: MutableList<in String>?, what: Int
        ) = request(ctx, lifecycle, dialogShow, isClear, handler, requestModule, requestType, ApiMethod, params, list, what)

        /** 无类参数的列表（订单等），按 factory 新建每项 */
        @JvmStatic
        fun <T : BaseJsonData> requestData(
            ctx: Context, handler: Handler?, requestModule: RequestModule, requestType: RequestType?,
            ApiMethod: String, dialogShow: Boolean, isClear: Boolean, params: Map<out String?, Any?>?,
            list: MutableList<T>, factory: () -> T, what: Int
        ) {
            // Always uses lifecycleOf(ctx), unlike the class-based list request, which takes a
            // lifecycle argument. factory is called once per element in place of reflection.
            val dialog = if (dialogShow) dialogOf(ctx, true) else null
            send(lifecycleOf(ctx), requestModule, requestType, ApiMethod, params,
                ListHandler(dialog, isClear, list, handler, what) { array, i ->
                    factory().also { it.jsonToObj(array.getJSONObject(i)) }
                })
        }

        /** 评论列表（CommentListCallback） */
        @JvmStatic
        fun request(
            ctx: Context, handler: Handler?, requestModule: RequestModule, requestType: RequestType?,
            ApiMethod: String, dialogShow: Boolean, params: Map<out String?, Any?>?, anyReserve: Any?,
            list: MutableList<out YBRDataType?>, what: Int
        ) {
            // The cast only changes the static type. A MutableList<out YBRDataType?> accepts no
            // adds, while CommentListCallback adds to its list. Nothing checks the elements at
            // runtime.
            @Suppress("UNCHECKED_CAST")
            val typeList = list as MutableList<YBRDataType>
            // dialogOf always builds a dialog and shows it only when dialogShow is true. The flag
            // is also passed on, so the callback sees it as well.
            send(lifecycleOf(ctx), requestModule, requestType, ApiMethod, params,
                CommentListCallback(dialogShow, dialogOf(ctx, dialogShow), typeList, handler, what))
        }

        /**
         * Forwards unchanged to the comment-list request.
         */
        @JvmStatic
        fun requestList(
            ctx: Context, handler: Handler?, requestModule: RequestModule, requestType: RequestType?,
            ApiMethod: String, dialogShow: Boolean, params: Map<out String?, Any?>?, anyReserve: Any?,
            list: MutableList<out YBRDataType?>, what: Int
        ) = request(ctx, handler, requestModule, requestType, ApiMethod, dialogShow, params, anyReserve, list, what)

        /** 身材数据列表（MeasureResultCallback） */
        @JvmStatic
        @JvmName("requestMeasureList")
        fun request(
            ctx: Context, handler: Handler?, refreshView: View?, requestModule: RequestModule,
            requestType: RequestType?, ApiMethod: String, dialogShow: Boolean, isClear: Boolean,
            keyword: String?, params: Map<out String?, Any?>?, list: MutableList<YBRMeasureBodyData>, what: Int
        ) {
            // Uses the same dialog pattern as the comment list; isClear is handed to
            // MeasureResultCallback. The @JvmName is needed because this overload and the
            // look-list one below have the same JVM signature once the list types are erased.
            send(lifecycleOf(ctx), requestModule, requestType, ApiMethod, params,
                MeasureResultCallback(dialogShow, dialogOf(ctx, dialogShow), isClear, list, handler, what))
        }

        /** 搭配列表（DapeiLookCallback） */
        @JvmStatic
        @JvmName("requestLookList")
        fun request(
            ctx: Context, handler: Handler?, refreshView: View?, requestModule: RequestModule,
            requestType: RequestType?, ApiMethod: String, isRefresh: Boolean, dialogShow: Boolean,
            keyword: String?, params: Map<out String?, Any?>?, list: MutableList<YBRDapeiLookData>, what: Int
        ) {
            // In this overload the flag after the type is isRefresh, not isClear, and keyword is
            // passed through to DapeiLookCallback. Java callers reach it as requestLookList.
            send(lifecycleOf(ctx), requestModule, requestType, ApiMethod, params,
                DapeiLookCallback(dialogShow, dialogOf(ctx, dialogShow), isRefresh, list, keyword, handler, what))
        }

        /** 闪购详情（FlashSaleCallback） */
        @JvmStatic
        fun request(
            ctx: Context, handler: Handler?, requestModule: RequestModule, requestType: RequestType?,
            ApiMethod: String, dialogShow: Boolean, params: Map<out String?, Any?>?, flashSale: YBRFlashSailData?,
            flashSaleList: MutableList<YBRFlashSailData>, productList: MutableList<YBRPreProductData>, what: Int
        ) {
            // flashSale may be null and is passed on as it is, together with both lists, to
            // FlashSaleCallback.
            send(lifecycleOf(ctx), requestModule, requestType, ApiMethod, params,
                FlashSaleCallback(dialogShow, dialogOf(ctx, dialogShow), flashSale, flashSaleList, productList, handler, what))
        }

        /** 预约地区（YuyueAreaCallback）；类型为空时 ApiMethod 即路径 */
        @JvmStatic
        fun requestList(
            ctx: Context, handler: Handler?, requestModule: RequestModule, requestType: RequestType?,
            ApiMethod: String, params: Map<out String?, Any?>?, list: MutableList<ProvinceItem>, what: Int
        ) {
            // The dialog is always shown here; this overload has no flag to suppress it.
            send(lifecycleOf(ctx), requestModule, requestType, ApiMethod, params,
                YuyueAreaCallback(dialogOf(ctx, true), list, handler, what))
        }

        /** 预约数据（ArrangementCallback） */
        @JvmStatic
        fun requestDataAndList(
            ctx: Context, handler: Handler?, requestModule: RequestModule, requestType: RequestType?,
            ApiMethod: String, params: Map<out String?, Any?>?, arrangement: YBRArrangementNewData,
            list: MutableList<YBRDataType>, what: Int
        ) {
            // The dialog is always shown. arrangement and list both go to ArrangementCallback.
            send(lifecycleOf(ctx), requestModule, requestType, ApiMethod, params,
                ArrangementCallback(dialogOf(ctx, true), arrangement, list, handler, what))
        }

        // ---------------------------------------------------------------- 用户

        /** 刷新用户基本信息：成功 1071，登录过期 193，其余 1072 */
        @JvmStatic
        fun requestUserInfo(ctx: Context, handler: Handler) {
            // The dialog is created hidden, so the refresh runs without a visible spinner, but
            // LoginCallback still receives the dialog together with the Handler.
            YBRWalletDataRequests.requestGetUserInfoById(lifecycleOf(ctx), LoginCallback(dialogOf(ctx, false), handler))
        }

        @JvmStatic
        fun loadUserInfoById(ctx: Context, callback: RequestCallback?) {
            // No dialog and no Handler are involved; whatever the request reports goes to
            // callback.
            YBRWalletDataRequests.requestGetUserInfoById(lifecycleOf(ctx), callback)
        }

        /**
         * Same call as loadUserInfoById under another name.
         */
        @JvmStatic
        fun loadUserInfo(ctx: Context, callback: RequestCallback?) = loadUserInfoById(ctx, callback)

        /** 登录后刷新用户的消息状态 */
        @JvmStatic
        fun refreshUserData(ctx: Context) {
            // A null callback is passed, so nothing comes back to the caller from this call.
            YBRUserRequests.requestNew(lifecycleOf(ctx), null)
        }

        /** 登录后重新取字典版本 */
        @JvmStatic
        fun initApp(ctx: Context) {
            // Also passes a null callback, so nothing is reported back here.
            YBRUserRequests.requestDataDictionaryVersion(lifecycleOf(ctx), null)
        }

        /** 设置当前登录用户；为空时取 UserManager 中刚登录的用户 */
        @JvmStatic
        fun setLoginUser(ctx: Context, user: YBRUserData?) {
            // With a null user, the UserManager's current user is used instead. Only its mUserId
            // is stored on the application object.
            SysApplicationImpl.getInstance().userId = (user ?: UserManager.getInstance().getUser()).mUserId
        }

        /** 退出登录后清除会话缓存 */
        @JvmStatic
        fun clearSession(ctx: Context) {
            // Only UserManager.saveData is called.
            UserManager.getInstance().saveData()
        }

        /** 修改密码（密码以 MD5 发送）：成功 1071 */
        @JvmStatic
        fun updatePassword(ctx: Context, handler: Handler, cellphone: String, password: String, code: String) {
            // Only the password goes through md5Hex. The cellphone and code are sent as given, and
            // ErrorToastCallback reports to handler with the shown dialog.
            YBRUserRequests.requestToUpdatePassword(lifecycleOf(ctx), cellphone, PhoneValidator.md5Hex(password), code,
                ErrorToastCallback(dialogOf(ctx, true), handler))
        }

        /** 上传头像：成功 1071 */
        @JvmStatic
        fun uploadUserPortrait(ctx: Context, handler: Handler, file: File, user: YBRUserData) {
            // The file and user are passed straight to the upload request, and the dialog is shown
            // while it runs.
            YBRUserRequests.requesUpdatePortraitData(lifecycleOf(ctx), file, user,
                ErrorToastCallback(dialogOf(ctx, true), handler))
        }

        /** 订单与资产数量：成功 99，失败 1072 */
        @JvmStatic
        fun requestOrderAsset(ctx: Context, handler: Handler, asset: YBRUserOrderAssetData) {
            // No dialog is used. On success only an empty 99 is posted, so the screen reads any
            // result from the asset object it passed in.
            YBRWalletDataRequests.requestUserOrderAssetInfo(lifecycleOf(ctx), asset, object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    handler.obtainMessage(1072, errMessage).sendToTarget()
                }

                override fun OnSuccess() {
                    handler.sendEmptyMessage(99)
                }
            })
        }

        /** 会员年费：成功 1071 */
        @JvmStatic
        fun loadVipYearFee(ctx: Context, handler: Handler, vipInfo: YBRVipInfoData) {
            // vipInfo goes to the request and also to VipInfoCallback.
            YBRUserRequests.getVipYearFee(lifecycleOf(ctx), vipInfo, VipInfoCallback(dialogOf(ctx, true), vipInfo, handler))
        }

        /** 返现记录：成功 1071 */
        @JvmStatic
        fun request(ctx: Context, handler: Handler, cashBackAll: YBRCashBackData, list: MutableList<YBRCashBackData>) {
            // cashBackAll and list are handed to getCashBackList, and ResultMessageCallback
            // reports to handler.
            YBRUserRequests.getCashBackList(lifecycleOf(ctx), cashBackAll, list,
                ResultMessageCallback(dialogOf(ctx, true), handler))
        }

        // ---------------------------------------------------------------- 购物车

        /** 商品定制面料、工艺与刺绣（与下单相同的 FabricCode、ProcessId/ProcessValueId 结构） */
        private fun orderDetails(product: YBRPreProductData?): String {
            // Builds one entry per process-data group: its FabricCode plus a Processes array of
            // ProcessId/ProcessValueId pairs. For example, fabric F1 with process p1/v1 and
            // embroidery p2/v2 gives one object whose Processes lists p1/v1 and then p2/v2.
            val array = JSONArray()
            if (product != null) {
                for (data in product.getmProcessData()) {
                    val items = JSONArray()
                    // The + operator builds a new list, so the product's own lists are left
                    // unchanged; regular process items come before the embroidery items.
                    for (item in data.getmYBRProcessItem() + data.mProcessesCixiu) {
                        val json = JSONObject()
                        json.put("ProcessId", item.getmProcessId())
                        json.put("ProcessValueId", item.getmValueId())
                        items.put(json)
                    }
                    // put returns the same JSONObject, so the chain builds a single object per
                    // group.
                    array.put(JSONObject().put("FabricCode", data.getmFabricCode()).put("Processes", items))
                }
            }
            // A null product, or one with no process data, gives the string [].
            return array.toString()
        }

        /** 加入购物车：成功 201，失败 202 */
        @JvmStatic
        fun requestAddToPackage(
            ctx: Context, handler: Handler?, params: Map<out String?, Any?>?, product: YBRPreProductData?,
            isDefault: Boolean, callback: RequestCallback?
        ) {
            // The caller's params are copied first, so ShopItemId, FlashSaleId and BuyDefault
            // written afterwards override any same keys the caller supplied.
            val map = HashMap<String?, Any?>()
            if (params != null) map.putAll(params)
            map["ShopItemId"] = product?.getmShopItemId()
            map["FlashSaleId"] = product?.getmFlashSaleId()
            // With isDefault true, only BuyDefault "1" is added. With false, BuyDefault "0" is
            // sent together with OrderDetails from orderDetails.
            map["BuyDefault"] = if (isDefault) "1" else "0"
            if (!isDefault) map["OrderDetails"] = orderDetails(product)
            send(lifecycleOf(ctx), RequestModule.app, RequestType.AppShoppingCart, "addShoppingCart", map,
                AddToCartCallback(dialogOf(ctx, true), handler, product, callback))
        }

        /**
         * addToCart, submitNoticeOrder and this request overload forward unchanged to
         * requestAddToPackage.
         */
        @JvmStatic
        fun addToCart(
            ctx: Context, handler: Handler?, params: Map<out String?, Any?>?, product: YBRPreProductData?,
            isDefault: Boolean, callback: RequestCallback?
        ) = requestAddToPackage(ctx, handler, params, product, isDefault, callback)

        @JvmStatic
        fun submitNoticeOrder(
            ctx: Context, handler: Handler?, params: Map<out String?, Any?>?, product: YBRPreProductData?,
            isDefault: Boolean, callback: RequestCallback?
        ) = requestAddToPackage(ctx, handler, params, product, isDefault, callback)

        @JvmStatic
        fun request(
            ctx: Context, handler: Handler?, params: Map<out String?, Any?>?, product: YBRPreProductData?,
            isDefault: Boolean, callback: RequestCallback?
        ) = requestAddToPackage(ctx, handler, params, product, isDefault, callback)

        /**
         * Always sends isDefault false with no caller params, so OrderDetails is built from the
         * product.
         */
        @JvmStatic
        fun addToMallPackage(ctx: Context, handler: Handler?, product: YBRPreProductData?, callback: RequestCallback?) =
            requestAddToPackage(ctx, handler, null, product, false, callback)

        /** 购物车商品数：203，obj 为数量 */
        @JvmStatic
        fun requestMallPackageCount(lifecycle: Lifecycle?, handler: Handler?, callback: RequestCallback?) {
            // Takes a Lifecycle instead of a Context, shows no dialog and sends no params.
            send(lifecycle, RequestModule.app, RequestType.AppShoppingCart, "getShoppingCartNum", null,
                CartNumHandler(handler, callback))
        }

        /** 购物车列表：1071 */
        @JvmStatic
        fun requestMallPackageList(
            ctx: Context, handler: Handler?, showDialog: Boolean, params: Map<out String?, Any?>?,
            packageItem: YBRMallPackageItemData, list: MutableList<YBRDataTypeBean>
        ) {
            // The dialog is built in either case and shown only when showDialog is true. list and
            // packageItem are handed to ProductListCallback.
            send(lifecycleOf(ctx), RequestModule.app, RequestType.AppShoppingCart, "getShoppingCartList", params,
                ProductListCallback(showDialog, dialogOf(ctx, showDialog), list, packageItem, handler))
        }

        /** 删除购物车条目：186 */
        @JvmStatic
        fun requestDeleteMallPackages(ctx: Context, handler: Handler?, cartIds: JSONArray, callback: RequestCallback?) {
            // CartIds is put as the JSONArray object itself, not as a string.
            val map = HashMap<String, Any?>()
            map["CartIds"] = cartIds
            send(lifecycleOf(ctx), RequestModule.app, RequestType.AppShoppingCart, "delShoppingCart", map,
                JsonHandlerCallback(dialogOf(ctx, true), handler, callback))
        }

        /**
         * deleteCartItems and requestCartIds forward unchanged to requestDeleteMallPackages.
         */
        @JvmStatic
        fun deleteCartItems(ctx: Context, handler: Handler?, cartIds: JSONArray, callback: RequestCallback?) =
            requestDeleteMallPackages(ctx, handler, cartIds, callback)

        @JvmStatic
        fun requestCartIds(ctx: Context, handler: Handler?, cartIds: JSONArray, callback: RequestCallback?) =
            requestDeleteMallPackages(ctx, handler, cartIds, callback)

        /** 增减购物车数量：Data.Num 写回条目，203 */
        @JvmStatic
        fun updateCartNum(ctx: Context, handler: Handler?, isAdd: Boolean, showDialog: Boolean, data: YBRMallPackageData) {
            // No dialog is built for this call. Type is "add" or "sub", and MallPackageNumCallback
            // receives the cart entry.
            val map = HashMap<String, Any?>()
            map["CartId"] = data.getmCartId()
            map["Type"] = if (isAdd) "add" else "sub"
            send(lifecycleOf(ctx), RequestModule.app, RequestType.AppShoppingCart, "updateShoppingCartNum", map,
                MallPackageNumCallback(data, handler))
        }

        /** 保存修改后的购物车条目：2207 */
        @JvmStatic
        fun requestSaveMallPackage(ctx: Context, handler: Handler?, product: YBRPreProductData, callback: RequestCallback?) {
            // Sends only ShopItemId and OrderDetails, with no FlashSaleId, BuyDefault or caller
            // params, unlike adding to the cart.
            val map = HashMap<String, Any?>()
            map["ShopItemId"] = product.getmShopItemId()
            map["OrderDetails"] = orderDetails(product)
            send(lifecycleOf(ctx), RequestModule.app, RequestType.AppShoppingCart, "saveShoppingCart", map,
                SuccessMessageCallback(dialogOf(ctx, true), handler, callback))
        }

        /**
         * Same save as requestSaveMallPackage under another name.
         */
        @JvmStatic
        fun requestPreProduct(ctx: Context, handler: Handler?, product: YBRPreProductData, callback: RequestCallback?) =
            requestSaveMallPackage(ctx, handler, product, callback)

        /** 购物车结算生成待下单：208 */
        @JvmStatic
        fun requestBuyOrder(
            ctx: Context, handler: Handler?, params: Map<out String?, Any?>?, orderResult: YBROrderResultData?,
            callback: RequestCallback?
        ) {
            // params go out unchanged. orderResult may be null and is passed on to
            // OrderResultCallback3.
            send(lifecycleOf(ctx), RequestModule.app, RequestType.AppInventOrder, "creatInventOrderFromCart", params,
                OrderResultCallback3(dialogOf(ctx, true), orderResult, handler, callback))
        }

        /** 购物车预约上门量体下单：210 */
        @JvmStatic
        fun requestArrangeOrder(
            ctx: Context, handler: Handler?, params: Map<out String?, Any?>?, isCart: Boolean,
            orderResult: YBROrderResultData?, callback: RequestCallback?
        ) {
            // Sent under RequestType.user as CreateOrderWithMultiShopItems, while cart checkout
            // uses AppInventOrder. params go out unchanged.
            send(lifecycleOf(ctx), RequestModule.app, RequestType.user, "CreateOrderWithMultiShopItems", params,
                OrderSubmitCallback(dialogOf(ctx, true), handler, callback))
        }

        /** 活动优惠券：205 */
        @JvmStatic
        fun requestActivityCoupons(
            lifecycle: Lifecycle?, handler: Handler?, activityId: String?, list: MutableList<YBRCouponData>,
            callback: RequestCallback?
        ) {
            // No dialog is used. activityId goes into the request and also to CouponListCallback.
            val map = HashMap<String, Any?>()
            map["ActivityId"] = activityId
            send(lifecycle, RequestModule.app, RequestType.AppUserCenter, "getActivityCoupons", map,
                CouponListCallback(list, handler, activityId, callback))
        }
        // ---------------------------------------------------------------- 下单

        /** 由商品生成待下单（creatInventOrderFromShopItem 等）：208 */
        @JvmStatic
        fun requestBuyOrder(
            ctx: Context, handler: Handler, product: YBRPreProductData?, orderResult: YBROrderResultData,
            params: Map<out String?, Any?>, isDefault: Boolean, isNoVisit: Boolean
        ) {
            // params is copied into a new HashMap, leaving the caller's map untouched. product,
            // orderResult and both flags go to creatInventOrderFromShopItem.
            YBRUserRequests.creatInventOrderFromShopItem(lifecycleOf(ctx), HashMap<String?, Any?>(params), product,
                orderResult, isDefault, isNoVisit, OrderResultCallback(dialogOf(ctx, true), orderResult, handler))
        }

        /**
         * submitOrder, createOrder and createInventOrderFromShopItem forward unchanged to this
         * requestBuyOrder.
         */
        @JvmStatic
        fun submitOrder(
            ctx: Context, handler: Handler, product: YBRPreProductData?, orderResult: YBROrderResultData,
            params: Map<out String?, Any?>, isDefault: Boolean, isNoVisit: Boolean
        ) = requestBuyOrder(ctx, handler, product, orderResult, params, isDefault, isNoVisit)

        @JvmStatic
        fun createOrder(
            ctx: Context, handler: Handler, product: YBRPreProductData?, orderResult: YBROrderResultData,
            params: Map<out String?, Any?>, isDefault: Boolean, isNoVisit: Boolean
        ) = requestBuyOrder(ctx, handler, product, orderResult, params, isDefault, isNoVisit)

        @JvmStatic
        fun createInventOrderFromShopItem(
            ctx: Context, handler: Handler, product: YBRPreProductData?, orderResult: YBROrderResultData,
            params: Map<out String?, Any?>, isDefault: Boolean, isNoVisit: Boolean
        ) = requestBuyOrder(ctx, handler, product, orderResult, params, isDefault, isNoVisit)

        /** 商品加入未付款的上门订单（addProductsToOrder）：210 */
        @JvmStatic
        fun requestArrangeOrder(
            ctx: Context, handler: Handler, product: YBRPreProductData?, orderData: YBROrderData,
            params: Map<out String?, Any?>, isDefault: Boolean, isMultShop: Boolean
        ) {
            // Entries with null keys are dropped while copying into the String-keyed map that
            // requestToAddProductsToOrder takes.
            val map = HashMap<String, Any?>()
            params.forEach { (key, value) -> if (key != null) map[key] = value }
            YBRPreProductRequests.requestToAddProductsToOrder(lifecycleOf(ctx), map, product, orderData, isDefault,
                isMultShop, OrderSubmitCallback2(dialogOf(ctx, true), orderData, handler))
        }

        /**
         * This submitOrder overload differs from the one above only in taking a YBROrderData where
         * that one takes a YBROrderResultData.
         */
        @JvmStatic
        fun submitOrder(
            ctx: Context, handler: Handler, product: YBRPreProductData?, orderData: YBROrderData,
            params: Map<out String?, Any?>, isDefault: Boolean, isMultShop: Boolean
        ) = requestArrangeOrder(ctx, handler, product, orderData, params, isDefault, isMultShop)

        /** 确认订单页下单（非自购走 createNoVisitOrderFromInvent）：209 */
        @JvmStatic
        fun submitOrder(
            ctx: Context, handler: Handler?, isSelfBuy: Boolean, homeDelivery: Boolean,
            orderResult: YBROrderResultData, callback: RequestCallback?
        ) {
            // Every value comes from orderResult. mShippingAddressInfo and mInvoiceInfo are read
            // without a check, so both must be set before this call.
            val map = HashMap<String, Any?>()
            map["InventOrderId"] = orderResult.mInventOrderId
            map["AddressId"] = orderResult.mShippingAddressInfo.mAddressId
            map["InvoiceType"] = orderResult.mInvoiceType
            map["InvoiceTitle"] = orderResult.mInvoiceInfo.mInvoiceTitle
            map["InvoiceNum"] = orderResult.mInvoiceInfo.mInvoiceNum
            map["CompanyAddr"] = orderResult.mInvoiceInfo.mCompanyAddr
            map["CompanyCellphone"] = orderResult.mInvoiceInfo.mCompanyCellphone
            map["Bank"] = orderResult.mInvoiceInfo.mBank
            map["BankAccount"] = orderResult.mInvoiceInfo.mBankAccount
            map["Recipient"] = orderResult.mInvoiceInfo.mRecipient
            map["RecipientCellphone"] = orderResult.mInvoiceInfo.mRecipientCellphone
            map["RecipientAddr"] = orderResult.mInvoiceInfo.mRecipientAddr
            // AddOptionSelectType is always "0"; HomeDelivery is "1" or "0" depending on the flag.
            map["AddOptionSelectType"] = "0"
            map["HomeDelivery"] = if (homeDelivery) "1" else "0"
            // isSelfBuy picks the method name: true gives createSelfNoVisitOrderFromInvent, and
            // false gives createNoVisitOrderFromInvent.
            send(lifecycleOf(ctx), RequestModule.app, RequestType.AppInventOrder,
                if (isSelfBuy) "createSelfNoVisitOrderFromInvent" else "createNoVisitOrderFromInvent", map,
                OrderResultCallback2(dialogOf(ctx, true), orderResult, handler, callback))
        }

        /** 购物车条目改完工艺后保存：2207 */
        @JvmStatic
        fun submitOrder(ctx: Context, handler: Handler?, product: YBRPreProductData, callback: RequestCallback?) =
            requestSaveMallPackage(ctx, handler, product, callback)

        /** 提交所选工艺：购物车条目保存（2207），否则交回页面（258） */
        @JvmStatic
        fun produceOrder(ctx: Context, handler: Handler?, product: YBRPreProductData) {
            // mCardId decides the path. A non-empty id such as "17" saves the cart entry with no
            // callback, reporting 2207 through the Handler. Null or "" sends nothing and posts an
            // empty 258.
            if (!product.mCardId.isNullOrEmpty()) {
                requestSaveMallPackage(ctx, handler, product, null)
            } else {
                handler?.sendEmptyMessage(258)
            }
        }

        /**
         * Same as produceOrder under another name.
         */
        @JvmStatic
        fun submitProcess(ctx: Context, handler: Handler?, product: YBRPreProductData) = produceOrder(ctx, handler, product)

        /** 查看已有的预约订单 */
        @JvmStatic
        fun requestOrder(ctx: Context, handler: Handler?, orderId: String) {
            // No request is made here. A new order holding only the id and position 1 is stored
            // through setTransferData, and then the detail screen is started.
            val order = YBROrderData()
            order.setmOrderId(orderId)
            order.setmOrderPosition(1)
            SysApplicationImpl.getInstance().setTransferData(order)
            ctx.startActivity(Intent(ctx, OrderDetailListActivity::class.java))
        }

        /** 上次量体地址：有则 1073，无则 1074 */
        @JvmStatic
        fun requestAddress(ctx: Context, handler: Handler, address: YBRAddressData, params: Map<String, *>?) {
            // The dialog stays hidden; LoadingHandlerCallback receives it along with handler, and
            // address is the object handed to the request.
            YBRUserRequests.getLastMeasureAddressInfo(lifecycleOf(ctx), address,
                LoadingHandlerCallback(dialogOf(ctx, false), handler))
        }

        // ---------------------------------------------------------------- 支付

        /** 支付宝支付串（payType：0 订单，1 充值，2 会员，3/4 活动）：192，obj 为 AlipayUri */
        @JvmStatic
        fun requestAlipay(ctx: Context, handler: Handler, payOrderId: String?, payType: Int) {
            // payType is passed through as the number given, and DataArgsCallback reports to
            // handler with the shown dialog.
            YBROrderProductRequests.requestAlipayParamOrderPay(lifecycleOf(ctx), payOrderId, payType,
                DataArgsCallback(dialogOf(ctx, true), handler))
        }

        /**
         * requestAlipayPay and requestPayment forward unchanged to requestAlipay.
         */
        @JvmStatic
        fun requestAlipayPay(ctx: Context, handler: Handler, payOrderId: String?, payType: Int) =
            requestAlipay(ctx, handler, payOrderId, payType)

        @JvmStatic
        fun requestPayment(ctx: Context, handler: Handler, payOrderId: String?, payType: Int) =
            requestAlipay(ctx, handler, payOrderId, payType)

        /** 支付页信息（余额、充值活动、订单价格）：1071 */
        @JvmStatic
        fun requestPayPageAll(
            ctx: Context, handler: Handler, params: Map<String, Any?>, order: YBROrderData?,
            chargeList: MutableList<YBRWalletChargeData>
        ) {
            // The dialog is hidden. params, order and chargeList all go to getPayPage.
            YBRPreProductRequests.getPayPage(lifecycleOf(ctx), params, order, chargeList,
                MessageHandlerCallback(dialogOf(ctx, false), handler))
        }

        /** 保存是否送货上门：1071 */
        @JvmStatic
        fun requestCloseOrder(ctx: Context, handler: Handler, order: YBROrderData, homeDelivery: Boolean) {
            // The dialog is shown, and homeDelivery is passed as a boolean to saveAddOrderInfo.
            YBROrderProductRequests.saveAddOrderInfo(lifecycleOf(ctx), order, homeDelivery,
                MessageHandlerCallback(dialogOf(ctx, true), handler))
        }

        // ---------------------------------------------------------------- 订单、发票、点赞

        /** 确认收货：133，obj 为该商品 */
        @JvmStatic
        fun sendRequest(ctx: Context, handler: Handler, product: YBROrderProductData) {
            // product goes into the receipt request and also to OrderProductCallback.
            YBROrderProductRequests.requestToOrderReceiptByOderId(lifecycleOf(ctx), product,
                OrderProductCallback(dialogOf(ctx, true), handler, product))
        }

        /** 提交发票信息：1071 */
        @JvmStatic
        fun setOrderInvoice(ctx: Context, handler: Handler, invoice: YBRInvoiceData?) {
            // invoice!! is evaluated before the callback is built, so a null invoice throws
            // NullPointerException before any dialog appears or any request is made.
            YBROrderRequests.setOrderInvoice(lifecycleOf(ctx), invoice!!,
                ResultMessageCallback(dialogOf(ctx, true), handler))
        }

        /**
         * Same call as setOrderInvoice under another name.
         */
        @JvmStatic
        fun applyInvoice(ctx: Context, handler: Handler, invoice: YBRInvoiceData?) = setOrderInvoice(ctx, handler, invoice)

        /** 定制作品点赞/取消点赞 */
        @JvmStatic
        fun requestPraise(
            ctx: Context, handler: Handler, design: YBRDesighSelectedData, callback: RequestCallback?, like: Boolean
        ) {
            // A caller's callback takes precedence; only when it is null does LoginExpiredCallback
            // report to handler. like chooses between praising and removing the praise.
            YBRUserRequests.requestDingZhilike(lifecycleOf(ctx), design, like, callback ?: LoginExpiredCallback(handler))
        }

        // ---------------------------------------------------------------- 跳转

        /** 打开活动页 */
        @JvmStatic
        fun jumpToEvent(ctx: Context, eventId: String?, finish: Boolean, jumpTab: Boolean) {
            val html = YBRImageDataWithHtml()
            // The address is the base url for module e, then the template path with EventId
            // appended and ShareId left empty. A null eventId becomes the text "null" in the url.
            html.setmHtmlUrl(AppConfig.buildBaseUrl(RequestModule.e) + "/activity/template.html?EventId=" + eventId + "&ShareId=")
            val intent = Intent(ctx, WebViewActivity::class.java)
            // The page data travels as a serialised extra under IntentSerialObject.
            intent.putExtra("IntentSerialObject", html)
            ctx.startActivity(intent)
            // Only an Activity context can be finished; for any other context the finish flag has
            // no effect. finish runs after startActivity has been called.
            if (finish) (ctx as? Activity)?.finish()
        }

        @JvmStatic
        fun openEvent(ctx: Context, eventId: String?, finish: Boolean, jumpTab: Boolean) =
            jumpToEvent(ctx, eventId, finish, jumpTab)

        /** 打开商品详情 */
        @JvmStatic
        fun requestItemDetail(ctx: Context, shopItemId: String?, finish: Boolean, jumpTab: Boolean) {
            // Only the id is set on a fresh product, which is handed over through setTransferData
            // rather than through the intent.
            val product = YBRPreProductData()
            product.setmShopItemId(shopItemId)
            SysApplicationImpl.getInstance().setTransferData(product)
            val intent = Intent(ctx, ProductDetailActivity::class.java)
            // jumpTab adds the OneForJumpMainTab extra with the value "1"; otherwise no extra is
            // set.
            if (jumpTab) intent.putExtra("OneForJumpMainTab", "1")
            ctx.startActivity(intent)
            if (finish) (ctx as? Activity)?.finish()
        }

        /**
         * Same as requestItemDetail under another name.
         */
        @JvmStatic
        fun showShopItemDetail(ctx: Context, shopItemId: String?, finish: Boolean, jumpTab: Boolean) =
            requestItemDetail(ctx, shopItemId, finish, jumpTab)
    }
}
