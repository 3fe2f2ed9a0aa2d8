/*
 * Sends three coupon API calls and writes their results into objects the caller passes in, then
 * notifies the caller. Each method wraps the caller's RequestCallback in an anonymous
 * BaseDataRequestHandler, builds an ApiRequest bound to the given Lifecycle, adds parameters and
 * sends it. The handler's OnSuccess parses or copies data and then forwards success. An exception
 * in that step, or a transport failure, is passed on as OnFailure with a message string. The
 * object keeps no state of its own.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

object YBRCouponDataRequests {


    //获取优惠券
    fun requestGetCoupons(lifecycle: Lifecycle, inventOrderCouponInfo: YBROrderResultData?, expirationData: YBRExpiredData?, mDatas: MutableList<YBRCouponData>, pRequestCallback: RequestCallback?) {
        val handler = object : BaseDataRequestHandler(pRequestCallback) {
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    var data = argRequest.responseJson().getJSONObject("Data")

                    mDatas?.let {
                        mDatas.clear()
                        if(inventOrderCouponInfo!=null) {
                            // getString throws if CouponId is missing; the catch then reports
                            // failure after the list has already been cleared.
                            var couponId = data.getString("CouponId")
                            val array = data.getJSONArray("Coupons")
                            val size = array.length()

                            if (size > 0) {
                                for (i in 0 until size) {
                                    val item = array.getJSONObject(i)
                                    val couponInfo = YBRCouponData(item)
                                    // Example: with CouponId "7" and coupons with ids "3" and "7",
                                    // only the second is set on the order, and both are still
                                    // added to the list; an empty CouponId matches nothing.
                                    if (couponInfo.getmCouponId() != null && couponId != null && couponId.isNotEmpty() && couponInfo.getmCouponId() == couponId) {
                                        inventOrderCouponInfo?.setmCouponInfo(couponInfo)
                                    }
                                    mDatas.add(couponInfo)
                                }
                            }
                        }else{
                            val array = data.getJSONArray("Valid")
                            mDatas.clear()

                            /*****不使用优惠券对象******/
                            val nullInfo = YBRCouponData()
                            // The id "-1" sets this entry apart from real coupons; it sits at
                            // index 0, so real coupons start at index 1.
                            nullInfo.setmCouponId("-1")
                            mDatas.add(nullInfo)
                            /*****不使用优惠券对象******/

                            val size = array.length()

                            if (size > 0) {
                                for (i in 0 until size) {
                                    val item = array.getJSONObject(i)
                                    val couponInfo = YBRCouponData(item)
                                    mDatas.add(couponInfo)
                                }
                            }
                        }
                    }

                    // Success is signalled only after the list and the order's coupon have been
                    // updated, so the callback can read them directly.
                    m_pDataRequestHandler?.OnSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    m_pDataRequestHandler?.OnFailure(e.message + "")
                }
            }

            override fun OnFailure(argRequest: String) {
                m_pDataRequestHandler?.OnFailure(argRequest)
            }
        }
        // The endpoint name and the request type switch on the same null check, so the order
        // variant always goes to AppInventOrder and the user variant to AppUserCenter.
        val request = ApiRequest(lifecycle, if(inventOrderCouponInfo!=null){"getInventOrderCouponOptions"}else{"getUserCoupons"}, if(inventOrderCouponInfo!=null){ ApiRequest.RequestType.AppInventOrder}else{ ApiRequest.RequestType.AppUserCenter},  handler)
        // The token is read from the current user when the request is built; InventOrderId is
        // added only for the order variant.
        request.addParam("LoginToken", UserManager.instance().userInfo().mLoginToken)
        inventOrderCouponInfo?.let {
            request.addParam("InventOrderId", inventOrderCouponInfo.getmInventOrderId())
        }
        request.send()
    }

    /**
     * Asks the server to remove the order's coupon; the reply is not parsed and orderInfo is not
     * changed locally. orderInfo must be non-null, or the !! throws before anything is sent.
     */
    fun requestCancelOrderCoupon(lifecycle: Lifecycle, orderInfo: YBROrderResultData?, pRequestCallback: RequestCallback?){
        val handler = object : BaseDataRequestHandler(pRequestCallback) {
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    m_pDataRequestHandler?.OnSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    m_pDataRequestHandler?.OnFailure(e.message + "")
                }
            }

            override fun OnFailure(argRequest: String) {
                m_pDataRequestHandler?.OnFailure(argRequest)
            }
        }
        val request = ApiRequest(lifecycle, "removeInventOrderCoupon",  ApiRequest.RequestType.AppInventOrder,  handler)
        request.addParam("InventOrderId", orderInfo!!.getmInventOrderId())
        request.send()
    }

    /**
     * Attaches cCoupon to the order on the server. Only after the server accepts does it copy the
     * coupon's id, name and image URL into the order's coupon info. orderInfo must be non-null, or
     * the !! on the InventOrderId parameter throws before sending.
     */
    fun requestSetOrderCoupon(lifecycle: Lifecycle, orderInfo: YBROrderResultData?, cCoupon: YBRCouponData, pRequestCallback: RequestCallback?){
        val handler = object : BaseDataRequestHandler(pRequestCallback) {
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    orderInfo!!.getmCouponInfo().setmCouponId(cCoupon.getmCouponId())
                    orderInfo!!.getmCouponInfo().setmCouponName(cCoupon.getmCouponName())
                    orderInfo!!.getmCouponInfo().setmCouponImgUrl(cCoupon.getmCouponImgUrl())
                    // The usable flag is stored as the literal string "是", not as a boolean.
                    orderInfo!!.getmCouponInfo().setmExitCouldUseCoupon("是")

                    m_pDataRequestHandler?.OnSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    m_pDataRequestHandler?.OnFailure(e.message + "")
                }
            }

            override fun OnFailure(argRequest: String) {
                m_pDataRequestHandler?.OnFailure(argRequest)
            }
        }
        val request = ApiRequest(lifecycle, "setInventOrderCoupon",  ApiRequest.RequestType.AppInventOrder,  handler)
        request.addParam("InventOrderId", orderInfo!!.getmInventOrderId())
        request.addParam("CouponId", cCoupon.getmCouponId())
        request.send()
    }

}
